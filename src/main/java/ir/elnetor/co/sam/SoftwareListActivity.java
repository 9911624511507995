/*
 * Loads the software names from DBHandler once in onCreate and shows them through an adapter that
 * updateSoftwaresCounter refills with reply counts. Other code can call updateSoftwaresCounter
 * through the static instance. A tap stores the name in shared preferences and then starts
 * ReportActivity with no extras, so the choice travels only through that preference.
 */
package ir.elnetor.co.sam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the catalog's softwares, each with how many replies are stored for it; tapping one keeps
 * it as the selected software and opens its reports.
 */
public class SoftwareListActivity extends AppCompatActivity {
    private static SoftwareListActivity instance;
    final String MY_PREFERENCE = "IsamLocalStorage";
    final String KEY_SOFTWARE_NAME = "softwareNameSelected";
    private DBHandler db;
    /**
     * Fixed after onCreate. Adapter rows are added in this list's order, so a row's position is
     * also its index here, and the click listener depends on that.
     */
    private List<String> softwares;
    private ArrayAdapter<String> adapter;

    public static SoftwareListActivity getInstace() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_list);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        instance = this;
        db = new DBHandler(this);
        softwares = db.getXmlSoftwaresName();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.listViewSoftwares);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the started activity already sees the new name.
                getSharedPreferences(MY_PREFERENCE, MODE_PRIVATE).edit().putString(KEY_SOFTWARE_NAME, softwares.get(position)).apply();
                startActivity(new Intent(SoftwareListActivity.this, ReportActivity.class));
            }
        });
        updateSoftwaresCounter();
    }

    /**
     * Rewrites each row as "software (replies)".
     */
    public void updateSoftwaresCounter() {
        adapter.clear();
        for (String software : softwares) {
            adapter.add(software + " (" + db.getSoftwareReceiveCount(software) + ")");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that set
        // itself in its own onCreate is not wiped.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
