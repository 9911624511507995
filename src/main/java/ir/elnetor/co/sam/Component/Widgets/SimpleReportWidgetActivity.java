/*
 * Shows the form for one report picked through a home-screen widget and sends the filled-in values
 * to a server or, when offline, by SMS. onCreate reads the widget id from the launching Intent,
 * looks up the report code saved for that widget, loads the report's fields from DBHandler, builds
 * the form with FormCreatorView and registers a receiver for SMS send results. sendContent keeps
 * the values and the send button, then asks for permissions; onRequestPermissionsResult stores the
 * message in the database and sends it through apiSend when connected or smsSend otherwise.
 * Outcomes are shown as Snackbars or dialogs on the send button, whose label and enabled state are
 * reset afterwards.
 */
package ir.elnetor.co.sam.Component.Widgets;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import ir.elnetor.co.sam.ColorPhrase;
import ir.elnetor.co.sam.CreateAppDirectories;
import ir.elnetor.co.sam.DBHandler;
import ir.elnetor.co.sam.GlobalVariablesClass;
import ir.elnetor.co.sam.InternetConnection;
import ir.elnetor.co.sam.PersianDateTime;
import ir.elnetor.co.sam.R;
import ir.elnetor.co.sam.SMSSendModel;
import ir.elnetor.co.sam.utils.FormCreatorView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleReportWidgetActivity extends AppCompatActivity {

    Context context = SimpleReportWidgetActivity.this;
    DBHandler db;
    JSONObject report = new JSONObject();
    String softwareName;
    String groupName;
    String reportName;
    String reportCode;
    String contentDividerCode;
    String valueDividerCode;
    JSONArray reportParams;
    Toolbar toolbar;
    LinearLayout linearLayoutContent;
    Button btnSend;

    /**
     * Receives the SMS_SENT broadcasts that smsSend attaches to outgoing messages; registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiverSend;
    /**
     * Action shared by the sent PendingIntents and the receiver's IntentFilter; both must use the
     * same string for results to arrive.
     */
    String SMS_SENT = "SMS_SENT";


    /**
     * Filled in onCreate from the application object; dividerCode separates the database id from
     * packageVersion at the end of each sent message.
     */
    String dividerCode;
    String packageVersion;
    String IP_ADDRESS;
    String phoneNumber;

    /**
     * These four are set by sendContent and read by onRequestPermissionsResult, which has no other
     * way to get the values the user entered.
     */
    String preContentSMS;
    String selectedFarm;
    List<String> smsContent;
    List<String> paramNames;
    static boolean requestCodeP = false;
    /**
     * Static, so once cleared after the first permission result it stays false for later instances
     * in the same process.
     */
    static boolean firstRun = true;

    /**
     * Stores the values to send, then asks for SMS and storage permission. The real send happens
     * in onRequestPermissionsResult, which sends offline only with the SMS permission granted, so
     * always returns true.
     */
    public boolean sendContent(String contentSMS, String farm, String rName, String rCode,
                               List<String> contentValue, List<String> paramN, Button bSend) {
        preContentSMS = contentSMS;
        selectedFarm = farm;
        reportName = rName;
        reportCode = rCode;
        smsContent = contentValue;
        paramNames = paramN;
        btnSend = bSend;
        ActivityCompat.requestPermissions(SimpleReportWidgetActivity.this,
                new String[]{Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);

        return true;
    }


    /**
     * Anchors the Snackbar on btnSend, so sendContent must have set the button before this runs;
     * with isEnabledButton the button also gets its send label back and is enabled again.
     */
    public void toastOralertDialog(boolean isToast, String Msg, boolean isEnabledButton) {
        if (isToast == true) {
            Snackbar.make(btnSend, Msg, Snackbar.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(context).setMessage(Msg).show();
        }
        if (isEnabledButton == true) {
            btnSend.setText(getResources().getString(R.string.sendSMS));
            btnSend.setEnabled(true);
        }
    }


    /**
     * Joins the items with Divider between them and none at the ends: ["a","b","c"] with "|" gives
     * "a|b|c"; one item gives just that item and an empty list gives "".
     */
    public String createArrayIntoText(List<String> listText, String Divider) {
        String routText = new String();
        if (listText.size() < 1) return "";
        int i = 0;
        for (String itemText : listText) {
            if (i == 0) {
                routText = itemText;
            } else {
                routText = routText + Divider + itemText;
            }
            i++;
        }
        return routText;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Offline the report can only go by SMS, so a refused SMS permission stores and sends nothing.
        if ((grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !new InternetConnection((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).isConnected()) {
            // Reached when grantResults[0], the SEND_SMS answer, is missing or refused and there
            // is no connection; the button is reset so the user can try again.
            toastOralertDialog(true, getResources().getString(R.string.send_message_denied), true);
            return;
        }
        //New InstanceFile creator
        CreateAppDirectories cAD = new CreateAppDirectories();
        cAD.run();

        //Save Message in Database for Sending
        PersianDateTime persianDateTime = new PersianDateTime();
        // Stored before sending so the new row's id can go into the message. The stored text is
        // three parts joined by contentDividerCode: the values joined by valueDividerCode, the
        // parameter names joined the same way, then selectedFarm; e.g. values [5, 7] and names [a,
        // b] give "5" v "7" c "a" v "b" c farm, where v and c stand for the two dividers.
        db.addSendSMS(new SMSSendModel(
                softwareName,
                groupName,
                reportName,
                reportCode,
                (createArrayIntoText(smsContent, valueDividerCode) + contentDividerCode + createArrayIntoText(paramNames, valueDividerCode) + contentDividerCode + selectedFarm),
                persianDateTime.getNow()));

        // Reads back the row just inserted, by the last id, only to log it beside the values still
        // held in memory.
        SMSSendModel smsSendModel = db.getSendSMS(db.getLastSMSSendID());
        Log.e("XXDataBase Insert",
                smsSendModel.getId() + "\n"
                        + smsSendModel.getSoftwareName() + " ?? " + softwareName + "\n"
                        + smsSendModel.getGroupName() + " ?? " + groupName + "\n"
                        + smsSendModel.getReportName() + " ?? " + reportName + "\n"
                        + smsSendModel.getSmsCode() + "\n"
                        + smsSendModel.getSmsContentSend() + "\n"
                        + " INSERT AT " + smsSendModel.getSmsDateSend());

        // The outgoing text is the prefix, a space, the values joined by single spaces, a space,
        // the id of the row just stored, dividerCode and packageVersion; e.g. prefix "R1", values
        // [5, 7] and id 12 give "R1 5 7 12" followed by dividerCode and packageVersion.
        preContentSMS = preContentSMS + " " + createArrayIntoText(smsContent, " ") + " " + db.getLastSMSSendID() + dividerCode + packageVersion;

        Log.e("XXSMSContent", smsContent + " SIZE: " + preContentSMS.length());
        Log.e("XXSMSContent Full", preContentSMS);
        // Connectivity is read again because the earlier test runs only when SEND_SMS was refused;
        // being offline here therefore means SEND_SMS was granted.
        ConnectivityManager Connected = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        InternetConnection InternetConnected = new InternetConnection(Connected);
        boolean isInternet = InternetConnected.isConnected();
        // Send through the server when online, otherwise fall back to SMS
        if (isInternet) {
            // Runs the POST on a background thread; the outcome is shown on the button in
            // apiSend.onPostExecute.
            new apiSend().execute(db.getUserMobile(), preContentSMS);
        } else {
            smsSend(preContentSMS);
        }
        if (firstRun) {
            firstRun = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.widget_activity_simple_report);
        linearLayoutContent = findViewById(R.id.Report);



        db = new DBHandler(context);
        Bundle data = getIntent().getExtras();
        // SimpleReportWidget puts the widget id under APP_WIDGET_ID_TAG; the id keys the title and
        // report code saved for that widget.
        int appWidgetId = data.getInt(SimpleReportWidget.APP_WIDGET_ID_TAG);
        String[] loadTitleAndCode = SimpleReportWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
        //second = Report Code ID
        reportCode = loadTitleAndCode[1];

        // With a known code, the software, group, report name and field list are read from the
        // report JSON; otherwise a dialog explains the problem, and both its OK button and any
        // dismissal close the activity.
        if (db.validateRCode(reportCode)) {
            try {
                report = db.getReport(reportCode);
                softwareName = report.getString("SoftwareName");
                groupName = report.getString("GroupName");
                reportName = report.getString("ReportName");
                reportParams = report.getJSONArray("ReportParams");
            } catch (JSONException e) {
                Log.e("Error in getReport", e.toString());
                e.printStackTrace();
            }

        } else {
            Log.e("Report Fail", "report Code Invalied");
            new AlertDialog.Builder(context)
                    .setMessage(ColorPhrase.coloringString(
                            (getResources().getString(R.string.appwidget_message_report_code_invalidate)),
                            getResources().getString(R.string.color_text_guide_marker),
                            getResources().getColor(R.color.colorHarmonic1)
                            , getResources().getColor(R.color.colorString)))
                    .setPositiveButton(getResources().getString(R.string.alert_delete_sms_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SimpleReportWidgetActivity.this.finish();

                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SimpleReportWidgetActivity.this.finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_menu_help)
                    .show();
        }

        // Joins the app version and the report XML version with a dot, e.g. "3" and "14" give
        // "3.14"; this string ends every sent message.
        packageVersion = db.getAppVariablesValue("APP_VERSION") + "." + db.getAppVariablesValue("XML_REPORT_VERSION");
        // IP_ADDRESS is the base of the server URL in apiSend, and phoneNumber is the SMS
        // destination in smsSend.
        IP_ADDRESS = db.getAppVariablesValue("IP_ADDRESS");
        phoneNumber = db.getAppVariablesValue("SMS_PANEL_NUMBER");
        try {
            String typeActivity = "SimpleWidgetActivity";
            // Builds the report's input fields into linearLayoutContent from reportParams; the
            // constructed object is not kept.
            new FormCreatorView(context, linearLayoutContent,
                    reportParams, reportCode, typeActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(reportName);
        toolbar.setSubtitle(groupName);
        setSupportActionBar(toolbar);
        // The application object must be a GlobalVariablesClass for these casts to succeed.
        dividerCode = ((GlobalVariablesClass) this.getApplication()).getDividerCode();
        contentDividerCode = ((GlobalVariablesClass) this.getApplication()).getContentDividerCode();
        valueDividerCode = ((GlobalVariablesClass) this.getApplication()).getValueDividerCode();
        broadcastReceiverSend = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs for each SMS_SENT broadcast: success shows a short Snackbar, and each
                // listed failure shows an AlertDialog and re-enables the send button.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:

                        Snackbar.make(btnSend, getResources().getString(R.string.send_message_delivery_ok), Snackbar.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        String msgSendError = getResources().getString(R.string.send_message_error);
                        toastOralertDialog(false, msgSendError, true);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        String msgSendNoServe = getResources().getString(R.string.send_message_error_no_service);
                        toastOralertDialog(false, msgSendNoServe, true);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        toastOralertDialog(false, "Error: Null PDU.", true);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        String msgSendErrorRadioOff = getResources().getString(R.string.send_message_error_radio_off);
                        toastOralertDialog(false, msgSendErrorRadioOff, true);
                        break;
                }
            }
        };
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiverSend, new IntentFilter(SMS_SENT));
    }




    /**
     * Undoes the registration made in onCreate, so SMS results stop reaching this activity once it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        //---unregister the receiver---
        unregisterReceiver(broadcastReceiverSend);
        super.onDestroy();
    }

    /**
     * divideMessage splits text too long for one SMS into parts; more than one part is sent as a
     * multipart message with one sent-intent per part, otherwise as a single message. Each
     * sent-intent carries SMS_SENT, so results reach broadcastReceiverSend; no delivery intents
     * are passed.
     */
    public void smsSend(String preContentSMS) {
        SmsManager sm = SmsManager.getDefault();
        ArrayList<String> listMessages = sm.divideMessage(preContentSMS);
        int messageCount = listMessages.size();
        if (messageCount > 1) {
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int ii = 0; ii < messageCount; ii++) {
                //Create a sentIntent for each fragment.
                PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT);
                sentIntents.add(sentIntent);
            }
            sm.sendMultipartTextMessage(phoneNumber, null, listMessages, sentIntents, null);
        } else {
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT);
            sm.sendTextMessage(phoneNumber, null, preContentSMS, sentPI, null);
        }
    }


    /**
     * Posts the message to the server off the UI thread; params are the user's mobile number and
     * the message text. responseStatus starts at 400 and becomes 200 only on a 200 reply, and
     * onPostExecute uses it to choose what to show.
     */
    private class apiSend extends AsyncTask<String, Void, Void> {
        private static final int TIMEOUT = 8000;
        private int responseStatus = 400;
        String TAG = "Sending to Node JS";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.e(TAG, "Started");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                JSONObject json = new JSONObject();
                // The body is a JSON object with "mobile" and "message", sent as UTF-8 to
                // IP_ADDRESS plus "/insert/message/" with JSON Accept and Content-type headers.
                json.put("mobile", params[0]);
                json.put("message", params[1]);

                String aServerURL;
                aServerURL = IP_ADDRESS + "/insert/message/";
                Log.e("Step 1", aServerURL);
                DefaultHttpClient httpClient = new DefaultHttpClient();

                Log.e("Step 2", httpClient.toString());

                HttpPost httpPost = new HttpPost(aServerURL);

                Log.e("Step 3", httpPost.getMethod());
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                StringEntity se = new StringEntity(json.toString(), "utf-8");

                Log.e("Step 4", "" + se.getContentLength());

                Log.e("JSON", "" + json.toString());

                httpPost.setEntity(se);
                Log.e("Step 5", httpPost.getURI().toString());
                ResponseHandler responseHandler = new ResponseHandler() {
                    @Override
                    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

                        // Only exactly 200 counts as success; any other status leaves
                        // responseStatus at 400.
                        if (response.getStatusLine().getStatusCode() == 200)
                            responseStatus = 200;
                        Log.e("Step 6", response.getStatusLine().toString());
                        return response.getStatusLine();
                    }
                };
                httpClient.execute(httpPost, responseHandler);
                Log.e("Step 6", responseHandler.toString());
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                Log.e("Error", e1.toString());
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e("Error: ", e1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (responseStatus == 200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(btnSend, getResources().getString(R.string.send_message_delivery_ok), Snackbar.LENGTH_SHORT).show();
                        btnSend.setText(getResources().getString(R.string.sendedSMS));
                    }
                });
            } else {
                Snackbar.make(btnSend,
                        ColorPhrase.coloringString(
                                getResources().getString(R.string.internet_message_disconnect),
                                getResources().getString(R.string.color_text_guide_marker),
                                getResources().getColor(R.color.colorStringBold),
                                getResources().getColor(R.color.colorStringDefult)),
                        Snackbar.LENGTH_LONG).show();
                btnSend.setText(getResources().getString(R.string.sendSMS));
                btnSend.setEnabled(true);
            }
            // After 300 ms the button is enabled and shows the send label in both cases, replacing
            // the sent label set on success.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    btnSend.setEnabled(true);
                    btnSend.setText(getResources().getString(R.string.sendSMS));
                }
            }, 300);
            super.onPostExecute(v);
        }
    }
}
