// Stand-in for AAChartCore's AAChartView (AAChartCore is not served by the registry; the real view
// renders Highcharts in a WebView). This one draws the model's first series itself on a Canvas:
// columns or a line through the points, the categories under them, data labels when enabled.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class AAChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var chartModel: AAChartModel? = null
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 24f
    }

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        this.chartModel = chartModel
        invalidate()
    }

    /** The values of the first series, as numbers (texts that are no numbers count as 0). */
    fun values(): List<Float> {
        val series = chartModel?.series?.firstOrNull() as? AASeriesElement ?: return emptyList()
        return series.data.orEmpty().map { (it as? Number)?.toFloat() ?: it.toString().toFloatOrNull() ?: 0f }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val model = chartModel ?: return
        (model.backgroundColor as? String)?.let { canvas.drawColor(Color.parseColor(it)) }
        val values = values()
        if (values.isEmpty()) return
        val categories = model.categories.orEmpty()
        val top = textPaint.textSize * 2
        val bottom = height - textPaint.textSize * 1.5f
        val max = values.maxOrNull()?.takeIf { it > 0f } ?: 1f
        val slot = width.toFloat() / values.size
        paint.color = (model.colorsTheme?.firstOrNull() as? String)?.let { Color.parseColor(it) } ?: Color.BLUE
        val path = Path()
        values.forEachIndexed { i, v ->
            val x = slot * i + slot / 2
            val y = bottom - (bottom - top) * (v / max)
            if (model.chartType == AAChartType.Column) {
                paint.style = Paint.Style.FILL
                canvas.drawRect(x - slot / 4, y, x + slot / 4, bottom, paint)
            } else if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            if (model.dataLabelsEnabled) {
                val label = if (v % 1f == 0f) v.toInt().toString() else v.toString()
                canvas.drawText(label, x, y - textPaint.textSize / 2, textPaint)
            }
            categories.getOrNull(i)?.let { canvas.drawText(it, x, height - textPaint.textSize / 3, textPaint) }
        }
        if (model.chartType != AAChartType.Column) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 4f
            canvas.drawPath(path, paint)
        }
    }
}
