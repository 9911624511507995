// Stand-in for the MPAndroidChart library (PieChart), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A pie of the first data set: slices clockwise from the top, sized by |value|, in the data set's
 * colors, separated by the slice space and labelled with their values. A highlight's x is the
 * slice index; the marker points at the middle of the slice.
 */
public class PieChart extends Chart<PieData> {
    private final RectF circle = new RectF();

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    private IPieDataSet dataSet() {
        return mData == null || mData.getDataSetCount() == 0 ? null : mData.getDataSet();
    }

    private float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        return sum;
    }

    private void computeCircle() {
        float r = Math.min(getWidth(), getHeight()) * 0.45f;
        circle.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    }

    /** Start angle and sweep (degrees, clockwise from 3 o'clock as Canvas counts) of a slice. */
    private float[] slice(IPieDataSet set, int index) {
        float total = total(set), start = 270f;
        for (int i = 0; i < index; i++) start += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
        return new float[]{start, Math.abs(set.getEntryForIndex(index).getY()) / total * 360f};
    }

    @Override
    protected Entry findEntry(float x, int dataSetIndex) {
        IPieDataSet set = dataSet();
        int i = (int) x;
        return set == null || dataSetIndex != 0 || i != x || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = dataSet();
        computeCircle();
        float dx = x - circle.centerX(), dy = y - circle.centerY();
        if (set == null || total(set) == 0f || Math.hypot(dx, dy) > circle.width() / 2) return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromTop = ((angle - 270f) % 360f + 360f) % 360f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] s = slice(set, i);
            if (fromTop >= s[0] - 270f && fromTop < s[0] - 270f + s[1]) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected MPPointF getMarkerPosition(Entry e, Highlight h) {
        computeCircle();
        float[] s = slice(dataSet(), (int) h.getX());
        double mid = Math.toRadians(s[0] + s[1] / 2);
        float r = circle.width() / 2 * 0.7f;
        return MPPointF.getInstance(circle.centerX() + (float) Math.cos(mid) * r, circle.centerY() + (float) Math.sin(mid) * r);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = dataSet();
        if (set == null || total(set) == 0f) return;
        // Always fills the whole disk, unlike the library's PieChart, which draws a hole in the
        // centre by default; this stub has no hole at all.
        computeCircle();
        Paint gap = new Paint(Paint.ANTI_ALIAS_FLAG);
        gap.setStyle(Paint.Style.STROKE);
        gap.setColor(0xFFFFFFFF);
        // The slice space is painted as a white outline over each slice, whereas the library
        // leaves the gap unpainted so the background shows through.
        gap.setStrokeWidth(set.getSliceSpace() * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] s = slice(set, i);
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle, s[0], s[1], true, paint);
            // A highlighted slice is darkened in place, unlike the library, which draws it pushed
            // outward by its selection shift.
            if (set.getEntryForIndex(i) == highlightedEntry) {
                paint.setColor(0x55000000);
                canvas.drawArc(circle, s[0], s[1], true, paint);
            }
            if (set.getSliceSpace() > 0f) canvas.drawArc(circle, s[0], s[1], true, gap);
        }
        paint.setColor(0xFF333333);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] s = slice(set, i);
            double mid = Math.toRadians(s[0] + s[1] / 2);
            float r = circle.width() / 2 * 0.6f;
            canvas.drawText(format(set.getEntryForIndex(i).getY()), circle.centerX() + (float) Math.cos(mid) * r,
                    circle.centerY() + (float) Math.sin(mid) * r + paint.getTextSize() / 3, paint);
        }
    }
}
