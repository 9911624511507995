/*
 * Robolectric tests for the cases where a report send is refused or falls back, reusing the
 * ReportScreensTest helpers and its static server; each test starts through reports(), and cleanup
 * is handed to ReportScreensTest.stop(). One test checks that an empty field without a hint stops
 * a send without a permission request or a stored row, while a report without fields can still be
 * sent afterwards. The other makes the API fail, then removes the network and sends the report by
 * SMS with a chosen farm, covering a denied permission and a radio error.
 */
package ir.elnetor.co.sam;

import static ir.elnetor.co.sam.ReportScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The rules a report request rests on: field checks, farms, and the API and SMS paths. */
@RunWith(RobolectricTestRunner.class)
public class SendRulesTest {
    final Context app = RuntimeEnvironment.getApplication();
    final DBHandler db = new DBHandler(app);

    @After
    public void stop() {
        // A fresh instance is enough because the server and samWasThere are static.
        new ReportScreensTest().stop();
    }

    /**
     * Returns the latest dialog's message only while it is showing, and null otherwise, so a
     * dismissed dialog does not count.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void emptyFieldWithoutHintStopsSendingOnlyThatTry() throws Exception {
        ReportActivity a = reports(0);
        // An empty name has no hint to fall back on, so this press must be refused.
        Button send = fill(a, "");
        send.performClick();
        assertEquals(a.getString(R.string.any_field_isEmpty), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) inputs(a, "101").getChildAt(7)).setText("گاو");
        // With the name filled, the emptied text area, which has no hint either, still refuses the
        // send.
        new TextAreaView(a).setTextAreaViewContent((RelativeLayout) inputs(a, "101").getChildAt(9), "");
        send.performClick();
        assertEquals(a.getString(R.string.any_field_isEmpty), dialogText());
        // A refused try leaves the button enabled with its send text, asks for no permission and
        // stores no row.
        assertEquals(a.getString(R.string.sendSMS) + true, text(send) + send.isEnabled());
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertEquals(0, db.getSendSMSCount());
        // the report without params is sent after the failed try
        ((ViewPager) a.findViewById(R.id.groupViewPager)).setCurrentItem(2);
        // A ViewPager only builds pages near its current item, so it moves to item 2 and the
        // looper runs before page() looks for report 103.
        TestSupport.idleMain();
        ((ViewGroup) page(a, "103").getChildAt(2)).getChildAt(0).performClick();
        assertNotNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void failedApiResetsButtonAndOfflineSendsSmsWithFarm() throws Exception {
        // Two farms make the form show a radio group of farm choices.
        db.addMultiFarm(TestSupport.farm("مزرعه یک"));
        db.addMultiFarm(TestSupport.farm("مزرعه دو"));
        // The SMS path sends to this stored panel number.
        db.updateAppVariablesRecord("SMS_PANEL_NUMBER", "09350000000");
        ReportActivity a = reports(0);
        // The radio with id 2 is found and its parent taken as the group; checking id 2 picks the
        // second farm, which shows up as ~2 after the code in the SMS.
        RadioGroup farms = (RadioGroup) page(a, "101").getChildAt(1).findViewById(2).getParent();
        assertEquals(2, farms.getChildCount());
        farms.check(2);
        Button send = fill(a, "گاو");
        // With the server stopped the API call fails; the test waits until the button is enabled
        // again and a toast has appeared.
        server.stop();
        send.performClick();
        granted(a);
        TestSupport.waitFor(() -> send.isEnabled());
        assertEquals(a.getString(R.string.sendSMS), text(send));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اینترنت"));
        // With no active network, the next press takes the SMS path.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // SmsManager needs the isms service, which Robolectric does not provide.
        TestSupport.smsService();
        send.performClick();
        // Replays a denial, -1 for both permissions, after clearing the pending flag by hand as
        // granted() does.
        ReflectionHelpers.setField(Activity.class, a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(1, PERMS, new int[]{-1, -1});
        assertEquals(a.getString(R.string.send_message_denied), ShadowToast.getTextOfLatestToast());
        // After the failed online try and the denied SMS try, the send table holds one row.
        assertEquals(a.getString(R.string.sendSMS) + true + 1, text(send) + send.isEnabled() + db.getSendSMSCount());
        send.performClick();
        granted(a);
        // The SMS goes to the panel number with ~2 after the code for the chosen farm, and the
        // stored row ends with that farm's name.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("09350000000", sms.getDestinationAddress());
        assertEquals("101~2 1402/1/5 عصر 10 گاو یادداشت 2#1.0.002", sms.getText());
        assertTrue(sentRow(db).endsWith("$$$مزرعه دو"));
        // Firing the sent intent with RESULT_ERROR_RADIO_OFF should show the radio-off dialog and
        // make the button ready again.
        sms.getSentIntent().send(SmsManager.RESULT_ERROR_RADIO_OFF);
        TestSupport.idleMain();
        assertEquals(a.getString(R.string.send_message_error_radio_off), dialogText());
        assertEquals(a.getString(R.string.sendSMS) + true, text(send) + send.isEnabled());
    }
}
