// Stand-in for the MPAndroidChart library (DataSet), written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> entries;
    private List<Integer> colors = new ArrayList<>();

    /** The label is not drawn (the stand-in charts have no legend). */
    public DataSet(List<T> entries, String label) {
        // The label is dropped here, while the library keeps it for getLabel.
        this.entries = entries == null ? new ArrayList<T>() : entries;
        colors.add(ColorTemplate.getHoloBlue());
    }

    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) this.colors = new ArrayList<>(colors);
    }

    @Override
    public int getColor(int index) { return colors.get(Math.floorMod(index, colors.size())); }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public T getEntryForIndex(int index) { return entries.get(index); }
}
