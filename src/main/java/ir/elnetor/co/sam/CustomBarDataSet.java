/*
 * Wraps the chart library's bar data set, passing entries and label straight through.
 */
package ir.elnetor.co.sam;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class CustomBarDataSet extends BarDataSet {
    public CustomBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
