/*
 * Subclass of the chart library's PieDataSet that passes entries and label unchanged, adding no
 * behaviour.
 */
package ir.elnetor.co.sam;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class CustomePieDataSet extends PieDataSet {

    public CustomePieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
