// Stand-in for AAChartCore's AAChartType (AAChartCore is not served by the registry).
package com.github.aachartmodel.aainfographics.aachartcreator

enum class AAChartType(val value: String) {
    Column("column"),
    Line("line"),
    Spline("spline")
}
