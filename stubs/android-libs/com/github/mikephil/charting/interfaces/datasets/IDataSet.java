// Stand-in for the MPAndroidChart library (IDataSet), written for this project.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);

    /** The color of the entry at this index (the colors repeat). */
    int getColor(int index);
}
