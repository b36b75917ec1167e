// Stand-in for AAChartCore's AASeriesElement (AAChartCore is not served by the registry): one
// named data series.
package com.github.aachartmodel.aainfographics.aachartcreator

class AASeriesElement {
    var name: String? = null
        private set
    var data: Array<Any>? = null
        private set

    fun name(prop: String?): AASeriesElement { name = prop; return this }
    fun data(prop: Array<Any>): AASeriesElement { data = prop; return this }
}
