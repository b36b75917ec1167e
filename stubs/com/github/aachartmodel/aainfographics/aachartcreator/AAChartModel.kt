// Stand-in for AAChartCore's AAChartModel (AAChartCore is not served by the registry): the chart
// options, set through its chained setters and read by AAChartView.
package com.github.aachartmodel.aainfographics.aachartcreator

/**
 * Holds only these options, each set through a chained call that returns the model; AAChartCore's
 * AAChartModel has many more, such as axis titles and stacking, which this stub lacks.
 */
class AAChartModel {
    var chartType: AAChartType = AAChartType.Line
        private set
    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var backgroundColor: Any? = null
        private set
    var dataLabelsEnabled: Boolean = false
        private set
    var tooltipValueSuffix: String? = null
        private set
    var series: Array<Any>? = null
        private set
    var categories: Array<String>? = null
        private set
    var colorsTheme: Array<Any>? = null
        private set
    var legendEnabled: Boolean = true
        private set
    var animationType: AAChartAnimationType = AAChartAnimationType.Linear
        private set
    var animationDuration: Int = 0
        private set

    fun chartType(prop: AAChartType): AAChartModel { chartType = prop; return this }
    fun title(prop: String): AAChartModel { title = prop; return this }
    fun subtitle(prop: String): AAChartModel { subtitle = prop; return this }
    fun backgroundColor(prop: Any): AAChartModel { backgroundColor = prop; return this }
    fun dataLabelsEnabled(prop: Boolean): AAChartModel { dataLabelsEnabled = prop; return this }
    fun tooltipValueSuffix(prop: String): AAChartModel { tooltipValueSuffix = prop; return this }
    fun series(prop: Array<Any>): AAChartModel { series = prop; return this }
    fun categories(prop: Array<String>): AAChartModel { categories = prop; return this }
    fun colorsTheme(prop: Array<Any>): AAChartModel { colorsTheme = prop; return this }
    fun legendEnabled(prop: Boolean): AAChartModel { legendEnabled = prop; return this }
    fun animationType(prop: AAChartAnimationType): AAChartModel { animationType = prop; return this }
    fun animationDuration(prop: Int): AAChartModel { animationDuration = prop; return this }
}
