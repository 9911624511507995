/*
 * Robolectric tests for ThirdActivity, opened on its own with a nodeselected extra of
 * group|report, covering the date picker, Clear, refusal of empty fields, permission answers, the
 * SMS text and the stored row. Views are found by small numeric ids: 1 is the date field, 4 the
 * name field and 5 the text area. Each test first registers the isms service and clears the last
 * sent SMS, so the asserts only see this test's messages; permission answers are replayed by
 * calling onRequestPermissionsResult directly with request code 1.
 */
package ir.elnetor.co.sam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older SMS report form, started on its own with "nodeselected" = "group|report". */
@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    static final String[] SEND_SMS = {android.Manifest.permission.SEND_SMS};
    GlobalVariablesClass app = (GlobalVariablesClass) RuntimeEnvironment.getApplication();
    DBHandler db = new DBHandler(app);

    /**
     * Runs before each test, so SmsManager finds its service and a later null check on the last
     * message means nothing was sent in this test.
     */
    @Before
    public void smsService() {
        TestSupport.smsService();
        sms().clearLastSentTextMessageParams();
    }

    ThirdActivity open(String report) {
        // The extra joins the group and the report name with |, in the form the activity reads.
        return Robolectric.buildActivity(ThirdActivity.class, new Intent(app, ThirdActivity.class)
                .putExtra("nodeselected", "تولید شیر|" + report)).setup().get();
    }

    /**
     * Writes only the name (id 4) and the text area (id 5); the other fields keep their hints.
     */
    static void fill(ThirdActivity a, String name, String text) {
        ((EditText) a.findViewById(4)).setText(name);
        new TextAreaView(a).setTextAreaViewContent((RelativeLayout) a.findViewById(5), text);
    }

    static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * Reads the latest dialog without checking that it is showing, unlike the SendRulesTest
     * helper.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void sendsFormBySmsAndShowsRadioResult() throws Exception {
        // One farm puts ~1 after the code in the SMS and that farm's name at the end of the stored
        // content.
        db.addMultiFarm(TestSupport.farm("مزرعه یک"));
        ThirdActivity a = open("شیر روزانه");
        // Id 1 is the date field; clicking it adds the picker fragment, found after the looper
        // runs.
        a.findViewById(1).performClick();
        TestSupport.idleMain();
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // The month is zero based, so 4 shows as 5 in the text.
        picker.setDate(1402, 4, 9);
        picker.performOk();
        fill(a, "گاو۱", "خوب");
        a.findViewById(R.id.btnsend).performClick();
        assertArrayEquals(SEND_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(1, SEND_SMS, new int[]{PERMISSION_GRANTED});

        // The app's phone number is stored as the last panel number and is the SMS destination.
        assertEquals(app.getPhoneNumber(), db.getLastPanelNumber());
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals(app.getPhoneNumber(), sent.getDestinationAddress());
        // The message is code~farm, then the values in field order with the empty count taken from
        // its hint 10, then 1# and the package version.
        assertEquals("101~1 1402/5/9 صبح 10 گاو۱ خوب 1#" + app.getPackageVersion(), sent.getText());
        // Row 1 is the first stored send; its content holds the values, labels and farm, split by
        // $$$.
        SMSSendModel row = db.getSendSMS(1);
        assertEquals("تولید شیر|شیر روزانه|101", row.getGroupName() + "|" + row.getReportName() + "|" + row.getSmsCode());
        assertEquals("1402/5/9||صبح||10||گاو۱||خوب$$$تاریخ||شیفت||تعداد||نام گاو||توضیحات$$$مزرعه یک", row.getSmsContentSend());
        View send = a.findViewById(R.id.btnsend);
        // The button stays disabled until a result for the sent intent arrives.
        assertFalse(send.isEnabled());

        // A radio-off result shows an error dialog, enables the button again and keeps the
        // activity open so the user can retry.
        sent.getSentIntent().send(a, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        TestSupport.idleMain();
        assertEquals(a.getString(R.string.send_message_error_radio_off), dialogText());
        assertTrue(send.isEnabled());
        assertFalse(a.isFinishing());
        // RESULT_OK shows the delivery toast and finishes the activity.
        sent.getSentIntent().send(a, Activity.RESULT_OK, null);
        TestSupport.idleMain();
        assertEquals(a.getString(R.string.send_message_delivery_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void clearEmptyFieldAndRefusedPermission() {
        ThirdActivity a = open("شیر روزانه");
        fill(a, "گاو۱", "خوب");
        // Clear empties both texts and shows the all-clear toast.
        a.findViewById(R.id.btnclear).performClick();
        assertEquals(a.getString(R.string.all_field_clear), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(4)).getText().toString());
        assertEquals("", new TextAreaView(a).getTextAreaViewContent((RelativeLayout) a.findViewById(5)));
        // With the fields now empty, the press shows the empty-field dialog and requests no
        // permission.
        a.findViewById(R.id.btnsend).performClick();
        assertEquals(a.getString(R.string.any_field_isEmpty), dialogText());
        assertNull(shadowOf(a).getLastRequestedPermission());

        fill(a, "گاو۱", "خوب");
        a.findViewById(R.id.btnsend).performClick();
        // A denied answer shows the denied toast, stores no row and sends no SMS.
        a.onRequestPermissionsResult(1, SEND_SMS, new int[]{PERMISSION_DENIED});
        assertEquals(a.getString(R.string.send_message_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getSendSMSCount());
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void twentiethRecordSendsDeviceInfoAndLongTextIsSplit() {
        // Nineteen stored rows make the next send the twentieth, which the test expects to also
        // send a device-info SMS starting with DI and the manufacturer.
        for (int k = 0; k < 19; k++) db.addSendSMS(new SMSSendModel("g", "r", "c", "x", "d"));
        ThirdActivity a = open("شیر روزانه");
        // today is read from the date field's hint, the value sent when the date is left empty;
        // the text is one word repeated twenty times.
        String today = ((EditText) a.findViewById(1)).getHint().toString(), text = "خیلی ".repeat(20).trim();
        fill(a, "گاو۱", text);
        a.findViewById(R.id.btnsend).performClick();
        a.onRequestPermissionsResult(1, SEND_SMS, new int[]{PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams info = sms().getLastSentTextMessageParams();
        assertEquals(app.getPhoneNumber(), info.getDestinationAddress());
        assertTrue(info.getText(), info.getText().startsWith("DI " + android.os.Build.MANUFACTURER + " "));
        ShadowSmsManager.TextMultipartParams parts = sms().getLastSentMultipartTextMessageParams();
        // The long message is split into several parts that join back to the full text; with no
        // farm the code has no ~ suffix, and the number before # is 20.
        assertTrue(parts.getParts().size() > 1);
        assertEquals("101 " + today + " صبح 10 گاو۱ " + text + " 20#" + app.getPackageVersion(), String.join("", parts.getParts()));
    }

    @Test
    public void reportWithoutParamsShowsFarmsAndDownloadedCatalogComesFirst() throws Exception {
        db.addMultiFarm(TestSupport.farm("مزرعه یک"));
        // A press refused for an empty field does not block a later report without fields.
        open("شیر روزانه").findViewById(R.id.btnsend).performClick();
        ThirdActivity a = open("خلاصه امروز");
        // A report without params hides Clear and shows the farm list.
        assertEquals(View.GONE, a.findViewById(R.id.btnclear).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayoutfarmList).getVisibility());
        a.findViewById(R.id.btnsend).performClick();
        assertArrayEquals(SEND_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(1, SEND_SMS, new int[]{PERMISSION_GRANTED});
        // With no fields the message is code~farm, two spaces, then 1# and the version.
        assertEquals("103~1  1#" + app.getPackageVersion(), sms().getLastSentTextMessageParams().getText());

        // A Reports.xml written to the app's XML folder is read ahead of the built-in catalog, so
        // the same report now opens with code 903 and one int field hinted 5.
        try (FileWriter w = new FileWriter(new File(app.getDir("XML", 0), "Reports.xml"))) {
            w.write("<Reports><Software SName=\"s\"><Group GName=\"تولید شیر\"><Report><RName>خلاصه امروز</RName>"
                    + "<RCode>903</RCode><RParam>روز~int~5</RParam></Report></Group></Software></Reports>");
        }
        // Child 1 of the inputs is that field and child 2 the code label.
        LinearLayout inputs = open("خلاصه امروز").findViewById(R.id.linearlayoutparaminputs);
        assertEquals("5", ((EditText) inputs.getChildAt(1)).getHint().toString());
        assertEquals("903", ((TextView) inputs.getChildAt(2)).getText().toString());
    }
}
