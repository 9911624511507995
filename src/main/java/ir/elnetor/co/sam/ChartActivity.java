/*
 * Shows one report as a bar or pie chart, built from an xlsx file or from rows cached in the
 * database. onCreate reads the chartName and chartType extras and appends the name to the static
 * xlsxPath. It then either starts CreateChart or, if no file exists, shows a dialog that closes
 * the activity on dismiss. CreateChart loads rows on a worker thread, caches newly parsed rows,
 * fills and configures the chart views and reports stages 0 to 2 to the loading text;
 * onPostExecute then reveals the chart that chartTypeShow names. keyArray is shared by the axis
 * formatter and the marker, and onDestroy restores the base path.
 */
package ir.elnetor.co.sam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartActivity extends AppCompatActivity {

    Context context = this;
    DBHandler db;

    JSONArray jsonArray = new JSONArray();
    boolean FileReaded = false;
    String chartName = "";
    String chartType = "";
    String chartTypeShow = "Bar";
    /**
     * Holds the base folder until setURL runs. setURL appends to whatever is already stored, which
     * is why onDestroy writes the base back. With chartName "Sales" the path becomes the base
     * folder followed by Sales.xlsx.
     */
    static String xlsxPath = "/sdcard/SAM/Reports/";
    BarChart chart = null;
    HorizontalBarChart hChart = null;
    PieChart pChart = null;
    int animDuration = 1000;
    Float rowCount;
    /**
     * Row labels indexed by row number, which is also each entry's x value. They are read by the
     * axis formatter and handed to the marker view.
     */
    String[] keyArray;
    RelativeLayout relativeLayoutChart, relativeLayoutChartLoading;
    TextView textViewLoading;

    /**
     * Appends rather than replaces: calls with "A" and then "B" before any reset leave the base
     * folder followed by A.xlsxB.xlsx.
     */
    public static void setURL(String fileName) {
        xlsxPath = xlsxPath + fileName + ".xlsx";
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart);
        // Forces right-to-left layout and text direction on the whole window.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater actionBarInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View actionBarView = actionBarInflater.inflate(R.layout.actionbar_general, null);

        Intent intent = getIntent();
        // Both extras are read here. chartName names the file and the cached rows, and chartType
        // picks the Bar or Pie branch everywhere below.
        chartName = intent.getExtras().getString("chartName").toString();
        chartType = intent.getExtras().getString("chartType").toString();
        // Must run before the existence check below, which builds its File from the extended
        // xlsxPath.
        setURL(chartName);
        Log.e("Chart Type is", chartType);
        TextView title = actionBarView.findViewById(R.id.title);
        title.setText(String.format(getResources().getString(R.string.showChart), chartName));
        ab.setCustomView(actionBarView);
        ab.setDisplayShowCustomEnabled(true);

        db = new DBHandler(this);

        relativeLayoutChart = findViewById(R.id.relativeLayoutChart);
        relativeLayoutChartLoading = findViewById(R.id.relativeLayoutChartLoading);
        textViewLoading = findViewById(R.id.loadingChartText);

        File xlsxFile = new File(xlsxPath);
        // Only the file's presence is checked here. Even when rows are already cached in the
        // database, a missing file leads to the dialog instead of a chart.
        if (xlsxFile.exists()) {
            new CreateChart().execute();
        } else {
            // The message is the alert string formatted with the chart name, then colored by
            // ColorPhrase using the guide marker string and two colors. Dismissing the dialog in
            // any way finishes the activity.
            new AlertDialog.Builder(context).setMessage(ColorPhrase.coloringString(String.format(String.format(getResources().getString(R.string.alert_xlsx_file_not_exist), chartName)), getResources().getString(R.string.color_text_guide_marker), getResources().getColor(R.color.colorHarmonic1), getResources().getColor(R.color.colorString)))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        }

    }


    @Override
    protected void onDestroy() {
        // Without this reset the static path would keep this chart's file name, and the next
        // instance's setURL would append a second name to it.
        xlsxPath = "/sdcard/SAM/Reports/";
        super.onDestroy();
    }

    /**
     * Hides the chart views that chartType does not use: Bar hides the pie view, Pie hides both
     * bar views, and any other value hides nothing. The loop repeats the same hiding once per
     * child of relativeLayoutChart.
     */
    public void goneOthers() {

        RelativeLayout rl = findViewById(R.id.relativeLayoutChart);
        for (int i = 0; i < rl.getChildCount(); i++) {
            switch (chartType) {
                case "Bar":
                    findViewById(R.id.pChart).setVisibility(View.GONE);
                    break;
                case "Pie":
                    findViewById(R.id.chart).setVisibility(View.GONE);
                    findViewById(R.id.hChart).setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Runs the load in doInBackground, turns stage numbers into loading text in onProgressUpdate
     * and reveals the finished chart in onPostExecute. It also serves as the selection listener of
     * the vertical bar chart.
     */
    private class CreateChart extends AsyncTask<Void, Integer, Void> implements OnChartValueSelectedListener {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Stage 0 shows the loadExcelFile text. Stage 1 follows once rows are loaded, and
                // stage 2 while a chart is set up.
                publishProgress(0);
                Log.e("Chart DataSet is T & R", String.valueOf(db.barChartIsFilled(chartName)) + " :: " + FileReaded);
                // Cached rows are used first. The file is parsed only when the table holds no rows
                // of this chart, and FileReaded marks that the parsed rows must be saved.
                if (db.barChartIsFilled(chartName)) {
                    jsonArray = db.getAllCharBar(chartName);
                    Log.e("Chart Bar in Table", "" + jsonArray.length());
                } else {
                    ReadExcelFiles readExcelFiles = new ReadExcelFiles();
                    // Parses the xlsx file at xlsxPath into a JSON array with one object per row.
                    jsonArray = readExcelFiles.readXLSXFile(xlsxPath, chartType, 2, 0, 1);
                    Log.e("Chart Bar in File", "" + jsonArray.length());
                    FileReaded = true;
                }

                // Sized to the row count so each row index has one label slot.
                keyArray = new String[jsonArray.length()];

                List<BarEntry> valsBar = new ArrayList<>();
                List<PieEntry> valsPie = new ArrayList<>();
                publishProgress(1);
                // Looked up before the rows, so a file without any row still has its chart views.
                chart = findViewById(R.id.chart);
                hChart = findViewById(R.id.hChart);
                pChart = findViewById(R.id.pChart);

                // The counter is a float so it can serve directly as the bar entry's x value and
                // the pie entry's data. It is cast to int for every array access.
                for (float j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonobject = jsonArray.getJSONObject((int) j);
                    Iterator<String> keys = jsonobject.keys();
                    // Each key of a row overwrites keyArray at that row and adds its own entry at
                    // x equal to the row index. A row with one key therefore gives exactly one
                    // labelled bar or slice.
                    while (keys.hasNext()) {
                        keyArray[(int) j] = keys.next();
                        Log.e("Json Index", "" + j);
                        Log.e("Json Key", "" + keyArray[(int) j]);
                        // Values are parsed with Float.parseFloat, so each must be numeric text;
                        // the catch below handles only JSONException.
                        Log.e("Json Value", "" + Float.parseFloat(jsonobject.getString(keyArray[(int) j])));

                        // Rows that came from the file are written to the cache one pair at a
                        // time. With three rows they are saved at indexes 0, 1 and 2, and the flag
                        // is cleared at index 2.
                        if (FileReaded) {
                            ChartBarModel chartBarModel = new ChartBarModel(keyArray[(int) j], Float.parseFloat(jsonobject.getString(keyArray[(int) j])));
                            db.addChartBar(chartName, chartBarModel);
                            if (j == jsonArray.length() - 1) {
                                FileReaded = false;
                            }
                        }

                        switch (chartType) {
                            case "Bar":
                                valsBar.add(new BarEntry(j, Float.parseFloat(jsonobject.getString(keyArray[(int) j]))));
                                break;
                            case "Pie":
                                // Pie entries take the value first and carry the row index as
                                // their data object.
                                valsPie.add(new PieEntry(Float.parseFloat(jsonobject.getString(keyArray[(int) j])), j));
                                break;
                        }
                    }

                    // This runs inside the row loop. From here on, the datasets and chart settings
                    // are rebuilt after every row from the entries collected so far, so only the
                    // last pass holds all rows.
                    IAxisValueFormatter formatter = new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Truncates the axis value to a row index, so 2.0 yields the label
                            // stored at keyArray[2].
                            int i = (int) value;
                            return keyArray[i];
                        }
                    };

                    List<Integer> colors = new ArrayList<>();
                    // The palette colors followed by holo blue. The library reuses this list from
                    // the start when there are more entries than colors.
                    int[] colorsOfChart = ColorTemplate.VORDIPLOM_COLORS;
                    for (int c : colorsOfChart)
                        colors.add(c);
                    colors.add(ColorTemplate.getHoloBlue());

                    // Both datasets are built on every pass, but only the one matching chartType
                    // is wrapped in chart data below.
                    CustomBarDataSet dataSetBar = new CustomBarDataSet(valsBar, "");
                    dataSetBar.setColors(colors);

                    CustomePieDataSet dataSetPie = new CustomePieDataSet(valsPie, "");
                    dataSetPie.setColors(colors);
                    dataSetPie.setSliceSpace(4f);

                    List<IBarDataSet> dataSetsBar = null;
                    List<IPieDataSet> dataSetsPie = null;

                    BarData dataBar = null;
                    PieData dataPie = null;

                    // A chartType other than Bar or Pie leaves both data objects null, and the
                    // next switch then configures no chart.
                    switch (chartType) {
                        case "Bar":
                            dataSetsBar = new ArrayList<>();
                            dataSetsBar.add(dataSetBar);
                            dataBar = new BarData(dataSetBar);
                            break;
                        case "Pie":
                            dataSetsPie = new ArrayList<>();
                            dataSetsPie.add(dataSetPie);
                            dataPie = new PieData(dataSetPie);
                            break;
                    }

                    switch (chartType) {
                        case "Bar":
                            // Portrait uses the vertical bar chart; landscape uses the horizontal
                            // one. chartTypeShow records which view onPostExecute must show and
                            // animate.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                chartTypeShow = "Bar";

                                // Only the vertical bar chart gets this listener, which is why
                                // onValueSelected can read chart and cast entries to BarEntry.
                                chart.setOnChartValueSelectedListener(this);
                                XAxis xAxis = chart.getXAxis();
                                xAxis.setValueFormatter(formatter);
                                // A granularity of 1 keeps axis labels on whole x values, the only
                                // values the formatter can map to keyArray.
                                xAxis.setGranularity(1f);
                                xAxis.setPosition(XAxisPosition.BOTTOM);

                                YAxis right = chart.getAxisRight();
                                right.setEnabled(false);

                                YAxis left = chart.getAxisLeft();
                                left.setStartAtZero(true);

                                chart.setData(dataBar);
                                chart.getDescription().setEnabled(false);
                                chart.getLegend().setEnabled(false);

                                chart.setPinchZoom(true);
                                chart.setDrawBorders(true);

                                xAxis.setLabelRotationAngle(90);

                                // enable value highlighting
                                chart.getData().setHighlightEnabled(true);
                                publishProgress(2);
                                // setFitBars widens the x range by half a bar width on each side
                                // so the first and last bars are drawn whole.
                                chart.setFitBars(true);
                                chart.invalidate();

                            } else {
                                chartTypeShow = "HBar";

                                XAxis xAxis = hChart.getXAxis();
                                xAxis.setValueFormatter(formatter);
                                xAxis.setGranularity(1f);
                                xAxis.setPosition(XAxisPosition.BOTTOM);

                                YAxis right = hChart.getAxisRight();
                                right.setEnabled(false);

                                YAxis left = hChart.getAxisLeft();
                                left.setStartAtZero(true);

                                hChart.setData(dataBar);
                                hChart.getDescription().setEnabled(false);
                                hChart.getLegend().setEnabled(false);

                                hChart.setPinchZoom(true);
                                // Value labels are drawn only while fewer than 20 entries are
                                // visible.
                                hChart.setMaxVisibleValueCount(20);
                                hChart.setDrawBorders(true);
                                publishProgress(2);
                                hChart.setFitBars(true);
                                hChart.invalidate();
                            }
                            break;
                        case "Pie":
                            chartTypeShow = "Pie";
                            // The pie chart gets the same description-free, legend-free setup as
                            // the bar charts, but no axis or listener setup.
                            pChart.setData(dataPie);
                            pChart.getDescription().setEnabled(false);
                            pChart.getLegend().setEnabled(false);
                            publishProgress(2);
                            pChart.invalidate();
                            break;
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the stack trace is printed, the task still returns, and
                // onPostExecute runs with whatever state was built so far.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            String message = null;
            // Runs on the UI thread. Stage numbers other than 0, 1 and 2 set the text to null.
            switch (values[0]) {
                case 0:
                    message = context.getResources().getString(R.string.loadExcelFile);
                    break;
                case 1:
                    message = context.getResources().getString(R.string.readExcelFile);
                    break;
                case 2:
                    message = context.getResources().getString(R.string.createChart);
                    break;
            }
            textViewLoading.setText(message);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Swaps the loading panel for the chart panel.
            relativeLayoutChartLoading.setVisibility(View.GONE);
            relativeLayoutChart.setVisibility(View.VISIBLE);
            // Views are only hidden here, on the UI thread, so that only the view for chartType
            // stays visible.
            goneOthers();

            // The marker receives the row labels and a flag that is true for both bar layouts and
            // false for the pie chart.
            CustomMarkerView mv = new CustomMarkerView(context, R.layout.custom_marker_view, keyArray, chartTypeShow.equals("Pie") ? false : true);
            Log.e("Chart Type Show", chartTypeShow);

            switch (chartTypeShow) {
                case "Bar":
                    // goneOthers leaves both bar views visible for Bar, so the orientation not in
                    // use is hidden here.
                    hChart.setVisibility(View.GONE);
                    mv.setChartView(chart);
                    chart.setMarker(mv);
                    chart.animateY(animDuration);
                    break;
                case "HBar":
                    chart.setVisibility(View.GONE);
                    mv.setChartView(hChart);
                    hChart.setMarker(mv);
                    hChart.animateY(animDuration);
                    break;
                case "Pie":
                    mv.setChartView(pChart);
                    pChart.setMarker(mv);
                    pChart.animateY(animDuration);
                    break;
            }
            super.onPostExecute(aVoid);
        }

        @Override
        public void onValueSelected(Entry entry, Highlight highlight) {
            // Null selections are ignored.
            if (entry == null)
                return;

            // Reuses the task's RectF, which getBarBounds overwrites with the selected bar's
            // bounds.
            RectF bounds = mOnValueSelectedRectF;
            chart.getBarBounds((BarEntry) entry, bounds);

            MPPointF position = chart.getPosition(entry, AxisDependency.LEFT);

            Log.e("bounds", bounds.toString());
            Log.e("position", position.toString());
            Log.e("x-index",
                    "low: " + chart.getLowestVisibleX() + ", high: "
                            + chart.getHighestVisibleX());

            // Returns the point obtained from getPosition to the library's pool.
            MPPointF.recycleInstance(position);
        }

        @Override
        public void onNothingSelected() {

        }

        /**
         * One rectangle shared by every selection event and overwritten each time.
         */
        protected RectF mOnValueSelectedRectF = new RectF();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the back menu.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title text, and only the title in the case below finishes the
        // activity. The method returns false for every item.
        switch (item.getTitle().toString()) {
            case "بازگشت":
                finish();
                break;
            default:
                break;
        }
        return false;
    }
}
