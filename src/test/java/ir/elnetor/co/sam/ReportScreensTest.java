/*
 * Robolectric tests that drive the report flow from MainActivity: they start the local API server,
 * let the app download its catalog, open the software list, tap a software row to reach
 * ReportActivity, then fill, send or clear a report form. The static helpers are shared with
 * SendRulesTest and keep state in the static server and samWasThere fields, so softwareList must
 * have run before stop(), which JUnit calls after each test. The form helpers find views by child
 * position inside the pager pages, so they depend on the order in which ReportActivity lays out
 * its inputs, labels and buttons.
 */
package ir.elnetor.co.sam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import apistub.ApiServer;

/** The software list and the reports screen, from MainActivity's report button. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    /**
     * Both permissions a report send asks for; granted() replays a result for this same array with
     * zeros, the platform's PERMISSION_GRANTED, one per entry.
     */
    static final String[] PERMS = {Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The app's folder on external storage; sendsReportOnlineAndStoresIt expects a Reports
     * directory inside it after a send.
     */
    static final File SAM = new File("/sdcard/SAM");
    /**
     * Static so SendRulesTest, which calls these helpers, can stop the same server through a new
     * ReportScreensTest's stop().
     */
    static ApiServer server;
    /**
     * Recorded before the app runs, so stop() deletes SAM only when the test created it and leaves
     * a folder that was already there.
     */
    static boolean samWasThere;
    final Application app = RuntimeEnvironment.getApplication();
    final DBHandler db = new DBHandler(app);

    /** Downloads the catalog as MainActivity does and opens the software list from its button. */
    static SoftwareListActivity softwareList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBHandler db = new DBHandler(app);
        // Checked before MainActivity starts, so stop() can tell a folder the test made from one
        // that existed before.
        samWasThere = SAM.exists();
        // Starts the server on a free port and stores its URL as IP_ADDRESS in the database, which
        // points the app's requests at this machine.
        server = TestSupport.startApi(app);
        // The server keeps messages per mobile number; sendsReportOnlineAndStoresIt reads them
        // back with this same MOBILE.
        db.setUserMobile(TestSupport.MOBILE);
        ((GlobalVariablesClass) app).setPingAddress("127.0.0.1");
        // setupActivity runs create, start and resume, so the buttons exist before they are
        // clicked.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnlistDownload).performClick();
        // waitFor idles the main looper, where background work posts its results, until
        // XML_REPORT_VERSION reads 002; without it the list could open before the catalog is
        // stored.
        TestSupport.waitFor(() -> "002".equals(db.getAppVariablesValue("XML_REPORT_VERSION")));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Activities started during the download were drained just above, so the next recorded
        // start after this click is the one the report button asks for.
        main.findViewById(R.id.btnlistReports).performClick();
        // Robolectric records started intents instead of launching them, so the recorded intent is
        // built into an activity by hand.
        return Robolectric.buildActivity(SoftwareListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps a software row and starts the ReportActivity that was asked for. */
    static ReportActivity reports(int row) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Row 0 is the first software; the click starts ReportActivity, which is taken from the
        // recorded intents below.
        shadowOf((ListView) softwareList().findViewById(R.id.listViewSoftwares)).performItemClick(row);
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The form of the report with that code among the pages the pager holds. */
    static ViewGroup page(ReportActivity a, String code) {
        // Loops with no upper bound: a code on no created page runs past the last child and ends
        // in an exception once getChildAt returns null.
        ViewGroup pager = a.findViewById(R.id.groupViewPager);
        for (int i = 0; ; i++) {
            // Each pager child wraps its form page as child 0; only pages the pager has already
            // created can be found, which is why SendRulesTest moves the pager before looking up
            // report 103.
            ViewGroup page = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            ViewGroup in = (ViewGroup) page.getChildAt(0);
            // The last view in the inputs group is a TextView holding the report code, such as
            // 101, which tells the pages apart.
            if (text(in.getChildAt(in.getChildCount() - 1)).equals(code)) return page;
        }
    }

    /**
     * Child 0 of a page holds the labels and inputs; child 1 holds the farm choices and child 2
     * the Send and Clear buttons.
     */
    static ViewGroup inputs(ReportActivity a, String code) {
        return (ViewGroup) page(a, code).getChildAt(0);
    }

    /**
     * Casts without a check, so it only suits TextView and its subclasses such as Button and
     * EditText.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Fills report 101 on the first page and returns its Send button. */
    static Button fill(ReportActivity a, String name) {
        // The inputs sit at odd indexes; index 5, the count, is left empty, so the sent message
        // carries its hint 10 instead, as sendsReportOnlineAndStoresIt expects.
        ViewGroup in = inputs(a, "101");
        ((EditText) in.getChildAt(1)).setText("1402/1/5");
        ((Spinner) in.getChildAt(3)).setSelection(1);
        ((EditText) in.getChildAt(7)).setText(name);
        // The new TextAreaView only serves as a helper; it writes into the text area that the form
        // already holds at index 9.
        new TextAreaView(a).setTextAreaViewContent((RelativeLayout) in.getChildAt(9), "یادداشت");
        // Marks both permissions granted in the shadow application, the state that the result
        // replayed by granted() stands for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // Send is the first button in the page's button row, child 2.
        return (Button) ((ViewGroup) page(a, "101").getChildAt(2)).getChildAt(0);
    }

    /** What the system does when the user grants the request. */
    static void granted(ReportActivity a) {
        // The result is delivered straight to the callback, which does not clear the Activity's
        // pending-request flag; left set, a later requestPermissions call would be ignored.
        ReflectionHelpers.setField(Activity.class, a, "mHasCurrentPermissionsRequest", false);
        // Request code 1 with a zero for each entry in PERMS, as if the user allowed both.
        a.onRequestPermissionsResult(1, PERMS, new int[]{0, 0});
    }

    static String sentRow(DBHandler db) {
        // Columns are read in this order, so the joined row reads
        // software|group|report|code|content.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT software_name, group_name, report_name, sms_code, sms_content_send FROM send", null);
        // The last row is the newest, the one the test's send added; on an empty table getString
        // throws.
        c.moveToLast();
        return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
    }

    /**
     * Runs after each test, including SendRulesTest's: stops the server that softwareList started
     * and removes SAM only if the test created it.
     */
    @After
    public void stop() {
        server.stop();
        if (!samWasThere) TestSupport.delete(SAM);
    }

    /**
     * Online path: a press shows the sending text and disables the button before any permission
     * answer, then the granted result sends the report to the server and stores a row in send.
     */
    @Test
    public void sendsReportOnlineAndStoresIt() throws Exception {
        ReportActivity a = reports(0);
        Button send = fill(a, "گاو");
        send.performClick();
        assertEquals(a.getString(R.string.sendingSMS), text(send));
        assertFalse(send.isEnabled());
        granted(a);
        // The send completes through background work, so the test idles the looper until the
        // button shows the sent text.
        TestSupport.waitFor(() -> a.getString(R.string.sendedSMS).equals(text(send)));
        // Values follow the code in field order, the empty count is replaced by its hint 10, and
        // the message ends in 1#1.0.002.
        assertEquals("[101 1402/1/5 عصر 10 گاو یادداشت 1#1.0.002]", server.getStoredMessages(TestSupport.MOBILE).toString());
        assertEquals(a.getString(R.string.send_message_delivery_ok), ShadowToast.getTextOfLatestToast());
        // Stored content is the values joined by ||, then $$$, then the labels joined by ||, then
        // $$$ and the farm, which is null here because no farm was added.
        assertEquals("دامداری|تولید شیر|شیر روزانه|101|1402/1/5||عصر||10||گاو||یادداشت$$$تاریخ||شیفت||تعداد||نام گاو||توضیحات$$$null", sentRow(db));
        assertTrue(new File(SAM, "Reports").isDirectory());
    }

    @Test
    public void softwareListShowsReplyCountsAndOpensReports() throws Exception {
        SoftwareListActivity list = softwareList();
        ListView rows = list.findViewById(R.id.listViewSoftwares);
        // Each row is the software name with a reply count in parentheses, zero before any reply
        // is stored.
        assertEquals("دامداری (0)", rows.getAdapter().getItem(0));
        // A send row for another software, plus a reply tied to it by the last send id, should
        // raise only that software's count, to 1.
        db.addSendSMS(new SMSSendModel("زراعت", "کشت", "آبیاری", "105", "1", "1402"));
        db.addReceiveSMS(new SMSReceiveModel(db.getLastSMSSendID(), "ok", "1402"));
        // The open list is reached through the static getInstace and refreshes its counts in
        // place.
        SoftwareListActivity.getInstace().updateSoftwaresCounter();
        assertEquals("زراعت (1)", rows.getAdapter().getItem(1));
        assertEquals("دامداری (0)", rows.getAdapter().getItem(0));
        // The click stores the chosen software under softwareNameSelected in the IsamLocalStorage
        // preferences and starts ReportActivity.
        shadowOf(rows).performItemClick(1);
        assertEquals("زراعت", app.getSharedPreferences("IsamLocalStorage", Context.MODE_PRIVATE).getString("softwareNameSelected", null));
        assertEquals(ReportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupsSwitchPagesAndFabSearchToastsFilteredGroup() throws Exception {
        ReportActivity a = reports(1);
        // The scroll view's single child holds one button per group, in catalog order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.groupScrollView)).getChildAt(0);
        ViewPager pager = a.findViewById(R.id.groupViewPager);
        // Color 7 of appColorArray is the one a selected group button is expected to show.
        int groupColor = a.appColorArray.getColor(7, 0);
        assertEquals("کشت", text(bar.getChildAt(0)));
        assertEquals(groupColor, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("آبیاری", pager.getAdapter().getPageTitle(0));
        // Clicking the second group moves the highlight to it and refills the pager with that
        // group's two reports.
        bar.getChildAt(1).performClick();
        assertEquals(groupColor, ((ColorDrawable) bar.getChildAt(1).getBackground()).getColor());
        assertNotEquals(groupColor, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("انبار", pager.getAdapter().getPageTitle(1));
        // Child 0 of the inputs is the label of the first field of report 106.
        assertEquals("نام محصول", text(inputs(a, "106").getChildAt(0)));
        // the first group holds a single report
        a.findViewById(R.id.fab_fast_menu).performClick();
        // The fast menu is a fragment added by a transaction, so the looper is idled before it is
        // looked up by tag.
        TestSupport.idleMain();
        FABMenu menu = (FABMenu) a.getFragmentManager().findFragmentByTag(ReportActivity.FRAGMENT_REPORT_PICKER);
        ListView list = menu.getView().findViewById(R.id.listViewReportsFab);
        assertEquals(2, list.getAdapter().getCount());
        ((SearchView) menu.getView().findViewById(R.id.searchViewReport)).setQuery("برد", false);
        // List filtering finishes asynchronously, so the test waits until one match is left.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Picking the match shows that report's name in a toast.
        assertEquals("برداشت", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formHasEachFieldTypeDateFromPickerAndClear() throws Exception {
        ReportActivity a = reports(0);
        ViewGroup in = inputs(a, "101");
        EditText date = (EditText) in.getChildAt(1);
        Spinner combo = (Spinner) in.getChildAt(3);
        EditText count = (EditText) in.getChildAt(5);
        EditText name = (EditText) in.getChildAt(7);
        RelativeLayout area = (RelativeLayout) in.getChildAt(9);
        // The date field's hint is today's short Persian date.
        assertEquals(new PersianCalendar().getPersianShortDate(), date.getHint().toString());
        assertEquals("عصر", combo.getAdapter().getItem(1));
        // The count shows its default 10 as a hint, while the name field has no hint at all.
        assertEquals("10", count.getHint().toString());
        assertNull(name.getHint());
        date.performClick();
        // The date click adds the picker fragment, which exists only after the looper runs.
        TestSupport.idleMain();
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // setDate takes a zero-based month, so month 0 shows as 1 in the field.
        picker.setDate(1402, 0, 5);
        picker.performOk();
        assertEquals("1402/1/5", date.getText().toString());
        combo.setSelection(1);
        name.setText("گاو");
        new TextAreaView(a).setTextAreaViewContent(area, "یادداشت");
        ((ViewGroup) page(a, "101").getChildAt(2)).getChildAt(1).performClick();
        // Joining the three texts checks in one assert that all of them are empty.
        assertEquals("", date.getText().toString() + name.getText() + new TextAreaView(a).getTextAreaViewContent(area));
        // Clear also resets the spinner to its first item.
        assertEquals(0, combo.getSelectedItemPosition());
        assertEquals(a.getString(R.string.all_field_clear), ShadowToast.getTextOfLatestToast());
    }
}
