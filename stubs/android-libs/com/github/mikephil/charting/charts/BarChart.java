// Stand-in for the MPAndroidChart library (BarChart), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Vertical bars, one slot per x from the lowest to the highest x, the bar taking 85% of its slot.
 * X labels come from the x axis formatter (rotated by its label angle); values are written on the
 * bars while there are at most setMaxVisibleValueCount of them. No zoom or scroll.
 */
public class BarChart extends Chart<BarData> {
    private static final float BAR_WIDTH = 0.85f;
    private final XAxis xAxis = new XAxis();
    /**
     * Only axisLeft is read when laying out and drawing. axisRight is returned for setup but never
     * drawn, whereas MPAndroidChart draws the right axis by default.
     */
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final RectF content = new RectF();
    private boolean drawBorders, fitBars, pinchZoom;
    private int maxVisibleValueCount = 100;
    private float xMin, xMax, yMin, yMax;
    private boolean hasEntries;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    protected boolean isHorizontal() { return false; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /** Kept only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; postInvalidate(); }

    /** Kept only: the stand-in always fits the bars into the chart. */
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; postInvalidate(); }

    /** With no zoom, the whole x range is visible. */
    public float getLowestVisibleX() { computeLayout(); return xMin; }
    public float getHighestVisibleX() { computeLayout(); return xMax; }

    /** The rectangle of an entry's bar, in pixels. */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        computeLayout();
        float slot = slotSize(), center = (e.getX() - xMin + 0.5f) * slot, half = slot * BAR_WIDTH / 2;
        float a = valueToPixel(Math.max(yMin, Math.min(yMax, 0f))), b = valueToPixel(e.getY());
        if (isHorizontal()) {
            outputRect.set(Math.min(a, b), content.bottom - center - half, Math.max(a, b), content.bottom - center + half);
        } else {
            outputRect.set(content.left + center - half, Math.min(a, b), content.left + center + half, Math.max(a, b));
        }
    }

    /** The point of an entry's value: the top of its bar (the right end for horizontal bars). */
    public MPPointF getPosition(Entry e, AxisDependency axis) {
        RectF r = new RectF();
        getBarBounds(new BarEntry(e.getX(), e.getY()), r);
        return isHorizontal() ? MPPointF.getInstance(valueToPixel(e.getY()), r.centerY())
                : MPPointF.getInstance(r.centerX(), valueToPixel(e.getY()));
    }

    @Override
    protected MPPointF getMarkerPosition(Entry e, Highlight h) { return getPosition(e, AxisDependency.LEFT); }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        computeLayout();
        float touched = xMin - 0.5f + (isHorizontal() ? content.bottom - y : x - content.left) / slotSize();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; mData != null && s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - touched) < bestDistance) {
                    bestDistance = Math.abs(e.getX() - touched);
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private float slotSize() {
        return (isHorizontal() ? content.height() : content.width()) / Math.max(1f, xMax - xMin + 1f);
    }

    private float valueToPixel(float v) {
        float f = (v - yMin) / (yMax - yMin);
        return isHorizontal() ? content.left + f * content.width() : content.bottom - f * content.height();
    }

    /** Finds the data ranges and the content rectangle (the chart minus the label margins). */
    private void computeLayout() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (int s = 0; mData != null && s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        hasEntries = xMin <= xMax;
        if (!hasEntries) xMin = xMax = yMin = yMax = 0f;
        if (axisLeft.isStartAtZero()) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        // The value range ends exactly at the data extremes (or at 0). MPAndroidChart by default
        // adds 10% space above and below, which this stub does not.
        if (yMax - yMin < 1e-6f) yMax = yMin + 1f;
        float pad = 8 * density, text = paint.getTextSize() * 1.4f, labels = 0f;
        for (float x = xMin; hasEntries && xAxis.isEnabled() && x <= xMax + 1e-3f; x += step()) {
            labels = Math.max(labels, paint.measureText(xAxis.getFormattedLabel(x)));
        }
        float valueLabels = axisLeft.isEnabled() ? Math.max(paint.measureText(format(yMax)), paint.measureText(format(yMin))) + pad : 0f;
        if (isHorizontal()) {
            labels = Math.min(labels + pad, getWidth() * 0.4f);
            content.set(pad + labels, pad, getWidth() - pad - text * 2, getHeight() - pad - (axisLeft.isEnabled() ? text : 0f));
        } else {
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            labels = xAxis.isEnabled() ? (float) (labels * Math.abs(Math.sin(angle)) + text * Math.abs(Math.cos(angle))) + pad : 0f;
            content.set(pad + valueLabels, pad + text, getWidth() - pad, getHeight() - pad - Math.min(labels, getHeight() * 0.4f));
        }
    }

    private float step() { return Math.max(1f, xAxis.getGranularity()); }

    @Override
    protected void drawChart(Canvas canvas) {
        computeLayout();
        RectF r = new RectF();
        int count = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) count += mData.getDataSetByIndex(s).getEntryCount();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(isHorizontal() ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                getBarBounds(e, r);
                paint.setColor(set.getColor(i));
                canvas.drawRect(r, paint);
                if (e == highlightedEntry) {
                    paint.setColor(0x55000000);
                    canvas.drawRect(r, paint);
                }
                if (count <= maxVisibleValueCount) {
                    paint.setColor(0xFF444444);
                    if (isHorizontal()) canvas.drawText(format(e.getY()), r.right + 4 * density, r.centerY() + paint.getTextSize() / 3, paint);
                    else canvas.drawText(format(e.getY()), r.centerX(), r.top - 4 * density, paint);
                }
            }
        }
        paint.setColor(0xFF444444);
        for (float x = xMin; hasEntries && xAxis.isEnabled() && x <= xMax + 1e-3f; x += step()) {
            float center = (x - xMin + 0.5f) * slotSize();
            if (isHorizontal()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(xAxis.getFormattedLabel(x), content.left - 4 * density, content.bottom - center + paint.getTextSize() / 3, paint);
            } else {
                int save = canvas.save();
                canvas.translate(content.left + center, content.bottom + 4 * density);
                canvas.rotate(xAxis.getLabelRotationAngle());
                boolean rotated = xAxis.getLabelRotationAngle() != 0f;
                paint.setTextAlign(rotated ? Paint.Align.LEFT : Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(x), 0f, rotated ? paint.getTextSize() / 3 : paint.getTextSize(), paint);
                canvas.restoreToCount(save);
            }
        }
        // Only yMin and yMax get labels and no grid lines are drawn. MPAndroidChart by default
        // labels several evenly spaced values and draws grid lines.
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(isHorizontal() ? Paint.Align.CENTER : Paint.Align.RIGHT);
            for (float v : new float[]{yMin, yMax}) {
                if (isHorizontal()) canvas.drawText(format(v), valueToPixel(v), content.bottom + paint.getTextSize() * 1.2f, paint);
                else canvas.drawText(format(v), content.left - 4 * density, valueToPixel(v) + paint.getTextSize() / 3, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        if (drawBorders) canvas.drawRect(content, paint);
        else if (isHorizontal()) canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        else canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
