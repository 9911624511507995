/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing report names, with a
 * search box that filters the list as the user types. fillReportList must be called before the
 * dialog is shown, because onCreateView builds the adapter from reportList. Rows alternate between
 * two green backgrounds. Tapping a row shows its name in a toast and closes the dialog, and the
 * close button only dismisses it.
 */
package ir.elnetor.co.sam;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

public class FABMenu extends DialogFragment {

    String[] reportList;
    TextView textViewTitle;
    ListView listView;
    ArrayAdapter<String> adapter;
    SearchView searchView;
    Button buttonClose;

    /**
     * Stores the array the adapter is built from; it must be set before onCreateView runs.
     */
    public void fillReportList(String[] reports) {
        reportList = reports;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window attributes are set here because the dialog's window already exists once
        // onCreateView is called.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window is not resized or panned when the keyboard opens.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        params.x = 200;
        getDialog().getWindow().setAttributes(params);
        View view = inflater.inflate(R.layout.fab_menu, null);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        listView = view.findViewById(R.id.listViewReportsFab);
        searchView = view.findViewById(R.id.searchViewReport);
        buttonClose = view.findViewById(R.id.buttonCancelFab);
        // An anonymous subclass overrides getView to colour rows; the colour depends on the row's
        // position in the current filtered list, so the stripes keep alternating after filtering.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_view_item, reportList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position % 2 == 1) {
                    // Set a background color for ListView regular row/item
                    view.setBackgroundColor(getResources().getColor(R.color.colorGreen10));
                } else {
                    // Set the background color for alternate row/item
                    view.setBackgroundColor(getResources().getColor(R.color.colorGreen00));
                }

                return view;
            }
        };

        // DataBind ListView with items from ArrayAdapter
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position comes from the filtered adapter, so the entry is read from it.
                Toast.makeText(getActivity(), adapter.getItem(position), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // ArrayAdapter's filter runs off the main thread and refreshes the list when it
                // finishes; an empty query brings back the full list.
                adapter.getFilter().filter(s);
                return false;
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without a selection.
                dismiss();
            }
        });
        return view;
    }
}
