/*
 * Tests ColorPickerDialogFragment hosted by a bare activity that records the index passed to its
 * listener, and DeleteLocalFiles in the reports folder. show opens the picker bound to one
 * app-variable key and idles the main looper so the grid's views exist. rings reports which grid
 * cells carry a stroked background, that is, the ringed colour. The picker tests cover the initial
 * ring, moving it on click, and saving or reporting only a changed index; the file test checks
 * which names and extensions are removed.
 */
package ir.elnetor.co.sam;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The colour picker shown by an activity that implements its listener, and DeleteLocalFiles. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerAndFilesTest {
    static final String KEY = "ReportActivity_GroupColor";

    public static class Host extends Activity implements ColorPickerDialogFragment.changeColorListener {
        /**
         * -1 means the listener has not been called.
         */
        int told = -1;

        public void onFinishColorPicker(int colorIndex) {
            told = colorIndex;
        }
    }

    /**
     * Collects the indices of children whose background has a stroke; for example, 7 when only the
     * eighth cell is ringed.
     */
    static String rings(GridView grid) {
        String s = "";
        for (int k = 0; k < grid.getChildCount(); k++)
            s += shadowOf((GradientDrawable) grid.getChildAt(k).getBackground()).getStrokeWidth() > 0 ? k : "";
        return s;
    }

    static ColorPickerDialogFragment show(Host host) {
        ColorPickerDialogFragment picker = new ColorPickerDialogFragment();
        // The picker reads the stored colour from this app-variable row and writes the choice back
        // to it.
        picker.appVariableKey = KEY;
        picker.show(host.getFragmentManager(), "picker");
        TestSupport.idleMain();
        return picker;
    }

    @Test
    public void pickerRingsStoredColourAndSavesOnlyAChange() {
        Host host = Robolectric.setupActivity(Host.class);
        DBHandler db = new DBHandler(host);
        ColorPickerDialogFragment picker = show(host);
        GridView grid = picker.getView().findViewById(R.id.gridViewColors);
        assertEquals(host.getResources().obtainTypedArray(R.array.app_colors).length(), grid.getChildCount());
        // At the start only index 7 is ringed.
        assertEquals("7", rings(grid));
        // Clicking a cell moves the ring to it before anything is saved.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals("2", rings(grid));
        picker.getView().findViewById(R.id.buttonSelectColor).performClick();
        TestSupport.idleMain();
        assertEquals("2", db.getAppVariablesValue(KEY));
        assertEquals(2, host.told);
        assertFalse(picker.isAdded());

        // Resets the marker so the second round can show that the listener stays silent.
        host.told = -1;
        picker = show(host);
        grid = picker.getView().findViewById(R.id.gridViewColors);
        assertEquals("2", rings(grid));
        // Picking 5 and then going back to 2 ends on the stored index. Select therefore saves
        // nothing new and the listener is not called, yet the dialog still closes.
        grid.performItemClick(grid.getChildAt(5), 5, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        picker.getView().findViewById(R.id.buttonSelectColor).performClick();
        TestSupport.idleMain();
        assertEquals("2", db.getAppVariablesValue(KEY));
        assertEquals(-1, host.told);
        assertFalse(picker.isAdded());
    }

    @Test
    @Config(qualifiers = "w400dp-h120dp")
    public void pickWhileTheStoredColourIsScrolledAway() {
        ColorPickerDialogFragment picker = show(Robolectric.setupActivity(Host.class));
        GridView grid = picker.getView().findViewById(R.id.gridViewColors);
        assertTrue(grid.getLastVisiblePosition() < 7);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals("2", rings(grid));
    }

    @Test
    public void deletesOnlyNamedSevenDigitXlsxFiles() throws Exception {
        new CreateAppDirectories().run();
        File dir = new File("/sdcard/SAM/Reports");
        // A random name from 7000000 up stays seven digits, at most 7999998. Dropping its first
        // digit gives a six-digit name, and the x prefix gives a non-numeric one.
        String seven = String.valueOf(7000000 + new Random().nextInt(999999)), six = seven.substring(1), other = "x" + seven;
        File gone = new File(dir, seven + ".xlsx"), sameNameTxt = new File(dir, seven + ".txt"),
                sixDigits = new File(dir, six + ".xlsx"), named = new File(dir, other + ".xlsx");
        File[] kept = {sameNameTxt, sixDigits, named};
        try {
            for (File f : new File[]{gone, sameNameTxt, sixDigits, named}) assertTrue(f.createNewFile());
            // With .txt as the extension, neither the seven-digit xlsx nor the seven-digit txt
            // file is removed.
            new DeleteLocalFiles(Arrays.asList(seven, six, other), ".txt").run();
            assertTrue(gone.exists() && sameNameTxt.exists());
            // With .xlsx only the seven-digit xlsx goes; the six-digit and x-prefixed xlsx files
            // stay.
            new DeleteLocalFiles(Arrays.asList(seven, six, other), ".xlsx").run();
            assertFalse(gone.exists());
            for (File f : kept) assertTrue(f.getName(), f.exists());
        } finally {
            // Removes all four files even when an assertion fails.
            for (File f : new File[]{gone, sameNameTxt, sixDigits, named}) f.delete();
        }
    }
}
