/*
 * Covers the reply flow. Requests are stored as send rows and posted to the local API server;
 * GetMessagesService polls for replies, stores them in the receive table, downloads table replies
 * as xlsx files into the reports folder and posts a notification. SMSActivity, through
 * AdapterSMSsView, then lists each request with its reply. setUp registers the test mobile and
 * starts the server. tearDown stops it, removes the two fixed xlsx names the tests may create, and
 * deletes the SAM folders only when this test created them. The last test checks that destroying
 * the service ends its polling thread and that a new start polls again.
 */
package ir.elnetor.co.sam;

import static ir.elnetor.co.sam.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
    static final File REPORTS = new File("/sdcard/SAM/Reports");
    /**
     * The group and two report names the requests and their expected titles share.
     */
    static final String G = "تولید شیر", R1 = "شیر روزانه", R2 = "شیر گله";
    Application app;
    DBHandler db;
    ApiServer server;
    boolean madeDirs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DBHandler(app);
        db.setUserMobile(MOBILE);
        server = startApi(app);
        // Records whether the SAM folder was missing before the test, so tearDown removes only
        // folders it created.
        madeDirs = !REPORTS.getParentFile().exists();
    }

    @After
    public void tearDown() {
        server.stop();
        for (String name : new String[]{"1000001", "1000002"}) delete(new File(REPORTS, name + ".xlsx"));
        if (madeDirs) {
            // File.delete removes only empty directories, so the reports folder goes first and
            // then its parent.
            REPORTS.delete();
            REPORTS.getParentFile().delete();
        }
    }

    /** Stores a request row and posts its text as the app does; returns the row id. */
    int request(String report, String code, String content, String values) throws Exception {
        db.addSendSMS(new SMSSendModel("دامداری", G, report, code, content, new PersianDateTime().getNow()));
        // The new row's id travels at the end of the message, so a reply can be tied back to this
        // request.
        int id = db.getLastSMSSendID();
        HttpURLConnection c = (HttpURLConnection) new URL(db.getAppVariablesValue("IP_ADDRESS") + "/insert/message/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The message is the code, the values, a space, the row id and #1.0.002; for example,
            // code 102 with no values and id 13 gives 102 13#1.0.002.
            out.write(new JSONObject().put("mobile", MOBILE).put("message", code + values + " " + id + "#1.0.002")
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return id;
    }

    String fileSize(int id) {
        // Returns null while the receive row does not exist yet, which lets the waits tell whether
        // a reply has been stored.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT file_size FROM receive WHERE id = " + id, null);
        String size = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return size;
    }

    @Test
    public void onePollingRoundStoresAcknowledgesDownloadsAndNotifies() throws Exception {
        new CreateAppDirectories().run();
        // request ids 12 and 13: the replies' recIDs are "12n1" (text) and "13t2" (table)
        db.getWritableDatabase().execSQL("INSERT INTO sqlite_sequence(name, seq) VALUES('send', 11)");
        int text = request(R1, "101", "صبح||10$$$شیفت||تعداد$$$null", " صبح 10");
        int table = request(R2, "102", "$$$$$$null", "");
        assertEquals(12, text);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Starting MainActivity starts GetMessagesService.
        assertEquals(GetMessagesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SMSActivity list = Robolectric.setupActivity(SMSActivity.class);
        Robolectric.buildActivity(SoftwareListActivity.class).setup().destroy();
        Button counter = main.findViewById(R.id.btnlistSMSs);
        assertTrue(counter.getText().toString().endsWith("(0)"));

        // The service is started by hand. The wait ends once the counter shows two replies and the
        // table reply has a file size.
        Robolectric.buildService(GetMessagesService.class).create().startCommand(0, 1);
        waitFor(() -> counter.getText().toString().endsWith("(2)") && fileSize(table) != null);

        List<SMSReceiveModel> replies = db.getReceiveSMSS();
        assertEquals(Files.readString(new File("stubs/api-server/data/answers/101.txt").toPath()).trim(),
                replies.get(0).getSmsContentReceive());
        assertEquals(Arrays.asList(text, table), Arrays.asList(replies.get(0).getId(), replies.get(1).getId()));
        // A text reply stores size 0. The table reply's content is a seven-digit file name whose
        // xlsx matches the stub byte for byte (mismatch -1), and its size is stored as 1.63.
        assertEquals("0", fileSize(text));
        String name = replies.get(1).getSmsContentReceive();
        assertTrue(name.matches("\\d{7}"));
        File xlsx = new File(REPORTS, name + ".xlsx");
        assertEquals(-1, Files.mismatch(xlsx.toPath(), new File("stubs/api-server/data/answers/102.xlsx").toPath()));
        assertEquals("1.63", fileSize(table));
        // After the round no download is pending and needGetMessageRun is false.
        assertEquals(0, db.getCountOfDownloadXLSX());
        assertFalse(db.needGetMessageRun());
        // acknowledged: the stand-in hands them out no more
        assertEquals("{\"rows\":[]}", new HttpHandler(8000).makeServiceCall(
                db.getAppVariablesValue("IP_ADDRESS") + "/read/message/" + MOBILE.substring(1), "GET"));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is for the table reply: the title is group and report name, and
        // the text is the file name.
        Notification last = posted.get(posted.size() - 1);
        assertEquals(G + " - " + R2, last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(name, last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The list already open in SMSActivity now holds both replies.
        assertEquals(2, ((ListView) list.findViewById(R.id.listViewSMSs)).getAdapter().getCount());
    }

    @Test
    public void smsButtonOpensTheListOfRequestsWithReplies() {
        // Sent content is the values joined by ||, then $$$, the labels joined by ||, then $$$ and
        // a farm name, or null for none. Row 1 shows how this renders: the farm line, then each
        // label with its value.
        db.addSendSMS(new SMSSendModel("دامداری", G, R1, "101", "صبح||10$$$شیفت||تعداد$$$مزرعه ۱", "1403/01/02 10:00:00"));
        db.addReceiveSMS(new SMSReceiveModel(1, "۲۴ لیتر", "1403/01/02 10:30:15", "0"));
        db.addSendSMS(new SMSSendModel("دامداری", G, R2, "102", "$$$$$$null", "1403/01/02 11:00:00"));
        db.addReceiveSMS(new SMSReceiveModel(2, "1000009", "1403/01/03 08:05:00", "1.5"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnlistSMSs).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSActivity.class.getName(), started.getComponent().getClassName());

        SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, started).setup().get();
        // getInstace returns the SMSActivity that is running.
        assertSame(sms, SMSActivity.getInstace());
        List<String> row1 = row(sms, 0), row2 = row(sms, 1);
        assertEquals(Arrays.asList(R1, "1403/01/02 (10:30:15)",
                app.getString(R.string.coName) + ": مزرعه ۱\nشیفت: صبح  تعداد: 10  ", "۲۴ لیتر"), row1);
        assertEquals(Arrays.asList(R2, "1403/01/03 (08:05:00)", app.getString(R.string.no_params), "1000009"), row2);
    }

    static List<String> row(SMSActivity sms, int position) {
        ListView list = sms.findViewById(R.id.listViewSMSs);
        android.view.View v = list.getAdapter().getView(position, null, list);
        return Arrays.asList(((TextView) v.findViewById(R.id.textViewTitle)).getText().toString(),
                ((TextView) v.findViewById(R.id.textViewDateTime)).getText().toString(),
                ((TextView) v.findViewById(R.id.textViewParams)).getText().toString(),
                ((TextView) v.findViewById(R.id.textViewResult)).getText().toString());
    }

    @Test
    public void adapterResetsTheNoParamsFlagPerRow() {
        // farmOnly has a farm but no values, so its text is the farm line and then the no-params
        // text. withParams has no farm, so it gets only label: value pairs, each followed by two
        // spaces. Putting both in one adapter checks that the first row's state does not carry
        // over to the second.
        SMSsViewModel farmOnly = new SMSsViewModel(), withParams = new SMSsViewModel();
        farmOnly.setSmsContentSend("$$$$$$مزرعه ۲");
        withParams.setSmsContentSend("5||7$$$a||b$$$null");
        for (SMSsViewModel m : new SMSsViewModel[]{farmOnly, withParams}) {
            m.setReportName("r");
            m.setSmsDateReceive("1403/01/02 10:30:15");
            m.setSmsContentReceive("x");
        }
        AdapterSMSsView adapter = new AdapterSMSsView(app, R.layout.smss_view, Arrays.asList(farmOnly, withParams));
        TextView p0 = adapter.getView(0, null, null).findViewById(R.id.textViewParams);
        TextView p1 = adapter.getView(1, null, null).findViewById(R.id.textViewParams);
        assertEquals(app.getString(R.string.coName) + ": مزرعه ۲\n" + app.getString(R.string.no_params), p0.getText().toString());
        assertEquals("a: 5  b: 7  ", p1.getText().toString());
    }

    @Test
    public void pendingTablesAreDownloadedByLaterRoundsAndRepliesEndPolling() throws Exception {
        new CreateAppDirectories().run();
        assertFalse(db.needGetMessageRun());
        int id = request(R2, "102", "$$$$$$null", "");
        // The flag turns true once a request has been posted.
        assertTrue(db.needGetMessageRun());
        // a table reply stored earlier whose file was not fetched, and one the API no longer has
        db.addReceiveSMSAPI(new SMSReceiveModel(id, "1000001", "1403/01/02 10:30:15"));
        db.addReceiveSMSAPI(new SMSReceiveModel(id + 1, "9999999", "1403/01/02 10:30:15"));
        db.addReceiveSMS(new SMSReceiveModel(id + 2, "text", "1403/01/02 10:30:15", "0"));
        assertFalse(db.needGetMessageRun());
        assertEquals(Arrays.asList("1000001", "9999999"), db.getReceiveSMSContent());
        assertEquals("9999999", db.getReceiveSMSContent(String.valueOf(id + 1)));

        Robolectric.buildService(GetMessagesService.class).create().startCommand(0, 1);
        // The round fetches 1000001, which the API still has, and stores its size. 9999999 cannot
        // be fetched, so it stays listed, no file is made for it, and one download remains
        // pending.
        waitFor(() -> db.getCountOfDownloadXLSX() == 1);
        assertEquals(Collections.singletonList("9999999"), db.getReceiveSMSContent());
        assertEquals("1.63", fileSize(id));
        assertTrue(new File(REPORTS, "1000001.xlsx").isFile());
        assertFalse(new File(REPORTS, "9999999.xlsx").exists());
    }

    /** The service's polling threads that are alive now. */
    static List<Thread> pollers() {
        // Selects live threads whose stack trace contains GetMessagesService$1.run.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.toString(e.getValue()).contains("GetMessagesService$1.run"))
                .map(java.util.Map.Entry::getKey).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void destroyingTheServiceEndsItsPollingAndAStartPollsAgain() {
        List<Thread> before = pollers();
        org.robolectric.android.controller.ServiceController<GetMessagesService> service =
                Robolectric.buildService(GetMessagesService.class).create().startCommand(0, 1);
        // Threads alive before the start are excluded, so started holds only the new poller.
        // destroy must end that thread, and a fresh start must create a different one.
        waitFor(() -> pollers().size() > before.size());
        List<Thread> started = pollers();
        started.removeAll(before);
        service.destroy();
        waitFor(() -> !started.get(0).isAlive());
        Robolectric.buildService(GetMessagesService.class).create().startCommand(0, 1);
        waitFor(() -> pollers().stream().anyMatch(t -> !before.contains(t) && t != started.get(0)));
    }
}
