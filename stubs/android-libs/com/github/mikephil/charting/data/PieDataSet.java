// Stand-in for the MPAndroidChart library (PieDataSet), written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> yVals, String label) { super(yVals, label); }

    /** The gap between slices, in dp. */
    public void setSliceSpace(float space) { sliceSpace = Math.max(0f, space); }

    /**
     * Returns dp here; the library returns pixels.
     */
    @Override
    public float getSliceSpace() { return sliceSpace; }
}
