// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. A chart with an x axis and two y axes, drawn plainly: grid, limit lines, bars, candles and
// lines, axis labels through the axes' formatters, border, description and the marker. It doesn't zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;

import java.util.Collections;
import java.util.List;

/**
 * Draws all of its data in one fixed view spanning each axis's whole calculated range, unlike the
 * library, whose view can be zoomed and dragged. The Legend that Chart keeps is never drawn here,
 * whereas the library's onDraw renders it.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final float density = getResources().getDisplayMetrics().density;
    private final YAxisRenderer rendererLeftYAxis = new YAxisRenderer(10f * density);
    private final RectF content = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBorders;
    private int borderColor = 0xFF000000;
    private float borderWidth = 1f;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerDragEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return rendererLeftYAxis;
    }

    /**
     * Offsets are recomputed and a new Transformer is built on every call, while the library
     * returns the same kept transformer for each axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        calculateOffsets();
        return new Transformer(xAxis, which == YAxis.AxisDependency.LEFT ? axisLeft : axisRight, content);
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    // kept settings: this renderer neither zooms nor drags
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    /** The chart is never zoomed, so it only redraws. */
    public void resetZoom() {
        invalidate();
    }

    /** The parts of the data to draw, bottom first. */
    protected List<? extends ChartData<? extends DataSet<? extends Entry>>> getDataParts() {
        return Collections.singletonList(data);
    }

    /** Half the width (x units) of the widest bar or candle, so that the outer ones fit. */
    private float xPadding() {
        float pad = 0f;
        for (ChartData<? extends DataSet<? extends Entry>> part : getDataParts()) {
            if (part instanceof BarData && part.getDataSetCount() > 0) pad = Math.max(pad, ((BarData) part).getBarWidth() / 2f);
            for (DataSet<? extends Entry> set : part.getDataSets()) {
                if (set instanceof CandleDataSet) pad = Math.max(pad, candleHalfWidth((CandleDataSet) set));
            }
        }
        return pad;
    }

    private static float candleHalfWidth(CandleDataSet set) {
        return Math.abs(0.5f - set.getBarSpace());
    }

    @Override
    public void notifyDataSetChanged() {
        if (data == null) return;
        float pad = xPadding();
        xAxis.calculate(data.getXMin() - pad, data.getXMax() + pad);
        axisLeft.calculate(data.getYMin(YAxis.AxisDependency.LEFT), data.getYMax(YAxis.AxisDependency.LEFT));
        axisRight.calculate(data.getYMin(YAxis.AxisDependency.RIGHT), data.getYMax(YAxis.AxisDependency.RIGHT));
        invalidate();
    }

    private float textHeight() {
        text.setTextSize(xAxis.getTextSize() * density);
        return text.getFontSpacing();
    }

    private void calculateOffsets() {
        float pad = 5f * density;
        float left = axisLeft.isEnabled() ? axisLeft.getRequiredWidthSpace(rendererLeftYAxis.getPaintAxisLabels()) : pad;
        text.setTextSize(axisRight.getTextSize() * density);
        float right = axisRight.isEnabled() ? axisRight.getRequiredWidthSpace(text) : pad;
        float bottom = xAxis.isEnabled() ? textHeight() + Math.max(0f, xAxis.getYOffset()) * density : pad;
        content.set(left, pad + textHeight() / 2f, getWidth() - right - extraRightOffset * density,
                getHeight() - bottom - extraBottomOffset * density);
    }

    private MPPointD pixel(DataSet<? extends Entry> set, float x, float y) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float base = Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum()));
        return new Transformer(xAxis, axis, content).getPixelForValues(x, base + (y - base) * phaseY);
    }

    private int visibleCount(DataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNoData()) {
            text.setColor(noDataTextColor);
            text.setTextSize(12f * density);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        rendererLeftYAxis.getPaintAxisLabels().setColor(axisLeft.getTextColor());
        calculateOffsets();
        drawGridAndLimits(canvas);
        int setIndex = 0;
        canvas.save();
        canvas.clipRect(content);
        for (ChartData<? extends DataSet<? extends Entry>> part : getDataParts()) {
            for (DataSet<? extends Entry> set : part.getDataSets()) {
                if (set instanceof BarDataSet) drawBars(canvas, (BarDataSet) set, ((BarData) part).getBarWidth(), setIndex);
                else if (set instanceof CandleDataSet) drawCandles(canvas, (CandleDataSet) set, setIndex);
                else if (set instanceof LineDataSet) drawLine(canvas, (LineDataSet) set, setIndex);
                drawValuesAndIcons(canvas, set);
                setIndex++;
            }
        }
        canvas.restore();
        drawLabels(canvas);
        if (drawBorders) {
            stroke(borderColor, borderWidth, null);
            canvas.drawRect(content, paint);
        }
        if (getDescription().isEnabled() && getDescription().getText() != null) {
            text.setColor(getDescription().getTextColor());
            text.setTextSize(getDescription().getTextSize() * density);
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getDescription().getText(), content.right, getHeight() - 2f * density, text);
        }
        if (highlight != null && drawMarkers && marker != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }

    private void stroke(int color, float widthDp, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2]));
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setPathEffect(null);
    }

    /**
     * Grid lines and axis lines are drawn only for the x axis and the left axis, so an enabled
     * right axis gets neither here. The library draws them for each enabled axis whose grid or
     * line drawing is on.
     */
    private void drawGridAndLimits(Canvas canvas) {
        Transformer left = new Transformer(xAxis, axisLeft, content);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            stroke(xAxis.getGridColor(), xAxis.getGridLineWidth(), null);
            for (float v : xAxis.getLabelValues()) {
                float px = (float) left.getPixelForValues(v, 0f).x;
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            stroke(axisLeft.getGridColor(), axisLeft.getGridLineWidth(), null);
            for (float v : axisLeft.getLabelValues()) {
                float py = (float) left.getPixelForValues(0f, v).y;
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
        if (xAxis.isEnabled()) {
            stroke(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth(), null);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            stroke(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth(), null);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            Transformer t = new Transformer(xAxis, axis, content);
            for (LimitLine line : axis.getLimitLines()) {
                if (!line.isEnabled()) continue;
                stroke(line.getLineColor(), line.getLineWidth(), line.getDash());
                float py = (float) t.getPixelForValues(0f, line.getLimit()).y;
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        Transformer left = new Transformer(xAxis, axisLeft, content);
        if (xAxis.isEnabled()) {
            text.setColor(xAxis.getTextColor());
            text.setTextSize(xAxis.getTextSize() * density);
            text.setTextAlign(Paint.Align.CENTER);
            float y = content.bottom + Math.max(0f, xAxis.getYOffset()) * density + textHeight() * 0.8f;
            for (float v : xAxis.getLabelValues()) {
                float px = (float) left.getPixelForValues(v, 0f).x;
                if (xAxis.isCenterAxisLabelsEnabled() && xAxis.getLabelValues().length > 1) {
                    px += (float) (left.getPixelForValues(xAxis.getLabelValues()[1], 0f).x
                            - left.getPixelForValues(xAxis.getLabelValues()[0], 0f).x) / 2f;
                }
                String label = xAxis.getFormattedLabel(v);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = text.measureText(label) / 2f;
                    px = Math.max(half, Math.min(getWidth() - half, px));
                }
                canvas.drawText(label, px, y, text);
            }
        }
        if (axisLeft.isEnabled()) {
            Paint labels = rendererLeftYAxis.getPaintAxisLabels();
            labels.setTextAlign(Paint.Align.RIGHT);
            for (float v : axisLeft.getLabelValues()) {
                float py = (float) left.getPixelForValues(0f, v).y + axisLeft.getYOffset() * density + labels.getTextSize() / 3f;
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - labels.getTextSize() / 2f, py, labels);
            }
        }
        if (axisRight.isEnabled()) {
            Transformer right = new Transformer(xAxis, axisRight, content);
            text.setColor(axisRight.getTextColor());
            text.setTextSize(axisRight.getTextSize() * density);
            text.setTextAlign(Paint.Align.LEFT);
            for (float v : axisRight.getLabelValues()) {
                float py = (float) right.getPixelForValues(0f, v).y + text.getTextSize() / 3f;
                canvas.drawText(axisRight.getFormattedLabel(v), content.right + text.getTextSize() / 2f, py, text);
            }
        }
    }

    private boolean isHighlighted(int setIndex, Entry e) {
        return highlight != null && highlight.getDataSetIndex() == setIndex && highlightedEntry == e;
    }

    private void drawBars(Canvas canvas, BarDataSet set, float barWidth, int setIndex) {
        for (int i = 0; i < visibleCount(set); i++) {
            BarEntry e = set.getEntryForIndex(i);
            MPPointD topLeft = pixel(set, e.getX() - barWidth / 2f, e.getY());
            MPPointD bottomRight = pixel(set, e.getX() + barWidth / 2f, 0f);
            RectF bar = new RectF((float) topLeft.x, (float) Math.min(topLeft.y, bottomRight.y),
                    (float) bottomRight.x, (float) Math.max(topLeft.y, bottomRight.y));
            fill(set.getColor());
            canvas.drawRect(bar, paint);
            if (isHighlighted(setIndex, e)) {
                // The highlight overlay is black at the set's highlight alpha, because the alpha
                // is shifted into the top byte and the color bits stay zero. The library paints it
                // in the set's highlight color at that alpha.
                fill(set.getHighLightAlpha() << 24);
                canvas.drawRect(bar, paint);
            }
        }
    }

    private void drawCandles(Canvas canvas, CandleDataSet set, int setIndex) {
        float half = candleHalfWidth(set);
        for (int i = 0; i < visibleCount(set); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            int color = e.getClose() >= e.getOpen() ? set.getIncreasingColor() : set.getDecreasingColor();
            MPPointD high = pixel(set, e.getX(), e.getHigh());
            MPPointD low = pixel(set, e.getX(), e.getLow());
            stroke(set.getShadowColorSameAsCandle() ? color : set.getShadowColor(), set.getShadowWidth(), null);
            canvas.drawLine((float) high.x, (float) high.y, (float) low.x, (float) low.y, paint);
            if (set.getShowCandleBar()) {
                MPPointD a = pixel(set, e.getX() - half, e.getOpen());
                MPPointD b = pixel(set, e.getX() + half, e.getClose());
                fill(color);
                canvas.drawRect((float) Math.min(a.x, b.x), (float) Math.min(a.y, b.y),
                        (float) Math.max(a.x, b.x), (float) Math.max(a.y, b.y), paint);
            }
            if (set.isDrawHighlightIndicators() && isHighlighted(setIndex, e)) {
                // The highlight is a fixed black 1dp vertical line that ignores the set's
                // highlight color and width, which the library uses.
                stroke(0xFF000000, 1f, null);
                canvas.drawLine((float) high.x, content.top, (float) high.x, content.bottom, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, int setIndex) {
        int count = visibleCount(set);
        if (count == 0) return;
        Path path = new Path();
        MPPointD first = null, last = null;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            last = pixel(set, e.getX(), e.getY());
            if (first == null) {
                first = last;
                path.moveTo((float) last.x, (float) last.y);
            } else {
                path.lineTo((float) last.x, (float) last.y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path area = new Path(path);
            area.lineTo((float) last.x, content.bottom);
            area.lineTo((float) first.x, content.bottom);
            area.close();
            fill((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
            canvas.drawPath(area, paint);
        }
        if (set.getLineWidth() > 0f) {
            stroke(set.getColor(), set.getLineWidth(), set.getDash());
            canvas.drawPath(path, paint);
        }
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            MPPointD p = pixel(set, e.getX(), e.getY());
            if (set.isDrawCirclesEnabled()) {
                fill(set.getCircleColor());
                canvas.drawCircle((float) p.x, (float) p.y, set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    fill(0xFFFFFFFF);
                    canvas.drawCircle((float) p.x, (float) p.y, set.getCircleRadius() * density / 2f, paint);
                }
            }
            if (isHighlighted(setIndex, e)) {
                stroke(set.getHighLightColor(), 1f, null);
                canvas.drawLine((float) p.x, content.top, (float) p.x, content.bottom, paint);
            }
        }
    }

    private void drawValuesAndIcons(Canvas canvas, DataSet<? extends Entry> set) {
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(9f * density);
        text.setColor(set.getColor());
        MPPointF offset = set.getIconsOffset();
        for (int i = 0; i < visibleCount(set); i++) {
            Entry e = set.getEntryForIndex(i);
            MPPointD p = pixel(set, e.getX(), e.getY());
            if (set.isDrawValuesEnabled()) {
                // Every set's values go through the left axis's formatter, while the library
                // formats each value with its own data set's value formatter.
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(e.getY()), (float) p.x, (float) p.y - 4f * density, text);
            }
            Drawable icon = e.getIcon();
            if (icon != null && set.isDrawIconsEnabled()) {
                int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
                int cx = (int) (p.x + offset.x * density), cy = (int) (p.y + offset.y * density);
                icon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                icon.draw(canvas);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        calculateOffsets();
        Highlight best = null;
        double bestDistance = maxHighlightDistance * density;
        int setIndex = 0;
        for (ChartData<? extends DataSet<? extends Entry>> part : getDataParts()) {
            for (DataSet<? extends Entry> set : part.getDataSets()) {
                if (set.isHighlightEnabled()) {
                    for (Entry e : set.getEntries()) {
                        MPPointD p = pixel(set, e.getX(), e.getY());
                        double distance = Math.hypot(p.x - x, p.y - y);
                        if (distance <= bestDistance) {
                            bestDistance = distance;
                            best = new Highlight(e.getX(), e.getY(), setIndex, (float) p.x, (float) p.y);
                        }
                    }
                }
                setIndex++;
            }
        }
        return best;
    }
}
