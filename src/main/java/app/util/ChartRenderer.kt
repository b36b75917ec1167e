/*
 * Turns a list of ride breakups into a single-series AAChartModel chart and draws it into the
 * analytics screen's graph view. Each draw method fills parallel value and label arrays with one
 * slot per breakup. It first clamps bad readings to zero on the breakup objects themselves, then
 * picks one series from the analytics type string and renders it. Both methods build the axis
 * labels from each breakup's start date in the same way, according to the duration string.
 */
package app.util

import app.ixralix.iot.model.dba.Breakup
import app.ixralix.iot.databinding.ActivityDbaAnalyticsBinding
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartAnimationType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

object ChartRenderer {

    /**
     * Locale.ROOT keeps the decimal separator a dot so the formatted text parses back with
     * toFloat(). The pattern keeps at most two fraction digits, e.g. 3.14159 becomes "3.14".
     */
    private val decimalFormat = DecimalFormat("##.##", DecimalFormatSymbols(Locale.ROOT))

    /**
     * Draws distance as columns when analytics_type is "distance" and minutes ridden for any other
     * value. It throws NullPointerException if a breakup's rides, distance or duration is null.
     */
    fun drawRideChart(
        ui: ActivityDbaAnalyticsBinding,
        list: ArrayList<Breakup>,
        analytics_type: String,
        duration: String
    ) {
        val chartView = ui.layoutGraphView
        val model = AAChartModel()

        // All three arrays have list.size slots and the loop below writes every slot, so the 1 and
        // empty-string fills only matter if that loop changes. requireNoNulls() throws on any null
        // left behind.
        val stateSignData1: Array<Any?> = arrayOfNulls(list.size)
        val stateSignData2: Array<Any?> = arrayOfNulls(list.size)
        val categories: Array<String?> = arrayOfNulls(list.size)
        for (i in stateSignData1.indices) {
            stateSignData1[i] = 1
        }
        for (i in stateSignData2.indices) {
            stateSignData2[i] = 1
        }
        for (i in categories.indices) {
            categories[i] = ""
        }
        for (i in list.indices) {
            // Negative distances are set to 0.0 on the breakup itself, so the caller's list is
            // changed too.
            if (list[i].rides!!.distance!! < 0)
                list[i].rides!!.distance = 0.0
            stateSignData2[i] = decimalFormat.format(list[i].rides!!.distance).toFloat()
            // Integer division by 60 drops the remainder, e.g. 150 becomes 2, matching the "Min"
            // tooltip suffix.
            stateSignData1[i] = list[i].rides!!.duration!!.toLong() / 60

            // Year view parses a "yyyy-MM" start into a month-and-year label, and week view shows
            // the weekday abbreviation. Day view labels every bar with the fixed text "Today", and
            // any other duration shows day and month.
            if (duration == "year")
                categories[i] = AppUtils.instance.formatUtcDate(
                    list[i].start,
                    "yyyy-MM",
                    "MMM yyyy"
                )
            else if (duration == "week")
                categories[i] = AppUtils.instance.formatUtcDate(list[i].start, "yyyy-MM-dd", "EEE")
            else if (duration == "day")
                categories[i] =  "Today"
            else
                categories[i] = AppUtils.instance.formatUtcDate(list[i].start, "yyyy-MM-dd", "dd MMM")
        }
        // The two branches differ only in series data, name, tooltip suffix and colour.
        if (analytics_type == "distance") {
            model.chartType(AAChartType.Column)
                .title("")
                .subtitle("")
                .backgroundColor("#F6F8FB")
                .dataLabelsEnabled(true)
                .tooltipValueSuffix("km")
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("Distance")
                            .data(stateSignData2.requireNoNulls()),
                    )
                )
                .categories(categories.requireNoNulls())
                .colorsTheme(arrayOf("#A773FF"))
                .legendEnabled(false)
                .animationType(AAChartAnimationType.EaseInCubic).animationDuration(1200)

