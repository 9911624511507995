// Stand-in for the MPAndroidChart library (Chart), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The common part of the stand-in charts: the data, one highlighted value and its marker. A tap
 * (ACTION_UP) or highlightValue() highlights a value: the marker's refreshContent and the
 * listener's onValueSelected are called, and the marker is drawn at the value's point.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    protected Entry highlightedEntry;
    protected Highlight highlight;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
    }

    public void setData(T data) {
        mData = data;
        highlightedEntry = null;
        highlight = null;
        postInvalidate(); // the app may set data from a background thread
    }

    public T getData() { return mData; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    public void setMarker(IMarker marker) {
        this.marker = marker;
        if (marker != null && highlightedEntry != null) marker.refreshContent(highlightedEntry, highlight);
        invalidate();
    }

    public IMarker getMarker() { return marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }

    /** No animation in the stand-in: the chart is simply redrawn. */
    public void animateY(int durationMillis) { invalidate(); }

    /** Highlights the entry of the data set whose x is this (for a pie chart, the slice index). */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = findEntry(x, dataSetIndex);
        if (e == null) {
            clearHighlight();
            return;
        }
        highlightedEntry = e;
        highlight = new Highlight(x, e.getY(), dataSetIndex);
        if (marker != null) marker.refreshContent(e, highlight);
        if (listener != null) listener.onValueSelected(e, highlight);
        invalidate();
    }

    private void clearHighlight() {
        highlightedEntry = null;
        highlight = null;
        if (listener != null) listener.onNothingSelected();
        invalidate();
    }

    protected Entry findEntry(float x, int dataSetIndex) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) return set.getEntryForIndex(i);
        }
        return null;
    }

    /** The value nearest to a touch point, or null when the touch hits none. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a highlighted entry points, in pixels. */
    protected abstract MPPointF getMarkerPosition(Entry e, Highlight h);
    protected abstract void drawChart(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mData.isHighlightEnabled()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Tapping the highlighted value again keeps it highlighted here; MPAndroidChart's tap
            // clears the highlight when the same value is hit twice.
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null) clearHighlight();
            else highlightValue(h.getX(), h.getDataSetIndex());
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            paint.setColor(0xFF888888);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);
        if (marker != null && highlightedEntry != null) {
            MPPointF p = getMarkerPosition(highlightedEntry, highlight);
            marker.draw(canvas, p.x, p.y);
        }
    }

    /** A number without a trailing ".0". */
    protected static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
