/*
 * Lets the user pick one report for a home-screen report widget and stores that pick under the
 * widget's id. On creation it reads the last chosen software name, loads that software's reports
 * from DBHandler as JSON and fills a spinner of software names. Each spinner selection reloads the
 * reports and rebuilds an expandable list that groups reports by category. A search view filters
 * that list through the adapter and collapses or expands groups around each filter. Tapping a
 * report saves its label and code for the widget, refreshes the widget and finishes with
 * RESULT_OK; the static helpers let other code read or delete the saved pair.
 */
package ir.elnetor.co.sam.Component.Widgets;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Spinner;

import ir.elnetor.co.sam.Component.NestedView.NVAdapterView;
import ir.elnetor.co.sam.Component.NestedView.NVChildModel;
import ir.elnetor.co.sam.Component.NestedView.NVParentModel;
import ir.elnetor.co.sam.DBHandler;
import ir.elnetor.co.sam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleReportWidgetConfigureActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id; every per-widget
     * preference key ends with this value.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * App-wide preference file from which the last chosen software name is read; it is separate
     * from PREFS_NAME, which holds only the per-widget report choices.
     */
    static final String MY_PREFERENCE = "IsamLocalStorage";
    final Context context = SimpleReportWidgetConfigureActivity.this;
    final String KEY_DB_NAME = "dbNameSelected";
    final String KEY_SOFTWARE_NAME = "softwareNameSelected";
    String softwareName;
    List<String> softwaresList;
    DBHandler db;
    JSONObject allReports;
    String groupName, reportCode, reportName, selectedFarm;
    SearchManager searchManager;

    private static final String PREFS_NAME = "ir.elnetor.co.sam.Component.Widgets.SimpleReportWidget";
    private static final String PREF_PREFIX_KEY_REPORT_NAME = "appwidgetlabel_";
    private static final String PREF_PREFIX_KEY_REPORT_CODE = "appwidget_";
    private ExpandableListView expandableListView;
    private NVAdapterView nvAdapterView;
    /**
     * groupsListLink finds a category's group by name while groupsList keeps the groups in
     * first-seen order for the adapter; both are replaced together before each reload, so they
     * always hold the same NVParentModel objects.
     */
    private LinkedHashMap<String, NVParentModel> groupsListLink = new LinkedHashMap<>();
    private ArrayList<NVParentModel> groupsList = new ArrayList<>();
    View lastSelected=null;
    // Write the report label and code to the SharedPreferences object for this widget
    static void saveTitlePref(Context context, int appWidgetId, String textLabel, String textCode) {
        // For widget id 7 this writes the label under "appwidgetlabel_7" and the code under
        // "appwidget_7"; apply commits the edit in the background.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putString(PREF_PREFIX_KEY_REPORT_NAME + appWidgetId, textLabel);
        prefs.putString(PREF_PREFIX_KEY_REPORT_CODE + appWidgetId, textCode);
        prefs.apply();
    }

    // Read the report label and code from the SharedPreferences object for this widget.
    // Entries that were never saved come back as null
    static String[] loadTitlePref(Context context, int appWidgetId) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            String titleNameValue = prefs.getString(PREF_PREFIX_KEY_REPORT_NAME + appWidgetId, null);
            String titleCodeValue = prefs.getString(PREF_PREFIX_KEY_REPORT_CODE + appWidgetId, null);
            // Index 0 holds the label and index 1 the code.
            return new String[]{titleNameValue, titleCodeValue};
    }

    /**
     * Removes both entries written by saveTitlePref for this widget id and leaves other widgets'
     * entries untouched.
     */
    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_PREFIX_KEY_REPORT_NAME + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY_REPORT_CODE + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // Falls back to "000" when no name was stored, and that value is then used for the report
        // lookup and the spinner preselection.
        softwareName = prefs.getString(KEY_SOFTWARE_NAME, "000");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        db = new DBHandler(context);
        softwaresList = db.getXmlSoftwaresName();
        // allReports maps category names to objects holding parallel RName and RCode arrays; a
        // JSONException is only printed, leaving allReports unchanged.
        try {
            if (softwareName == null) {
                allReports = db.getXmAll(softwaresList.get(0));
            } else {
                allReports = db.getXmAll(softwareName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_configure_simple_report);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // The spinner lists the names in softwaresList order, so position i in the listener maps
        // directly to softwaresList.get(i).
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, softwaresList);
        Spinner sp = findViewById(R.id.softwareList);
        sp.setAdapter(arrayAdapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                softwareName = softwaresList.get(i);
                try {
                    allReports = db.getXmAll(softwareName);
                    // Both group collections are replaced before loadData because addGroup appends
                    // to whatever they already hold, which would otherwise mix in the previous
                    // software's groups.
                    groupsList = new ArrayList<>();
                    groupsListLink = new LinkedHashMap<>();
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error in Get Reports", e.toString());
                }
                Log.e("Selected Item", softwaresList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Preselects the stored software; the report list is built only through the listener
        // above, never directly in onCreate.
        sp.setSelection(softwaresList.indexOf(softwareName));
    }

    /**
     * Expands each group the adapter currently exposes, which after a filter is only the matching
     * ones, and logs each expandGroup result under the group's label.
     */
    private void expandAll() {
        Log.e("Search Size Of Adapter", "" + nvAdapterView.getGroupCount());
        for (int i = 0, count = nvAdapterView.getGroupCount(); i < count; i++) {
            Log.e("SS" + ((NVParentModel) nvAdapterView.getGroup(i)).getLabel(), "" + expandableListView.expandGroup(i));
        }
    }

    /**
     * Mirror of expandAll, closing each group the adapter currently exposes.
     */
    private void collapsAll() {
        Log.e("Search Size Of Adapter", "" + nvAdapterView.getGroupCount());
        for (int i = 0, count = nvAdapterView.getGroupCount(); i < count; i++) {
            Log.e("SS" + ((NVParentModel) nvAdapterView.getGroup(i)).getLabel(), "" + expandableListView.collapseGroup(i));
        }
    }

    /**
     * Turns allReports into groups and children, then binds a new adapter, the child click handler
     * and the search view; every spinner selection repeats all of this. Example:
     * {"Sales":{"RName":["Daily"],"RCode":["S1"]}} yields group "Sales" with one child "Daily"
     * coded "S1".
     */
    private void loadData() throws JSONException {
        Iterator<String> catNames = allReports.keys();
        while (catNames.hasNext()) {
            String category = catNames.next();
            JSONArray tempNames = allReports.getJSONObject(category).getJSONArray("RName");
            JSONArray tempCodes = allReports.getJSONObject(category).getJSONArray("RCode");
            // Names and codes are paired by index, so RCode must be as long as RName.
            for (int k = 0; k < tempNames.length(); k++) {
                addGroup(category, tempNames.getString(k), tempCodes.getString(k));
            }
        }
        expandableListView = findViewById(R.id.expandedListViewReports);
        expandableListView.setDividerHeight(0);
        Log.e("ListView Clear!", "Done :: " + groupsList.size());
        nvAdapterView = new NVAdapterView(context, groupsList);
        expandableListView.setAdapter(nvAdapterView);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
                // The group and child positions are those the adapter shows, which a search filters,
                // so the picked entry is read from the adapter.
                NVParentModel group = (NVParentModel) nvAdapterView.getGroup(groupPosition);
                currentSelectedR = group.getChilds().get(childPosition);
                // selectedR starts as an empty NVChildModel, so the first click can clear its flag
                // without a null check; afterwards it holds the previous pick.
                selectedR.setSelecterd(false);
                currentSelectedR.setSelecterd(true);
                groupName = group.getLabel();
                reportName = currentSelectedR.getLable();
                reportCode = currentSelectedR.getCode();
                Log.e("Selected Change", "\n" + selectedR.getLable() + "\n" + currentSelectedR.getLable() + "\n" + currentSelectedR.getCode());
                selectedR = currentSelectedR;
                lastSelected = v;
                // The choice is stored under this widget id before the widget is updated, and
                // RESULT_OK with the id replaces the CANCELED result set in onCreate.
                saveTitlePref(context, mAppWidgetId, reportName, reportCode);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                SimpleReportWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
                // Runs after finish() has been requested; it only logs the chosen report's
                // parameters and has no effect on the saved choice or the result.
                try {

                    JSONArray params = db.getReportParams(currentSelectedR.getCode());
                    Log.e("array", params == null ? "null" : params.toString());
                } catch (JSONException e) {
                    Log.e("JSONExepction", e.toString());
                    e.printStackTrace();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = findViewById(R.id.searchViewReport);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
    }

    /**
     * Tags hold the category then the code. Groups are created on first sight of a category and
     * reused after, so for categories "A", "B", "A" the list holds two groups and the third call
     * returns position 0.
     */
    private int addGroup(String category, String label, String code) {
        List<String> tags = new ArrayList<>();
        tags.add(category);
        tags.add(code);
        NVParentModel parent = groupsListLink.get(category);
        if (parent == null) {
            parent = new NVParentModel();
            parent.setLabel(category);
            groupsListLink.put(category, parent);
            groupsList.add(parent);
        }
        ArrayList<NVChildModel> childs = parent.getChilds();
        NVChildModel child = new NVChildModel();
        child.setLable(label);
        child.setCode(code);
        child.setTags(tags);
        childs.add(child);
        parent.setChilds(childs);
        return groupsList.indexOf(parent);
    }

    /**
     * currentSelectedR is replaced on every child click; both fields start as empty models rather
     * than null.
     */
    NVChildModel selectedR = new NVChildModel();
    NVChildModel currentSelectedR = new NVChildModel();
    /**
     * Performs the same save, widget update and RESULT_OK finish as a child click, using
     * reportName and reportCode as last set by onChildClick; before any click both are still null.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveTitlePref(context, mAppWidgetId, reportName, reportCode);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            SimpleReportWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    @Override
    public boolean onClose() {
        // Passing null clears the filter so every group returns, and they are then shown
        // collapsed.
        nvAdapterView.filterData(null);
        Log.e("Searching", "Closed!");
        collapsAll();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Collapsing first closes the groups shown under the old query before the adapter's set of
        // groups changes, then every match is expanded.
        collapsAll();
        nvAdapterView.filterData(s);
        Log.e("Searching", "Submit " + s);
        expandAll();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        collapsAll();
        nvAdapterView.filterData(s);
        Log.e("Searching", "Change");
        // An empty query leaves the full list collapsed instead of opening every category.
        if (s.length() > 0) {
            expandAll();
        }
        return false;
    }
}