            chartView.aa_drawChartWithChartModel(model)
        } else {
            model.chartType(AAChartType.Column)
                .title("")
                .subtitle("")
                .backgroundColor("#F6F8FB")
                .dataLabelsEnabled(true)
                .tooltipValueSuffix("Min")
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("Time Taken")
                            .data(stateSignData1.requireNoNulls()),
                    )
                )
                .categories(categories.requireNoNulls())
                .colorsTheme(arrayOf("#FF457A"))
                .legendEnabled(false)
                .animationType(AAChartAnimationType.EaseInCubic).animationDuration(1200)
            chartView.aa_drawChartWithChartModel(model)
        }
    }

    /**
     * Follows the same steps as drawRideChart but plots speeds as a spline. "top_speed" selects
     * top speed and every other type selects average speed, both with a km/h suffix.
     */
    fun drawSpeedChart(
        ui: ActivityDbaAnalyticsBinding,
        list: ArrayList<Breakup>,
        analytics_type: String,
        duration: String
    ) {
        val chartView = ui.layoutGraphView
        val model = AAChartModel()

        val stateSignDatatopSpeed: Array<Any?> = arrayOfNulls(list.size)
        val stateSignDataAvgSpeed: Array<Any?> = arrayOfNulls(list.size)
        val categories: Array<String?> = arrayOfNulls(list.size)
        for (i in stateSignDatatopSpeed.indices) {
            stateSignDatatopSpeed[i] = 1
        }
        for (i in stateSignDataAvgSpeed.indices) {
            stateSignDataAvgSpeed[i] = 1
        }
        for (i in categories.indices) {
            categories[i] = ""
        }
        for (i in list.indices) {
            // Zero and negative speeds are both reset to zero on the breakup, which changes the
            // caller's list. A null rides, topSpeed or avgSpeed throws.
            if (list[i].rides!!.topSpeed!! <= 0)
                list[i].rides!!.topSpeed = 0
            if (list[i].rides!!.avgSpeed!! <= 0)
                list[i].rides!!.avgSpeed = 0.0
            // Top speed is plotted as stored, while average speed goes through the two-decimal
            // format first.
            stateSignDatatopSpeed[i] = list[i].rides!!.topSpeed!!
            stateSignDataAvgSpeed[i] =
                decimalFormat.format(list[i].rides!!.avgSpeed).toFloat()
            if (duration == "year")
                categories[i] = AppUtils.instance.formatUtcDate(
                    list[i].start,
                    "yyyy-MM",
                    "MMM yyyy"
                )
            else if (duration == "week")
                categories[i] = AppUtils.instance.formatUtcDate(list[i].start, "yyyy-MM-dd", "EEE")
            else if (duration == "day")
                categories[i] =  "Today"
            else
                categories[i] = AppUtils.instance.formatUtcDate(list[i].start, "yyyy-MM-dd", "dd MMM")
        }
        if (analytics_type == "top_speed") {
            model.chartType(AAChartType.Spline)
                .title("")
                .subtitle("")
                .backgroundColor("#F6F8FB")
                .dataLabelsEnabled(true)
                .tooltipValueSuffix("km/h")
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("Top Speed")
                            .data(stateSignDatatopSpeed.requireNoNulls())
                    )
                )
                .categories(categories.requireNoNulls())
                .colorsTheme(arrayOf("#FF457A"))
                .legendEnabled(false)
                .animationType(AAChartAnimationType.EaseInCubic).animationDuration(1200)
            chartView.aa_drawChartWithChartModel(model)
        } else {

            model.chartType(AAChartType.Spline)
                .title("")
                .subtitle("")
                .backgroundColor("#F6F8FB")
                .dataLabelsEnabled(true)
                .tooltipValueSuffix("km/h")
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("Avg. Speed")
                            .data(stateSignDataAvgSpeed.requireNoNulls()),

                        )
                )
                .categories(categories.requireNoNulls())
                .colorsTheme(arrayOf("#EE722E"))
                .legendEnabled(false)
                .animationType(AAChartAnimationType.EaseInCubic).animationDuration(1200)
            chartView.aa_drawChartWithChartModel(model)
        }
    }
}
