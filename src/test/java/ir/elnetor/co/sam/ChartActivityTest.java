/*
 * Drives ChartActivity through Robolectric against an xlsx reply placed in the app's reports
 * folder. The tests check which of the three chart views each chart type and orientation shows,
 * the marker text of a selected entry, the rows cached in DBHandler, and the dialog for a missing
 * file. open copies the stub file when needed, starts the activity with the reply name and type as
 * extras, and waits until the chart panel turns visible. shown then asserts that only the expected
 * chart is visible and the loading panel is hidden. sheet writes small workbooks, so the reader's
 * skipping rules and the cache lookup can be tested.
 */
package ir.elnetor.co.sam;

import static ir.elnetor.co.sam.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

/** The chart of a table reply (stubs/api-server/data/answers/102.xlsx: four cows and their milk). */
@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
    /**
     * Every chart test uses this reply name, so the After hook deletes the file and no test sees
     * another's data.
     */
    static final File XLSX = new File("/sdcard/SAM/Reports/7654321.xlsx");

    @After
    public void clean() { delete(XLSX); }

    static ActivityController<ChartActivity> open(String type) throws Exception {
        return open(type, true);
    }

    static ActivityController<ChartActivity> open(String type, boolean untilShown) throws Exception {
        // A null type copies no file, which is how the missing-file test runs. A file that already
        // exists, such as one written by sheet, is left untouched.
        if (!XLSX.exists() && type != null) {
            XLSX.getParentFile().mkdirs();
            Files.copy(new File("stubs/api-server/data/answers/102.xlsx").toPath(), XLSX.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("chartName", "7654321").putExtra("chartType", type == null ? "Bar" : type);
        ActivityController<ChartActivity> c = Robolectric.buildActivity(ChartActivity.class, i).setup();
        // Drawing ends off the main thread, so the panel's visibility is polled. With untilShown
        // false the method returns right after setup, so a test can act before drawing ends.
        if (type != null && untilShown) waitFor(() -> c.get().findViewById(R.id.relativeLayoutChart).getVisibility() == View.VISIBLE);
        return c;
    }

    static Chart<?> shown(ChartActivity a, int id) {
        // Each of the three charts must be shown exactly when it is the expected one.
        for (int other : new int[]{R.id.chart, R.id.hChart, R.id.pChart})
            assertEquals(other == id, a.findViewById(other).isShown());
        assertFalse(a.findViewById(R.id.relativeLayoutChartLoading).isShown());
        return a.findViewById(id);
    }

    static String bubble(Chart<?> chart) {
        // The marker's first child holds, as its own first child, the TextView with the bubble
        // text.
        return ((TextView) ((ViewGroup) ((ViewGroup) chart.getMarker()).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void barInPortraitThenFromTheCache() throws Exception {
        ActivityController<ChartActivity> c = open("Bar");
        BarChart chart = (BarChart) shown(c.get(), R.id.chart);
        assertEquals("در حال رسم نمودار…", ((TextView) c.get().findViewById(R.id.loadingChartText)).getText().toString());
        assertEquals(4, chart.getData().getDataSetByIndex(0).getEntryCount());
        RectF bar = new RectF();
        // getBarBounds fills the drawn rectangle of the entry at x 1 with value 18.5, the second
        // bar. A down and up touch at its centre selects that bar, and the marker then shows the
        // value, a newline, and the label.
        chart.getBarBounds(new BarEntry(1, 18.5f), bar);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
        assertEquals("18.5\nگاو ۲", bubble(chart));
        // The sheet's rows are cached under the reply name as label-to-value objects, in sheet
        // order.
        assertEquals("[{\"گاو ۱\":22},{\"گاو ۲\":18.5},{\"گاو ۳\":25},{\"گاو ۴\":20.5}]", new DBHandler(c.get()).getAllCharBar("7654321").toString());
        c.destroy();
        // Overwrites the file with a one-row sheet. The next open still draws four bars, so a
        // reply already cached is drawn from the database, not re-read.
        sheet(XLSX, new Object[]{"h", "h"}, new Object[]{"x", 1});
        c = open("Bar");
        chart = (BarChart) shown(c.get(), R.id.chart);
        assertEquals(4, chart.getData().getDataSetByIndex(0).getEntryCount());
        c.destroy();
        // another reply's chart is read from its own file, not from the first one's cached rows
        File other = new File(XLSX.getParent(), "7654322.xlsx");
        sheet(other, new Object[]{"h", "h"}, new Object[]{"x", 1});
        ActivityController<ChartActivity> o = Robolectric.buildActivity(ChartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("chartName", "7654322").putExtra("chartType", "Bar")).setup();
        waitFor(() -> o.get().findViewById(R.id.relativeLayoutChart).getVisibility() == View.VISIBLE);
        // The new name has no cached rows, so its single file row is read and stored.
        assertEquals("[{\"x\":1}]", new DBHandler(o.get()).getAllCharBar("7654322").toString());
        assertEquals(1, ((BarChart) shown(o.get(), R.id.chart)).getData().getDataSetByIndex(0).getEntryCount());
        o.destroy();
        other.delete();
    }

    @Test
    public void barInLandscapeIsHorizontal() throws Exception {
        // The landscape qualifier makes the Bar type draw in the horizontal chart.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<ChartActivity> c = open("Bar");
        Chart<?> chart = shown(c.get(), R.id.hChart);
        // highlightValue(0, 0) selects the first entry of the first data set without a touch.
        chart.highlightValue(0, 0);
        assertEquals("22\nگاو ۱", bubble(chart));
        c.destroy();
    }

    /** The task starts after the first layout, and a layout pass has already cleared the panel's pending layout. */
    @Test
    public void taskHidesTheOtherViewsOnTheMainThread() throws Exception {
        CountDownLatch start = new CountDownLatch(1);
        // A job that waits on the latch is queued on AsyncTask's serial executor. Any task queued
        // behind it cannot start until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                start.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ActivityController<ChartActivity> c = open("Bar", false);
        ChartActivity a = c.get();
        View panel = a.findViewById(R.id.relativeLayoutChart);
        assertTrue(panel.isLayoutRequested());
        TextView loading = a.findViewById(R.id.loadingChartText);
        // Changing the loading text lays it out, and the listener then hides the pie chart. After
        // idleMain the panel has no pending layout, the state the test's javadoc describes.
        loading.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> a.findViewById(R.id.pChart).setVisibility(View.GONE));
        loading.setText("…");
        idleMain();
        assertFalse(panel.isLayoutRequested());
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on a background thread would otherwise be lost, so the default handler
        // records it. The wait then ends on either an error or a visible panel, and finally
        // restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            start.countDown();
            waitFor(() -> thrown[0] != null || panel.getVisibility() == View.VISIBLE);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        assertEquals(4, ((BarChart) shown(a, R.id.chart)).getData().getDataSetByIndex(0).getEntryCount());
        c.destroy();
    }

    @Test
    public void pieShowsTheValueOnly() throws Exception {
        ActivityController<ChartActivity> c = open("Pie");
        Chart<?> chart = shown(c.get(), R.id.pChart);
        // Selects the third entry; a pie marker shows only the value, with no label.
        chart.highlightValue(2, 0);
        assertEquals("25", bubble(chart));
        c.destroy();
    }

    @Test
    public void fileWithoutRowsShowsAnEmptyChart() throws Exception {
        XLSX.getParentFile().mkdirs();
        // A sheet with only a header row leaves the pie chart with no data at all.
        sheet(XLSX, new Object[]{"h", "h"});
        ActivityController<ChartActivity> c = open("Pie");
        assertNull(shown(c.get(), R.id.pChart).getData());
        c.destroy();
    }

    @Test
    public void missingFileShowsDialogAndCloses() throws Exception {
        // No file exists, so setup shows a dialog naming the reply. The activity finishes only
        // after the dialog is dismissed and the main looper has run.
        ActivityController<ChartActivity> c = open(null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("7654321"));
        assertFalse(c.get().isFinishing());
        d.dismiss();
        idleMain();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void readerSkipsHeaderAndRowsWithoutLabelOrNumber() throws Exception {
        File f = File.createTempFile("chart", ".xlsx");
        // Column 0 holds numbers that must be ignored. The reader keeps a, c and e, skipping the
        // header, the non-numeric value, the empty label and the row with no value cell. The
        // numeric text 4 still counts as a value.
        sheet(f, new Object[]{9, "label", "value"}, new Object[]{9, "a", 1.5}, new Object[]{9, "b", "abc"},
                new Object[]{9, "", 3}, new Object[]{9, "c", "4"}, new Object[]{9, "d"}, new Object[]{9, "e", 5});
        JSONArray rows = new ReadExcelFiles().readXLSXFile(f.getPath(), "Pie", 2, 1, 2);
        assertEquals("[{\"a\":1.5},{\"c\":4},{\"e\":5}]", rows.toString());
        f.delete();
    }

    static void sheet(File f, Object[]... rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            XSSFSheet s = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                // Row indexes after 3 shift down by one: r 4 lands on row 5, leaving row 4 blank.
                // Any sheet of five or more rows therefore has a gap the reader must pass over.
                XSSFRow row = s.createRow(r + (r > 3 ? 1 : 0));
                for (int k = 0; k < rows[r].length; k++)
                    if (rows[r][k] instanceof String) row.createCell(k).setCellValue((String) rows[r][k]);
                    else row.createCell(k).setCellValue(((Number) rows[r][k]).doubleValue());
            }
            wb.write(out);
        }
    }
}
