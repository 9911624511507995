/*
 * Robolectric tests for the home-screen report widget. The configure activity saves the chosen
 * report's label and code in SharedPreferences under "appwidgetlabel_<id>" and "appwidget_<id>".
 * The provider renders that label, opens the report form on a click and removes both keys when the
 * widget is deleted. The form sends the filled report through the local API server when online and
 * by SMS when offline. Tests that need the report catalog call catalog() first, which starts the
 * server that stop() shuts down. The spinner property is set before each test and cleared after
 * it.
 */
package ir.elnetor.co.sam;

import static ir.elnetor.co.sam.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import apistub.ApiServer;
import ir.elnetor.co.sam.Component.NestedView.NVAdapterView;
import ir.elnetor.co.sam.Component.NestedView.NVChildModel;
import ir.elnetor.co.sam.Component.NestedView.NVParentModel;
import ir.elnetor.co.sam.Component.Widgets.SimpleReportWidget;
import ir.elnetor.co.sam.Component.Widgets.SimpleReportWidgetActivity;
import ir.elnetor.co.sam.Component.Widgets.SimpleReportWidgetConfigureActivity;

/** The home-screen widget, with a catalog downloaded from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * JUnit creates a new instance for each test, so these handles are fresh for each test, though
     * they all point at the same Robolectric application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * The test reads the widget keys from this preference file, so the widget classes must write
     * to a file with the same name for the asserts to pass.
     */
    final SharedPreferences prefs = app.getSharedPreferences("ir.elnetor.co.sam.Component.Widgets.SimpleReportWidget", 0);
    /**
     * Stays null in tests that never call catalog(), which is why stop() checks it.
     */
    ApiServer api;
    DBHandler db;

    /**
     * Set for each test and cleared in stop(), so the property does not carry over into other test
     * classes.
     */
    @Before
    public void realSpinner() { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    @After
    public void stop() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        if (api != null) api.stop();
    }

    /**
     * The order matters: the server must be up and the user's mobile stored before the download
     * click. Waiting for XML_REPORT_VERSION to become "002" blocks until the catalog with report
     * codes 101 to 107 has been saved.
     */
    void catalog() throws Exception {
        api = startApi(app);
        db = new DBHandler(app);
        db.setUserMobile(MOBILE);
        ((GlobalVariablesClass) app).setPingAddress("127.0.0.1");
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btnlistDownload).performClick();
        waitFor(() -> "002".equals(db.getAppVariablesValue("XML_REPORT_VERSION")));
    }

    /**
     * Searches depth-first and checks a view before its children, returning the first TextView
     * (buttons and edit texts included) whose text matches exactly. It returns null when nothing
     * matches. A hint never matches, only the text.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Flattens what the adapter currently exposes into "label:code code " for each group. A group
     * labelled X with children 105 and 106 gives "X:105 106 ". After a search filter, only the
     * remaining groups and children appear.
     */
    static String groups(NVAdapterView a) {
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            s.append(((NVParentModel) a.getGroup(g)).getLabel()).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) s.append(((NVChildModel) a.getChild(g, c)).getCode()).append(' ');
        }
        return s.toString();
    }

    @Test
    public void configurePicksAReportForTheWidget() throws Exception {
        // The item click at position 1 below makes the second software the current one, and the
        // spinner is expected to start on it.
        catalog();
        ((android.widget.ListView) Robolectric.setupActivity(SoftwareListActivity.class).findViewById(R.id.listViewSoftwares)).performItemClick(null, 1, 0);
        int id = host.createWidget(SimpleReportWidget.class, R.layout.widget_simple_report);
        Activity a = Robolectric.buildActivity(SimpleReportWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Runs the queued main-looper work so the spinner and the report list are filled before
        // the asserts.
        idleMain();
        Spinner sp = a.findViewById(R.id.softwareList);
        ExpandableListView list = a.findViewById(R.id.expandedListViewReports);
        assertEquals("زراعت", sp.getSelectedItem());
        assertEquals("کشت:105 برداشت:106 107 ", groups((NVAdapterView) list.getExpandableListAdapter()));
        // Selecting position 0 must reload the list with the first software's groups. Position 1
        // is then restored so the search runs over the second software's reports.
        sp.setSelection(0);
        idleMain();
        assertEquals("تولید شیر:101 102 103 ", groups((NVAdapterView) list.getExpandableListAdapter()));
        sp.setSelection(1);
        idleMain();
        // The rows on screen follow each search: none for no hit, the two groups closed when
        // cleared, the hit's group open.
        SearchView search = a.findViewById(R.id.searchViewReport);
        String[] queries = {"هیچ", "", "انبار"};
        int[] rows = {0, 2, 2};
        for (int q = 0; q < queries.length; q++) {
            search.setQuery(queries[q], false);
            idleMain();
            // The query is passed as the failure message, so a failed row count names the search
            // that caused it.
            assertEquals(queries[q], rows[q], list.getCount());
        }
        assertEquals("برداشت:107 ", groups((NVAdapterView) list.getExpandableListAdapter()));
        // The click needs the row's flat position in the expandable list, which getPositionForView
        // computes from the child view found by its text.
        View row = find(list, "انبار");
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals("انبار", prefs.getString("appwidgetlabel_" + id, null));
        assertEquals("107", prefs.getString("appwidget_" + id, null));
        // The configure result contract: RESULT_OK, the same widget id echoed in the result
        // intent, and the activity finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(a.isFinishing());
        assertEquals("انبار", ((TextView) host.getViewFor(id).findViewById(R.id.widgetLabel)).getText().toString());
    }

    /**
     * Needs no catalog: the saved label and code are written straight into the preferences.
     */
    @Test
    public void widgetShowsTheSavedReportOpensItsFormAndForgetsItWhenDeleted() {
        int id = host.createWidget(SimpleReportWidget.class, R.layout.widget_simple_report);
        // commit() writes synchronously, so the provider reads these values during the update
        // below.
        prefs.edit().putString("appwidgetlabel_" + id, "آبیاری").putString("appwidget_" + id, "105").commit();
        SimpleReportWidget provider = (SimpleReportWidget) host.getAppWidgetProviderFor(id);
        // An update broadcast through onReceive reaches the provider's update handling for the
        // listed id and refreshes the host's view.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        View widget = host.getViewFor(id);
        assertEquals("آبیاری", ((TextView) widget.findViewById(R.id.widgetLabel)).getText().toString());
        // The click on the widget area is expected to start SimpleReportWidgetActivity, carrying
        // the id under the provider's own extra key.
        widget.findViewById(R.id.widgetArea).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleReportWidgetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(SimpleReportWidget.APP_WIDGET_ID_TAG, -1));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(prefs.contains("appwidgetlabel_" + id) || prefs.contains("appwidget_" + id));
        // Without a widget id extra, the configure activity must finish at once.
        assertTrue(Robolectric.buildActivity(SimpleReportWidgetConfigureActivity.class).setup().get().isFinishing());
    }

    /**
     * Each call uses widget id 7 and overwrites its saved code before starting the form, so
     * successive forms can show different reports.
     */
    SimpleReportWidgetActivity form(String code) {
        prefs.edit().putString("appwidget_7", code).commit();
        return Robolectric.buildActivity(SimpleReportWidgetActivity.class, new Intent(app, SimpleReportWidgetActivity.class)
                .putExtra(SimpleReportWidget.APP_WIDGET_ID_TAG, 7)).setup().get();
    }

    @Test
    public void formIsStoredThenSentByApiOnlineAndBySmsOffline() throws Exception {
        catalog();
        SimpleReportWidgetActivity a = form("105");
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertEquals("آبیاری کشت", bar.getTitle() + " " + bar.getSubtitle());
        ((EditText) a.findViewById(0)).setText("3");
        GlobalVariablesClass g = (GlobalVariablesClass) app;
        // Fields get view ids 0 and 1 in order. The date field shows its value only as a hint. v
        // and c are the separators used in the stored content.
        String date = ((EditText) a.findViewById(1)).getHint().toString(), v = g.getValueDividerCode(), c = g.getContentDividerCode();
        // The sent-message template: %s takes the field value and %d the stored row id. For a
        // value of 3 and row 12 this gives "105 3 <date> 12" followed by the divider and version.
        String text = "105 %s " + date + " %d" + g.getDividerCode() + db.getAppVariablesValue("APP_VERSION") + ".002";
        View send = find(a.findViewById(R.id.Report), "ارسال");
        String[] perms = {android.Manifest.permission.SEND_SMS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        send.performClick();
        // Request code 1 with both results 0 (PERMISSION_GRANTED) lets the send go ahead.
        a.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        // The send stores a row first. Its content joins the field labels and values with the
        // separators.
        SMSSendModel row = db.getSendSMS(db.getLastSMSSendID());
        assertEquals("کشت آبیاری 105 3" + v + date + c + "شماره مزرعه" + v + "تاریخ" + c + "null",
                row.getGroupName() + " " + row.getReportName() + " " + row.getSmsCode() + " " + row.getSmsContentSend());
        // The online path is checked through the server's stored messages for this mobile, matched
        // against the template filled with the value and the row id.
        waitFor(() -> api.getStoredMessages(MOBILE).contains(String.format(text, 3, row.getId())));
        waitFor(() -> find(a.getWindow().getDecorView(), "پیام ارسال شد") != null);
        // Clearing the active network makes the next send take the SMS path.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSupport.smsService();
        SimpleReportWidgetActivity b = form("105");
        find(b.findViewById(R.id.Report), "ارسال").performClick();
        // Results of -1 (PERMISSION_DENIED) must store no new row, so the last id is unchanged,
        // and must show the denial message.
        b.onRequestPermissionsResult(1, perms, new int[]{-1, -1});
        assertEquals(row.getId(), db.getLastSMSSendID());
        idleMain();
        assertNotNull(find(b.getWindow().getDecorView(), b.getString(R.string.send_message_denied)));
        find(b.findViewById(R.id.Report), "ارسال").performClick();
        b.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(db.getAppVariablesValue("SMS_PANEL_NUMBER"), sms.getDestinationAddress());
        // The offline text uses the same template, with value 1 and the next row id.
        assertEquals(String.format(text, 1, row.getId() + 1), sms.getText());
        // Firing the sent intent with RESULT_OK reports the SMS as sent, which must show the same
        // confirmation as the online path.
        sms.getSentIntent().send(Activity.RESULT_OK);
        idleMain();
        assertNotNull(find(b.getWindow().getDecorView(), "پیام ارسال شد"));
    }

    @Test
    public void emptyFieldBlocksOnlyThatSendAndAReportLeftTheCatalogCloses() throws Exception {
        catalog();
        SimpleReportWidgetActivity a = form("101");
        // Report 101 has an empty field, so the send stops at the alert and no permission is
        // requested.
        find(a.findViewById(R.id.Report), "ارسال").performClick();
        assertEquals("لطفاً همه فیلدها را پر کنید", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(a).getLastRequestedPermission());
        // Report 103 does not block, which shows the empty-field check applies only to the form
        // that has one.
        a = form("103");
        find(a.findViewById(R.id.Report), "ارسال").performClick();
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // Code 999 is not in the catalog: the form shows a dialog and finishes once it is
        // dismissed.
        a = form("999");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("دیگر معتبر نیست"));
        d.dismiss();
        idleMain();
        assertTrue(a.isFinishing());
    }
}
