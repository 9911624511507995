/*
 * Exercises MainActivity through Robolectric. It covers the start screen with its shortcut
 * broadcast and step-by-step guide, the toolbar menu pages and registration in MenuActivity, and
 * downloading the report catalog from a local API server started by TestSupport. startWithApi
 * starts that server, stores a mobile number and points the ping at the loopback host, then
 * creates the activity. download clicks the button and polls until the requested orientation
 * becomes sensor, which marks the end of a download. tearDown stops the server if one is running;
 * downloadRefused stops it itself to reach the unreachable-server case.
 */
package ir.elnetor.co.sam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apistub.ApiServer;
import me.toptas.fancyshowcase.FancyShowCaseView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    DBHandler db;
    ApiServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHandler(app);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    String str(int id) {
        return app.getString(id);
    }

    /**
     * Counts the launcher install-shortcut broadcasts the app has sent so far.
     */
    long shortcutBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    /**
     * The guide is added as a direct child of the window's decor view; returns the first such
     * child, or null when no guide is showing.
     */
    FancyShowCaseView guide(MainActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        return null;
    }

    @Test
    public void mainScreenFirstRun() {
        MainActivity.isFirstRun = false;
        assertTrue(app instanceof GlobalVariablesClass);
        // Before any download the catalog version is 000 and the app version 1.0; the version line
        // joins them as 1.0.000.
        assertEquals("000", db.getAppVariablesValue("XML_REPORT_VERSION"));
        assertEquals("1.0", db.getAppVariablesValue("APP_VERSION"));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(str(R.string.app_name_fa), a.getSupportActionBar().getTitle());
        assertEquals("(" + str(R.string.app_name_fa_full) + ")", a.getSupportActionBar().getSubtitle());
        assertEquals(str(R.string.app_version) + " : 1.0.000", ((TextView) a.findViewById(R.id.textViewVersion)).getText().toString());
        for (int id : new int[]{R.id.btnlistReports, R.id.btnlistSMSs, R.id.btnlistDownload})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        assertEquals(1, shortcutBroadcasts());
        // Each click on the guide, followed by idling the main looper, replaces it with the next
        // step in this order. After the fifth step no guide is left.
        for (int id : new int[]{R.string.welcome_screen, R.string.guide_register, R.string.guide_report_list,
                R.string.guide_sms_show, R.string.guide_report_download}) {
            FancyShowCaseView g = guide(a);
            assertTrue(((TextView) g.getChildAt(0)).getText().toString().contains(str(id)));
            g.performClick();
            ShadowLooper.shadowMainLooper().idle();
        }
        assertNull(guide(a));
        // A second start sends no further shortcut, so the count stays at 1.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void menuPages() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Each pair is a menu item and the text its page must show; extras lists the expected
        // menuSelect value at the same index.
        int[][] pages = {{R.id.action_appGuide, R.string.guide_text}, {R.id.action_aboutUs, R.string.about_us_text},
                {R.id.action_contactUs, R.string.contact_us_text}};
        String[] extras = {"Guide", "AboutUs", "ContactUs"};
        for (int i = 0; i < pages.length; i++) {
            // The item starts an activity whose intent carries menuSelect; that intent is then
            // used to build the MenuActivity whose text is read.
            toolbar.getMenu().performIdentifierAction(pages[i][0], 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(extras[i], intent.getStringExtra("menuSelect"));
            MenuActivity m = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
            assertEquals(str(pages[i][1]), ((TextView) m.findViewById(R.id.textViewMenuPage)).getText().toString());
        }
    }

    @Test
    public void register() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_register, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("Register", intent.getStringExtra("menuSelect"));
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        EditText mobile = m.findViewById(R.id.editTextMobile);
        // With an empty mobile the click shows a toast, stores nothing and keeps the page open; a
        // filled mobile is stored and the page finishes.
        m.findViewById(R.id.buttonRegister).performClick();
        assertEquals(str(R.string.register_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getUserMobile());
        assertFalse(m.isFinishing());
        mobile.setText(TestSupport.MOBILE);
        m.findViewById(R.id.buttonRegister).performClick();
        assertEquals(TestSupport.MOBILE, db.getUserMobile());
        assertTrue(m.isFinishing());
    }

    /** Clicks the download button and waits until GetXMLFiles has finished. */
    void download(MainActivity a) {
        // Resetting the orientation first makes the later change to sensor a usable end marker,
        // even for a second download.
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        a.findViewById(R.id.btnlistDownload).performClick();
        // The ping runs off the main thread: the click returns before the download starts.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        // The button stays disabled while the download is in progress.
        assertFalse(a.findViewById(R.id.btnlistDownload).isEnabled());
        TestSupport.waitFor(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    MainActivity startWithApi(String mobile) throws Exception {
        server = TestSupport.startApi(app);
        db.setUserMobile(mobile);
        ((GlobalVariablesClass) app).setPingAddress("127.0.0.1");
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void catalogUpdate() throws Exception {
        MainActivity a = startWithApi(TestSupport.MOBILE);
        // The reports button tells of a missing catalog until one is downloaded.
        a.findViewById(R.id.btnlistReports).performClick();
        assertEquals(str(R.string.xmlfile_message_not_exist), ShadowToast.getTextOfLatestToast());
        download(a);
        // Once a catalog exists the reports button shows no toast, so the toast count is compared
        // before and after the click.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnlistReports).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The downloaded catalog is version 002, and the version line becomes 1.0.002. The update
        // date shown is the stored one, and it differs from the fixed text checked next.
        assertEquals("002", db.getAppVariablesValue("XML_REPORT_VERSION"));
        assertEquals(str(R.string.ftp_xml_download_finish), text(a, R.id.textViewXmlDownloadState));
        assertEquals(str(R.string.app_version) + " : 1.0.002", text(a, R.id.textViewVersion));
        assertEquals(str(R.string.xml_update_date) + " : " + db.getAppVariablesValue("XML_REPORT_UPDATE_DATE"),
                text(a, R.id.textViewXmlUpdateDate));
        assertNotEquals("نسخه نمونه", db.getAppVariablesValue("XML_REPORT_UPDATE_DATE"));
        assertEquals("[دامداری, زراعت]", db.getXmlSoftwaresName().toString());
        assertEquals("[تولید شیر]", db.getXmlGroupsName("دامداری").toString());
        assertEquals("[کشت, برداشت]", db.getXmlGroupsName("زراعت").toString());
        assertEquals("[شیر روزانه, شیر گله, خلاصه امروز]", db.getXmlReportsName("دامداری", "تولید شیر").toString());
        assertFalse(db.validateRCode("104"));
        // The controls come back when the message has faded out.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(4));
        // After four seconds of main-looper time the button is enabled again and the state line is
        // gone.
        assertTrue(a.findViewById(R.id.btnlistDownload).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.textViewXmlDownloadState).getVisibility());
        // A second download of the same version reports the latest-version message and leaves the
        // version line as it was.
        download(a);
        assertEquals(str(R.string.ftp_xml_lastest_version), text(a, R.id.textViewXmlDownloadState));
        assertEquals(str(R.string.app_version) + " : 1.0.002", text(a, R.id.textViewVersion));
        // A later start shows the downloaded catalog's version.
        assertEquals(str(R.string.app_version) + " : 1.0.002", text(Robolectric.setupActivity(MainActivity.class), R.id.textViewVersion));
    }

    @Test
    public void downloadRefused() throws Exception {
        // The API refuses this number. The dialog shows the not-registered message with its braces
        // removed, and the catalog version stays at 000.
        MainActivity a = startWithApi("09350000000");
        download(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.fail_xml_download_not_register).replaceAll("[{}]", ""),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(str(R.string.ftp_not_register), text(a, R.id.textViewXmlDownloadState));
        assertEquals("000", db.getAppVariablesValue("XML_REPORT_VERSION"));

        db.setUserMobile(TestSupport.MOBILE);
        // With the app version lowered to 0.9, the old-version message appears in both the state
        // line and the version line, and no catalog is stored.
        db.updateAppVariablesRecord("APP_VERSION", "0.9");
        download(a);
        assertEquals(str(R.string.ftp_app_version_is_old), text(a, R.id.textViewXmlDownloadState));
        assertEquals(str(R.string.ftp_app_version_is_old), text(a, R.id.textViewVersion));
        assertEquals("000", db.getAppVariablesValue("XML_REPORT_VERSION"));

        db.updateAppVariablesRecord("APP_VERSION", "1.0");
        // With the server stopped, and set to null so tearDown skips it, the download ends in the
        // internet warning and the disconnect toast.
        server.stop();
        server = null;
        download(a);
        assertEquals(str(R.string.warning_internet_connect), text(a, R.id.textViewXmlDownloadState));
        assertEquals(str(R.string.internet_message_disconnect).replaceAll("[{}]", ""), ShadowToast.getTextOfLatestToast());
        assertEquals("000", db.getAppVariablesValue("XML_REPORT_VERSION"));

        // No mobile or wifi network: no download starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager's mobile and wifi. With both disconnected, the
        // click ends in the disconnect toast, the orientation stays unchanged and the button is
        // enabled again.
        for (int type = 0; type < 2; type++)
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Clearing earlier toasts makes the wait see only the toast from this click.
        ShadowToast.reset();
        a.findViewById(R.id.btnlistDownload).performClick();
        TestSupport.waitFor(() -> str(R.string.internet_message_disconnect).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertTrue(a.findViewById(R.id.btnlistDownload).isEnabled());
    }

    @Test
    public void downloadOnWifiWithoutMobileRadio() throws Exception {
        MainActivity a = startWithApi(TestSupport.MOBILE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network info while wifi is connected checks that wifi alone is
        // enough to download the catalog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        download(a);
        assertEquals("002", db.getAppVariablesValue("XML_REPORT_VERSION"));
    }
}
