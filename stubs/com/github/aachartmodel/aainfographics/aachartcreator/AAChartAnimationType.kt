// Stand-in for AAChartCore's AAChartAnimationType (AAChartCore is not served by the registry).
package com.github.aachartmodel.aainfographics.aachartcreator

enum class AAChartAnimationType(val value: String) {
    Linear("linear"),
    EaseInCubic("easeInCubic")
}
