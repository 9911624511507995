/*
 * Shows the report groups of the selected software as a row of buttons, with the chosen group's
 * reports in a swipeable pager and a tab indicator. It sends a filled-in report either to a server
 * over HTTP or as SMS. onCreate reads the software and database names from shared preferences and
 * the app variables from DBHandler, then builds the group row and the pager. It also registers the
 * SMS-sent receiver, which onDestroy unregisters. sendContent stores the report's fields and asks
 * for permissions; onRequestPermissionsResult then uses those fields to save a record, build the
 * message and send it. lastGroupID links the selected group button, the pager contents and the
 * saved record.
 */
package ir.elnetor.co.sam;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * broadcastReceiverSend is registered for SMS_SENT in onCreate and unregistered in onDestroy;
     * it turns the radio's send result into user feedback.
     */
    BroadcastReceiver broadcastReceiverSend , broadcastReceiverDelivery;
    HorizontalScrollView scrollViewG;
    /**
     * The report fields are written by sendContent and read later in onRequestPermissionsResult.
     * The three divider codes come from the application object.
     */
    String software_Name , db_Name , phoneNumber , reportName , reportCode , IP_ADDRESS , packageVersion, selectedFarm ,
            contentDividerCode , dividerCode , valueDividerCode , preContentSMS;
    List<String> paramNames , smsContent;
    private List<String> groupsList , reportsList;
    TypedArray appColorArray;
    /**
     * Static, so the value is shared by every instance of the activity and outlives it; firstRun
     * is set to false after the first send is handled.
     */
    static boolean firstRun = true , requestCodeP = false;
    Button btnSend;
    /**
     * Index of the highlighted group button. It equals that button's view id, because setTitles
     * sets each id to its list position, so it also indexes groupsList.
     */
    int lastGroupID = 0;
    public static final String FRAGMENT_REPORT_PICKER = "fragment_report_picker";
    final String MY_PREFERENCE = "IsamLocalStorage";
    final String KEY_DB_NAME = "dbSelected";
    final String KEY_SOFTWARE_NAME = "softwareNameSelected";
    String SMS_SENT = "SMS_SENT";
    private CustomPagerAdapter reportsAdapter;
    private ViewPager reportsViewPager;
    private Context context;
    private DBHandler db;
    /**
     * Holds the JSON from getXmAll; it stays an empty object if loading throws.
     */
    private JSONObject allList = new JSONObject();
    /**
     * Keeps the activity as the context used for views, adapters, the database and dialogs.
     */
    public ReportActivity() {
        context = this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_report);

        // Palette of app colors; the color positions are stored as numeric strings in app
        // variables and parsed with Integer.valueOf wherever they are used.
        appColorArray = getResources().obtainTypedArray(R.array.app_colors);

        //Getting Name of Selected Software and DB info
        SharedPreferences preferences = getSharedPreferences(MY_PREFERENCE, MODE_PRIVATE);
        // Either name may be null if none was stored; they are passed unchanged to the database
        // queries.
        db_Name = preferences.getString(KEY_DB_NAME, null);
        software_Name = preferences.getString(KEY_SOFTWARE_NAME, null);
        dividerCode = ((GlobalVariablesClass) this.getApplication()).getDividerCode();
        contentDividerCode = ((GlobalVariablesClass) this.getApplication()).getContentDividerCode();
        valueDividerCode = ((GlobalVariablesClass) this.getApplication()).getValueDividerCode();

        //Set RTL text direction
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

        //Declare Fast Menu Button
        FloatingActionButton fastMenu = findViewById(R.id.fab_fast_menu);
        // Removes any picker fragment already attached under the tag before showing a new one, so
        // only one picker exists. The try block reads the RName array of allList's first key and
        // logs its third entry; a JSONException there is only logged and the picker is still
        // shown.
        fastMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_REPORT_PICKER);
                if (prev != null) {
                    fragmentManager.beginTransaction()
                            .remove(prev)
                            .commit();
                }
                FABMenu newFragment = new FABMenu();
                String[] groups = groupsList.toArray(new String[0]);
                newFragment.fillReportList(groups);
                try {
                    Iterator<String> iter = allList.keys();
                    JSONObject obj = allList.getJSONObject(iter.next());
                    JSONArray names = obj.getJSONArray("RName");
                    Log.e("TempOf" , names.getString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TempOf" , e.toString());
                }
                newFragment.show(fragmentManager, FRAGMENT_REPORT_PICKER);
            }
        });

        db = new DBHandler(context);
        // Joins two app variables with a dot, for example "2" and "5" give "2.5"; this version is
        // appended to every outgoing message.
        packageVersion = db.getAppVariablesValue("APP_VERSION") + "." + db.getAppVariablesValue("XML_REPORT_VERSION");
        IP_ADDRESS = db.getAppVariablesValue("IP_ADDRESS");
        Log.e("API URL" , IP_ADDRESS);
        phoneNumber = db.getAppVariablesValue("SMS_PANEL_NUMBER");
        groupsList = db.getXmlGroupsName(software_Name);
        // Needs at least one group; the first group's reports are shown initially, which matches
        // lastGroupID starting at 0.
        reportsList = db.getXmlReportsName(software_Name , groupsList.get(0));
        try {
            // On a JSONException allList keeps its empty initial object, and only the error is
            // logged.
            allList = db.getXmAll(software_Name);
            Log.e("JSON Result is ", allList.toString());
        }catch (JSONException e) {
            e.printStackTrace();
            Log.e("JSON Error is ", e.toString());
        }

        //Initial Report Part
        reportsViewPager = findViewById(R.id.groupViewPager);
        reportsAdapter = new CustomPagerAdapter(reportsList, context, db, software_Name, groupsList.get(0));
        reportsViewPager.setAdapter(reportsAdapter);

        //Initial Group Part
        scrollViewG = findViewById(R.id.groupScrollView);
        // The buttons must be added first, because initializeSelect reads the first button of the
        // scroll view's first child.
        scrollViewG.addView(setTitles(groupsList));
        initializeSelect(scrollViewG);
        // A stored color position that is not numeric makes Integer.valueOf throw and stops
        // onCreate.
        scrollViewG.setBackgroundColor(createTransparent(Integer.valueOf(db.getAppVariablesValue("ReportActivity_GroupColor"))));

        // RESULT_OK gives a short toast. Each listed error gives a dialog and frees the send
        // button. Any other code returns with no feedback. smsSend attaches this broadcast to
        // every part, so a multipart message can trigger it several times.
        broadcastReceiverSend = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String errorMsg = "";
                boolean isToast = false;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        isToast = true;
                        errorMsg = getResources().getString(R.string.send_message_delivery_ok);
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        errorMsg = getResources().getString(R.string.send_message_error);
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        errorMsg = getResources().getString(R.string.send_message_error_no_service);
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        errorMsg = "Error: Null PDU.";
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        errorMsg = getResources().getString(R.string.send_message_error_radio_off);
                        break;

                    default:
                        return;
                }
                if (isToast){
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    toastOralertDialog(false , errorMsg , true);
                }
            }
        };

        // Listens for the same SMS_SENT action that smsSend puts in its PendingIntents.
        registerReceiver(broadcastReceiverSend , new IntentFilter(SMS_SENT));
        // Built after the pager has its adapter, because the indicator is bound to the pager.
        initMagicIndicatorReports();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiverSend);
        super.onDestroy();
    }

    /**
     * Takes the palette color at pos, falling back to fully transparent, and keeps its RGB with
     * alpha 70 of 255. For example, 0xFF2196F3 becomes 0x462196F3.
     */
    public int createTransparent(int pos) {
        int newColor = appColorArray.getColor(pos, 0x00000000);
        return Color.argb(70,
                Color.red(newColor),
                Color.green(newColor),
                Color.blue(newColor)
        );
    }
    /**
     * Same as the one-argument form but with the caller's alpha; the report indicator background
     * uses 10.
     */
    public int createTransparent(int pos , int alpha) {
        int newColor = appColorArray.getColor(pos, 0x00000000);
        return Color.argb(alpha,
                Color.red(newColor),
                Color.green(newColor),
                Color.blue(newColor)
        );
    }

    /**
     * Highlights the first button of a row with the palette color stored for that row, or white
     * for other rows, and gives it bold white text. It is used for the group row, matching
     * lastGroupID 0.
     */
    private void initializeSelect(HorizontalScrollView parentView) {
        LinearLayout childLayout = (LinearLayout) parentView.getChildAt(0);
        Button childButton = (Button) childLayout.getChildAt(0);
        switch (parentView.getId()) {
            case R.id.softwareScrollView:
                childButton.setBackgroundColor(appColorArray.getColor(Integer.valueOf(db.getAppVariablesValue("ReportActivity_SoftwareColor")), 0));
                break;
            case R.id.groupScrollView:
                childButton.setBackgroundColor(appColorArray.getColor(Integer.valueOf(db.getAppVariablesValue("ReportActivity_GroupColor")), 0));
                break;
            default:
                childButton.setBackgroundColor(Color.WHITE);
                break;
        }
        childButton.setTypeface(null, Typeface.BOLD);
        childButton.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Each button's id is its position i, and the activity is its click listener, so onClick can
     * use v.getId() as an index into both groupsList and the layout's children.
     */
    private LinearLayout setTitles(List<String> items) {
        LinearLayout linearLayout = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            final Button button = new Button(context);
            button.setPadding(15, 0, 15, 0);
            button.setId(i);
            button.setBackground(null);
            button.setText(items.get(i));
            button.setOnClickListener(this);
            linearLayout.addView(button);
        }
        return linearLayout;
    }

    /**
     * Stores the arguments in fields, because the permission result arrives later in a callback
     * that carries none of them. It always returns true, and request code 1 is not checked in the
     * callback.
     */
    public boolean sendContent(String preContentSMS , String selectedFarm , String reportName , String reportCode , List<String> smsContent , List<String> paramNames , Button btnSend) {
        this.preContentSMS = preContentSMS;
        this.selectedFarm = selectedFarm;
        this.reportName = reportName;
        this.reportCode = reportCode;
        this.smsContent = smsContent;
        this.paramNames = paramNames;
        this.btnSend = btnSend;

        String [] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(ReportActivity.this, PERMISSIONS, 1);

        return true;
    }

    /**
     * When isButtonTextChange is true, btnSend must already have been set by sendContent; the SMS
     * receiver's error path passes true.
     */
    public void toastOralertDialog(boolean isToast , String errorMsg , boolean isButtonTextChange){
        if (isToast){
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(errorMsg)
                    .show();
        }
        //Change button text getting free
        if (isButtonTextChange){
            btnSend.setText(getResources().getString(R.string.sendSMS));
            btnSend.setEnabled(true);
        }
    }

    /**
     * Finds the previously selected button in the same row through lastGroupID; a click on that
     * same button returns at once. Otherwise only clicks in the group row are handled.
     */
    @Override
    public void onClick(View v) {
        LinearLayout parentLayout = (LinearLayout) v.getParent();
        HorizontalScrollView parentView = ((HorizontalScrollView) v.getParent().getParent());
        Button child = (Button) parentLayout.getChildAt(lastGroupID);
        Button button = (Button) v;
        if (child == button) return;

        switch (((HorizontalScrollView) v.getParent().getParent()).getId()){
            case R.id.groupScrollView:
                //Change Group button design
                child.setBackgroundColor(parentView.getSolidColor());
                child.setTypeface(null, Typeface.NORMAL);
                child.setTextColor(getResources().getColor(R.color.colorBlack));
                button.setBackgroundColor(appColorArray.getColor(Integer.valueOf(db.getAppVariablesValue("ReportActivity_GroupColor")), 0));
                button.setTypeface(null, Typeface.BOLD);
                button.setTextColor(getResources().getColor(R.color.colorWhite));


                Log.e("XXButton Group ID" , "Last => " + lastGroupID + " : New => " + v.getId());
                lastGroupID = v.getId();
                // Reports are looked up by the button text while the adapter gets groupsList at
                // the button's id; both name the same group, because the text came from that list
                // position.
                reportsList = db.getXmlReportsName(software_Name , button.getText().toString());
                reportsAdapter = new CustomPagerAdapter(reportsList , context , db , software_Name , groupsList.get(v.getId()));
                reportsViewPager.setAdapter(reportsAdapter);
                //Reset Magic Indicator
                initMagicIndicatorReports();
                break;

            default:
                break;
        }
    }

    /**
     * Gives the indicator a faint background (alpha 10) and the splitter a stronger one (alpha
     * 70), both from the same report color. Tapping a title selects that page, and
     * ViewPagerHelper.bind keeps the tabs in step with swiping.
     */
    private void initMagicIndicatorReports() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicatorReports);
        magicIndicator.setBackgroundColor(createTransparent(Integer.valueOf(db.getAppVariablesValue("ReportActivity_ReportColor")), 10));
        findViewById(R.id.indicator_spliter).setBackgroundColor(createTransparent(Integer.valueOf(db.getAppVariablesValue("ReportActivity_ReportColor"))));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero titles instead of throwing.
                return reportsList == null ? 0 : reportsList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(reportsList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorBlue3));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorHarmonic12));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportsViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setMaxCircleRadius(8);
                indicator.setMinCircleRadius(4);
                indicator.setColors(getResources().getColor(R.color.colorHarmonic11));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, reportsViewPager);
    }

    /**
     * Joins the items with the separator: ["a","b","c"] with "|" gives "a|b|c", a single item is
     * returned alone, and an empty list gives "".
     */
    public String createArrayIntoText(List<String> input , String spliter){
        String result = new String();
        if (input.size() < 1) return "";

        int i = 0;
        for (String s : input) {
            if (i == 0) result = s;
            else result += spliter + s;
            ++i;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Offline the report can only go by SMS, so a refused SMS permission stores and sends nothing.
        if ((grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !new InternetConnection((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).isConnected()) {
            toastOralertDialog(true, getResources().getString(R.string.send_message_denied), true);
            return;
        }
        // App directories are created before anything is saved or sent.
        CreateAppDirectories createAppDirectories = new CreateAppDirectories();
        createAppDirectories.run();

        //Saving Send Message Into Database
        PersianDateTime persianDateTime = new PersianDateTime();
        // Stores the values joined by valueDividerCode, the content divider, the parameter names
        // joined the same way, the content divider again, and the farm. For example, values
        // ["3","7"], names ["a","b"], farm "F1" and dividers "," and ";" give "3,7;a,b;F1".
        db.addSendSMS(new SMSSendModel(software_Name , groupsList.get(lastGroupID) , reportName , reportCode , createArrayIntoText(smsContent , valueDividerCode) + contentDividerCode + createArrayIntoText(paramNames, valueDividerCode) + contentDividerCode + selectedFarm , persianDateTime.getNow()));

        // Reads the newest record back only to log it next to the in-memory values.
        SMSSendModel readRec = db.getSendSMS(db.getLastSMSSendID());
        Log.e("XXDataBase Insert" , readRec.getId() + "\n" + readRec.getSoftwareName() + " ?? " + software_Name + "\n" + readRec.getGroupName() + " ?? " + groupsList.get(lastGroupID) + "\n"
                + readRec.getReportName() + " ?? " + reportName + "\n" + readRec.getSmsCode() + "\n" + readRec.getSmsContentSend() + "\n " + "INSERT AT " + readRec.getSmsDateSend());

        // Appends to the stored prefix: for prefix "R1", values ["3","7"], last record id 42,
        // divider "#" and version "2.5", the result is "R1 3 7 42#2.5". The record id lets the
        // receiver match the message to the saved row.
        preContentSMS += " " + createArrayIntoText(smsContent, " ") + " " + db.getLastSMSSendID() + dividerCode + packageVersion;
        Log.e("XXSMSContent" , smsContent + " SIZE: " + preContentSMS.length());
        Log.e("XXSMSContent Full" , preContentSMS);


        //Call API to Send Message
        InternetConnection ic = new InternetConnection(
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        // Connectivity is checked again: when online, the text goes to the server with the user's
        // mobile number; otherwise it goes out as SMS, which the permission check above allows
        // only when SMS was granted.
        if (ic.isConnected()) {
            new apiSend().execute(db.getUserMobile(), preContentSMS);
        } else {
            smsSend(preContentSMS);
        }

        // Only ever moves firstRun from true to false.
        if (firstRun) firstRun = !firstRun;
    }

    /**
     * divideMessage splits text that is longer than one SMS. Each part gets a sent PendingIntent
     * for SMS_SENT, so the receiver reports per part. Delivery intents are null, so no delivery
     * reports come back.
     */
    public void smsSend(String message){
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        int numParts = parts.size();

        if (numParts > 1) {
            ArrayList<PendingIntent> partsPi = new ArrayList<PendingIntent>();
            for (int i = 0; i < numParts; i++) {
                // The same action, request code 0 and FLAG_UPDATE_CURRENT make getBroadcast return
                // an equal PendingIntent for every part.
                partsPi.add(PendingIntent.getBroadcast(context, 0,new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            smsManager.sendMultipartTextMessage(phoneNumber , null , parts, partsPi, null);
        } else {
            smsManager.sendTextMessage(phoneNumber , null , message ,PendingIntent.getBroadcast(context, 0,new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT), null);
        }
    }

    /**
     * Posts {"mobile", "message"} as JSON on a background thread, then updates the send button on
     * the UI thread. responseStatus starts at 400 and becomes 200 only when the server answers
     * 200, so any other status or a caught exception counts as failure.
     */
    private class apiSend extends AsyncTask<String, Void, Void> {
        private int responseStatus = 400;
        private static final int TIMEOUT = 8000;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           Log.e("Sending to Node JS" , "Started");
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", strings[0]);
                jsonObject.put("message", strings[1]);

                String postUrl = IP_ADDRESS + "/insert/message/";
                Log.e("Step 1" , postUrl);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                Log.e("Step 2" , httpClient.toString());
                HttpPost httpPost = new HttpPost(postUrl);
                Log.e("Step 3" , httpPost.getMethod());
                httpPost.setHeader("Accept" , "application/json");
                httpPost.setHeader("Content-type" , "application/json");
                // The body is the JSON text encoded as UTF-8, matching the JSON content-type
                // header.
                StringEntity entity = new StringEntity(jsonObject.toString() , "utf-8");
                Log.e("Step 4" , entity.getContentLength() + "");
                Log.e("JSON" , jsonObject.toString() + "");
                httpPost.setEntity(entity);
                Log.e("Step 5" , httpPost.getURI().toString());

                // Only a 200 status is recorded; the handler's return value is not used by the
                // caller.
                ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {

                        if(response.getStatusLine().getStatusCode() == 200){
                            responseStatus  = response.getStatusLine().getStatusCode();
                        }
                        Log.e("Step 6" , response.getStatusLine().toString());
                        return response.getStatusLine();
                    }
                };

                // Blocks the background thread until the handler has seen the response or an
                // IOException is thrown.
                httpClient.execute(httpPost,responseHandler);
                Log.e("Step 6" , responseHandler.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("Error" , e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Error: " , e.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error: " , e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On success the toast confirms delivery and the button shows the sent label.
            // Otherwise a long toast with colored text appears and the button is freed right away.
            if(responseStatus == 200){
                ReportActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, getResources().getString(R.string.send_message_delivery_ok), Toast.LENGTH_SHORT).show();
                        btnSend.setText(getResources().getString(R.string.sendedSMS));
                    }
                });
            }else{
                Toast.makeText(context, ColorPhrase.coloringString(getResources().getString(R.string.internet_message_disconnect) , getResources().getString(R.string.color_text_guide_marker) , getResources().getColor(R.color.colorStringBold), getResources().getColor(R.color.colorStringDefult)), Toast.LENGTH_LONG).show();
                btnSend.setText(getResources().getString(R.string.sendSMS));
                btnSend.setEnabled(true);
            }
            // In both outcomes the button is re-enabled with the send label after 300 ms, so the
            // sent label shows only briefly.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnSend.setEnabled(true);
                    btnSend.setText(context.getResources().getString(R.string.sendSMS));
                }
            }, 300);
            super.onPostExecute(aVoid);
        }
    }

}
