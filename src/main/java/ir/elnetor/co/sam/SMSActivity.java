package ir.elnetor.co.sam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the stored requests with their replies.
 */
public class SMSActivity extends AppCompatActivity {
    private static SMSActivity instance;
    private DBHandler db;
    private ListView listView;

    public static SMSActivity getInstace() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Kept so that other code can refresh the open list through getInstace().
        instance = this;
        db = new DBHandler(this);
        listView = findViewById(R.id.listViewSMSs);
        uiCreator(-1, 0, null);
    }

    /**
     * Rebuilds the list: the pairs of groupName, or all pairs when it is null, then scrolls to
     * position (-1 keeps the top) plus offset.
     */
    public void uiCreator(int position, int offset, String groupName) {
        // A new adapter is built on every call, so the list always reflects the database.
        List<SMSsViewModel> pairs = groupName == null ? db.getAllSMSS() : db.getGroupSMSS(groupName);
        listView.setAdapter(new AdapterSMSsView(this, R.layout.smss_view, pairs));
        // For example, position 4 with offset 1 shows row 5 at the top.
        if (position >= 0) listView.setSelection(position + offset);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced this one, so the field is cleared only if it
        // still points here.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
