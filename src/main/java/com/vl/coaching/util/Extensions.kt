package com.vl.coaching.util

import com.github.mikephil.charting.components.YAxis
import com.vl.coaching.ui.view.CustomCombinedChart

/**
 * get combine chart column width
 *
 * @param nbColumnValues column in combine chart
 * @return column width in Pixels
 */
fun CustomCombinedChart.getColumnWidth(nbColumnValues: Float): Float {
  val trans = getTransformer(YAxis.AxisDependency.LEFT)
  // Pixel distance between x=0 and x=nbColumnValues, e.g. 0 at 40px and 2 at 140px gives 100.
  return trans.getPixelForValues(nbColumnValues, 0f).x.toFloat() - trans.getPixelForValues(0f, 0f).x.toFloat()
}

/**
 * get width of left axis
 *
 * @return space for YAxis
 */
fun CustomCombinedChart.getLeftAxesWidth(): Float {
  val leftAxis = this.axisLeft
  val leftAxisRenderer = this.rendererLeftYAxis
  // Width the left axis labels need, measured with the renderer's label paint.
  return leftAxis.getRequiredWidthSpace(leftAxisRenderer.paintAxisLabels)
}
