/*
 * Builds a report form from a parameter list read out of an XML file, collects the user's entries
 * and sends them as an SMS to a panel phone number, recording each send in the local database.
 * onCreate reads the chosen group and report from the intent, turns the report's parameters into
 * labelled input views numbered from id 1 upward, adds farm radio buttons when the database holds
 * farms, and wires the send and clear buttons. A send click gathers the values into contentSMS and
 * asks for the SEND_SMS permission. onRequestPermissionsResult then stores the record, builds the
 * message text and hands it to SmsManager. Two receivers, registered in onCreate and removed in
 * onDestroy, turn the SMS_SENT and SMS_DELIVERED broadcasts into toasts, dialogs or closing the
 * screen.
 */
package ir.elnetor.co.sam;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThirdActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {

    Context context = this;
    EditText editText;
    Spinner spinner;
    View view;
    private static final String DATEPICKER = "DatePickerDialog";
    DBHandler db;
    /**
     * Values read from the inputs in id order on each send click; cleared at the start of every
     * click, so it only ever holds the latest attempt.
     */
    List<String> contentSMS;
    /**
     * Parameter names in the same order as the input views; filled once in onCreate and joined
     * into the stored record next to the values.
     */
    List<String> paramNames;
    String[] params;
    String  Paramtype, Paramvalue,ParamName;
    /**
     * Static fields are shared by every instance of this activity and keep their values after it
     * is destroyed.
     */
    static boolean requestCodeP = false;
    static boolean firstRun = true;
    /**
     * Set false when a send click finds a required field empty; only a true value lets the
     * permission request, and so the send, go ahead.
     */
    static boolean allFieldFill = true;
    /**
     * Id of the date field whose click opened the picker, kept so that onDateSet can find that
     * same field again.
     */
    static int editTextId;
    /**
     * preContentSMS is rebuilt from RCode on every send click and grows into the final message
     * text in onRequestPermissionsResult.
     */
    String preContentSMS, valueDividerCode, contentDividerCode, packageVersion, dividerCode, RCode, nodeSelect, groupName;
    String xmlFileName, xmlFirstBuild;
    File file;
    InputStream xmlLocalFile;
    String phoneNumber;
    String deviceInfoCode, contentSMSDeviceInfo;

    /**
     * Broadcast actions shared by the pending intents handed to SmsManager and the receivers'
     * intent filters; both sides must use the same string.
     */
    String SMS_SENT = "SMS_SENT";
    String SMS_DELIVERED = "SMS_DELIVERED";

    /**
     * Farm names from the database; entry j belongs to the radio button with id j+1.
     */
    List listFarms = null;
    String selectedFarm = null;

    int[] textViewIds;
    /**
     * Next id to give an input view; it starts at 1, so after onCreate it equals the number of
     * inputs plus one and loops run j from 1 to i-1.
     */
    int i = 1;

    boolean showDialogFlagError = true;


    BroadcastReceiver broadcastReceiverSend, broadcastReceiverDelivery;

    @Override
    protected void onDestroy() {
        // Both receivers are registered unconditionally in onCreate, so each is removed here
        // before the activity goes away.
        unregisterReceiver(broadcastReceiverSend);
        unregisterReceiver(broadcastReceiverDelivery);
        super.onDestroy();
    }

    /**
     * Returns true as soon as any code point falls in 1536 to 1760, a range inside the Unicode
     * Arabic block. It walks by code point, so characters outside the Basic Multilingual Plane
     * advance the offset by two chars. An empty string returns false.
     */
    public static boolean isPersian(String text) {
        int codePoint;
        for (int offset = 0; offset < text.length(); offset += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(offset);
            if (codePoint >= 1536 && codePoint <= 1760)
                return true;
        }
        return false;
    }

    /**
     * Joins the elements' toString values with divider between them and none at either end, e.g.
     * ["12","5"] with "," gives "12,5"; an empty list gives an empty string.
     */
    public String createArrayIntoText(List list, String divider) {
        String result = new String();
        int i = 0;
        for (Object s : list) {
            if (i == 0)
                result = s.toString();
            else
                result = result + divider + s.toString();
            i = i + 1;
        }
        return result;
    }

    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is shifted by one so that the first month prints as 1, e.g. 1400, 0, 5
        // becomes "1400/1/5".
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        // Looks up the field saved by the date field's click listener, so the date lands in the
        // field that opened the picker.
        editText = findViewById(editTextId);
        editText.setText(date);
        // Fades the field out over 300 ms and back once as a cue that the value was filled in.
        Animation animation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
        animation.setDuration(300); //300 ms duration for each animation cycle
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(1); //repeat once
        animation.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
        editText.startAnimation(animation); //to start animation
    }

    /**
     * Builds one input view for a parameter and gives it the id passed in, so the send and clear
     * loops can find it again with findViewById. Fresh EditText, Spinner and View objects are made
     * on every call, and the type string chooses which one is returned. An unknown type returns
     * the plain empty View.
     */
    public View createCustomeEditText(String paramType, String paramValue, int id) {
        editText = new EditText(context);
        spinner = new Spinner(context);
        view = new View(context);
        Log.e("params", paramType + paramValue + id);
        final PersianCalendar now = new PersianCalendar();


        switch (paramType) {
            case "string":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine();
                view = editText;
                break;

            case "text":
                TextAreaView textAreaView = new TextAreaView(context);
                // This branch reads the Paramvalue field rather than the paramValue argument;
                // onCreate sets both to the same value before calling.
                view = textAreaView.createTextAreaView(context,Paramvalue);
                break;

            case "int":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setSingleLine();
                view = editText;
                break;

            case "date":
                editText.setFocusable(false);
                // Forcing "null" stops the later hint line from replacing the hint, which shows
                // today's Persian date. An empty date field therefore sends today's date.
                paramValue = "null";
                editText.setHint(now.getPersianShortDate());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editTextId = v.getId();
                        // The activity itself is the date listener, so the chosen date comes back
                        // through onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) context,
                                now.getPersianYear(),
                                now.getPersianMonth(),
                                now.getPersianDay()
                        );
                        dpd.show(getFragmentManager(), DATEPICKER);
                    }
                });
                view = editText;
                break;

            case "combo":
                // Combo values are colon-separated choices, e.g. "Low:High" gives a spinner with
                // two items and "Low" as the first choice.
                String[] strings = paramValue.split("\\:");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strings);
                spinner.setAdapter(adapter);

                paramValue = paramValue.split("\\:")[0];
                view = spinner;
                break;
        }

        // The hint goes onto editText, which is only the returned view for string, int and date. A
        // string or int field whose value is "null" gets no hint, so the send loop treats leaving
        // it empty as missing input.
        if (!paramValue.equalsIgnoreCase("null"))
            editText.setHint(paramValue);

        view.setId(id);

        return view;
    }

    /**
     * selector true shows a toast and false shows a dialog. setEnableSendButton restores the send
     * button's label and re-enables it after a failed send.
     */
    public void toastOralertDialog(boolean selector, String messageState, boolean setEnableSendButton) {
        if (selector)
            Toast.makeText(context, messageState, Toast.LENGTH_LONG).show();
        else
            new AlertDialog.Builder(context).setMessage(messageState).show();

        if (setEnableSendButton) {
            Button btnSend = findViewById(R.id.btnsend);
            btnSend.setText(getResources().getString(R.string.sendSMS));
            btnSend.setEnabled(true);
        }
    }

    /**
     * Runs after the send click's permission request. It checks only the first result: when
     * granted it records the send, builds the text and sends it, and when denied it shows a toast
     * and leaves the button as it was.
     */
    public void onRequestPermissionsResult(
            final int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Check Permissions Now
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PersianDateTime dateTime = new PersianDateTime();
            // The stored content is values joined by valueDividerCode, then contentDividerCode,
            // then the parameter names joined the same way, then contentDividerCode and the
            // selected farm. With no farms shown, selectedFarm is null and is written as "null".
            db.addSendSMS(
                    new SMSSendModel(
                            groupName,
                            nodeSelect,
                            RCode,
                            createArrayIntoText(contentSMS, valueDividerCode) + contentDividerCode
                                    + createArrayIntoText(paramNames, valueDividerCode) + contentDividerCode
                                    + selectedFarm,
                            dateTime.getNow()
                    )
            );
            SMSSendModel s = db.getSendSMS(db.getLastSMSSendID());
            Log.e("DataBase Insert", s.getId() + "\n" + s.getGroupName() + "??" + groupName + "\n" + s.getReportName() + "??" + nodeSelect + "\n" + s.getSmsCode() + "\n" + s.getSmsContentSend() + "\n INSERT AT " + s.getSmsDateSend());
            // When the newest record's id is exactly 20, the device description built in onCreate
            // is also sent to the same panel number.
            if (db.getLastSMSSendID() == 20) {
                SmsManager smsManagerInfo = SmsManager.getDefault();
                smsManagerInfo.sendTextMessage(phoneNumber, null, contentSMSDeviceInfo, null, null);
            }

            // The message becomes RCode, an optional "~farmId", a space, the values separated by
            // spaces, a space, then the new record id, dividerCode and packageVersion. For
            // example, with RCode R5, farm 2, values 12 and 1400/1/5, id 7, divider D and version
            // V, it reads "R5~2 12 1400/1/5 7DV".
            preContentSMS = (preContentSMS + " " + createArrayIntoText(contentSMS, " ") + " " + db.getLastSMSSendID() + dividerCode + packageVersion);
            Log.e("SMSContent", contentSMS + " SIZE: " + preContentSMS.length());

            SmsManager smsManager = SmsManager.getDefault();

            // divideMessage splits text that is too long for one SMS, so numParts tells whether a
            // multipart send is needed.
            ArrayList<String> contentSMSs = smsManager.divideMessage(preContentSMS);
            int numParts = contentSMSs.size();

            if (numParts > 1) {
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                for (int i = 0; i < numParts; i++) {
                    // Every part gets a broadcast with the same request code and action, and each
                    // one reaches broadcastReceiverSend.
                    sentIntents.add(PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT));
                }
                smsManager.sendMultipartTextMessage(phoneNumber, null, contentSMSs, sentIntents, null);
            } else
                smsManager.sendTextMessage(phoneNumber, null, preContentSMS, PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT), null);

            // The button stays disabled until the sent receiver either closes the screen or
            // re-enables it through toastOralertDialog.
            Button btnSend = findViewById(R.id.btnsend);
            btnSend.setText(getResources().getString(R.string.sendingSMS));
            btnSend.setEnabled(false);
            if (firstRun)
                firstRun = false;
        } else {
            requestCodeP = false;
            Toast.makeText(context, getResources().getString(R.string.send_message_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including back, closes the screen.
        finish();
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);


        //set direction view RTL in Android API >=17
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

        preContentSMS = new String();
        contentSMS = new ArrayList<>();
        paramNames = new ArrayList<>();

        packageVersion = ((GlobalVariablesClass) (getApplication())).getPackageVersion();
        dividerCode = ((GlobalVariablesClass) (getApplication())).getDividerCode();
        contentDividerCode = ((GlobalVariablesClass) (getApplication())).getContentDividerCode();
        valueDividerCode = ((GlobalVariablesClass) (getApplication())).getValueDividerCode();
        deviceInfoCode = ((GlobalVariablesClass) (getApplication())).getDeviceInfoCode();

        //Get Device Info
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Spaces in the model name become dashes so that the fields in this space-separated string
        // stay distinct.
        contentSMSDeviceInfo = deviceInfoCode + " " + Build.MANUFACTURER
                + " " + Build.MODEL.replace(" ", "-")
                + " " + Build.VERSION.SDK_INT
                + " " + Build.VERSION.RELEASE
                + " " + width + "x" + height;

        db = new DBHandler(this);

        // When the database cannot supply a panel number, the app-wide number is used instead and
        // saved, so later lookups find it.
        try {
            phoneNumber = db.getLastPanelNumber();
        } catch (Exception e) {
            phoneNumber = ((GlobalVariablesClass) (getApplication())).getPhoneNumber();
            PersianDateTime datetime = new PersianDateTime();
            db.addPanelNumber(new PanelsNumberModel(phoneNumber, datetime.getNow()));
        }


        // SMS_SENT results: success shows a toast and closes the activity, while each handled
        // error opens a dialog and re-enables the send button for another attempt. Other result
        // codes do nothing.
        broadcastReceiverSend = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String messageState;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, getResources().getString(R.string.send_message_delivery_ok), Toast.LENGTH_LONG).show();
                        finish();
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        messageState = getResources().getString(R.string.send_message_error);
                        toastOralertDialog(false, messageState, true);
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        messageState = getResources().getString(R.string.send_message_error_no_service);
                        toastOralertDialog(false, messageState, true);
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        messageState = getResources().getString(R.string.send_message_error_radio_off);
                        toastOralertDialog(false, messageState, true);
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        messageState = "Error: Null PDU.";
                        toastOralertDialog(false, messageState, true);
                        break;
                }
            }
        };

        registerReceiver(broadcastReceiverSend, new IntentFilter(SMS_SENT));

        // Reacts only to RESULT_CANCELED on SMS_DELIVERED broadcasts; every other code is ignored.
        broadcastReceiverDelivery = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, getResources().getString(R.string.send_message_delivery_cancel), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        registerReceiver(broadcastReceiverDelivery, new IntentFilter(SMS_DELIVERED));

        if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.SEND_SMS)) {
            firstRun = false;
        }
        // The extra must look like "group|report": index 0 becomes groupName and index 1 the
        // report name. A value without "|" makes the index-1 read throw.
        nodeSelect = getIntent().getExtras().getString("nodeselected").toString();
        Log.e("Baned000", nodeSelect);
        groupName = nodeSelect.split("\\|")[0];
        Log.e("Baned0000", groupName);
        nodeSelect = nodeSelect.split("\\|")[1];
        Log.e("Baned0001", nodeSelect);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.actionbar_general, null);
        TextView textViewTitle = view.findViewById(R.id.title);
        textViewTitle.setText(nodeSelect);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);

        // Only IOException is caught here, so a missing view or a malformed parameter list still
        // crashes onCreate.
        try {
            XMLPullParserHandlerList parser = new XMLPullParserHandlerList();
            parser.nodeNameP = "RName";
            parser.nodeName = "RParam";
            // The parser uses the selected report name, under RName and RParam nodes, to pick the
            // report whose parameters and code are read.
            parser.nodeNameS = nodeSelect;

            xmlFirstBuild = ((GlobalVariablesClass) (getApplication())).getXmlFirstBuild();
            xmlFileName = ((GlobalVariablesClass) (getApplication())).getXmlFileName();
            file = getDir(((GlobalVariablesClass) (getApplication())).getXmlPathSave(), Context.MODE_PRIVATE);
            File tempLocalFile = new File(file + File.separator + xmlFileName);
            // A downloaded XML in the app's private directory takes precedence; otherwise the copy
            // bundled in assets is read.
            if (tempLocalFile.exists())
                xmlLocalFile = new BufferedInputStream(new FileInputStream(file + File.separator + xmlFileName));
            else
                xmlLocalFile = getAssets().open(xmlFirstBuild);

            List<ReportList> reports = parser.parse(xmlLocalFile);
            RCode = parser.getReportCode();

            final LinearLayout linearLayoutParamInputs = findViewById(R.id.linearlayoutparaminputs);
            final LinearLayout linearLayoutFarmsList = findViewById(R.id.linearlayoutfarmList);
            final RadioGroup radioGroup = findViewById(R.id.radioGroupFarms);
            LinearLayout layout = findViewById(R.id.linearlayoutbtn);

            Log.e("Baned001", reports.toString());
            // The first report's text is the parameter list, e.g. "Temp~int~25|Day~date~null":
            // entries are split on "|" and each must have name, type and value split on "~".
            String param = reports.get(0).toString();
            // The regex "|" matches only an empty string, so any non-empty list is parsed.
            if (!param.matches("|")) {
                if (param.contains("|"))
                    params = param.split("\\|");
                else
                    params = new String[]{param};
                for (String para : params) {
                    Log.e("Good3", para);
                    Log.e("Good3", paramNames.size() + "");
                    String[] DParams = para.split("\\~");
                    ParamName = DParams[0];
                    Log.e("Good3", ParamName);
                    paramNames.add(ParamName);
                    Paramtype = DParams[1];
                    Paramvalue = DParams[2];
                    TextView textView = new TextView(this);
                    textView.setText(ParamName);
                    linearLayoutParamInputs.addView(textView);
                    // Each parameter adds a label and then its input view, which gets id i; i then
                    // advances, so the input ids run 1, 2, 3 in list order.
                    linearLayoutParamInputs.addView(createCustomeEditText(Paramtype, Paramvalue, i));
                    i++;
                }
            }
                // The farm section is hidden when there are no farms; otherwise one radio button
                // per farm, with id j+1, is added and the first one is checked.
                if (db.getMultiFarmCount() == 0){
                    linearLayoutFarmsList.setVisibility(View.GONE);
                }
                else{
                    listFarms = db.getMultiFarmsNames();

                    //Dynamic Create RadioButtons
                    for (int j = 0; j < db.getMultiFarmCount(); j++) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setText(listFarms.get(j).toString());
                        radioButton.setId(j+1);
                        radioGroup.addView(radioButton, j);
                    }
                    radioGroup.check(radioGroup.getChildAt(0).getId());
                }
            TextView textView = new TextView(this);
            textView.setText(RCode);
            linearLayoutParamInputs.addView(textView);
            Button btnSend = findViewById(R.id.btnsend);
            btnSend.setText(getResources().getString(R.string.sendSMS));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Locks the current orientation so that a rotation does not recreate the
                    // activity while the send is pending.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    preContentSMS = RCode;
                    contentSMS.clear();
                    allFieldFill = true;
                    if(linearLayoutFarmsList.getVisibility() == View.VISIBLE) {
                        int id = radioGroup.getCheckedRadioButtonId();
                        // The checked radio id is appended to the code, and id-1 finds the farm
                        // name in listFarms.
                        preContentSMS = preContentSMS + "~" + id;
                        selectedFarm = listFarms.get(id-1).toString();
                    }
                    if (i > 1) {
                        for (int j = 1; j < i; j++) {
                            String paramSMS = null;
                            View viewContent = findViewById(j);
                            Log.e("ViewId", "" + j);
                            if (viewContent instanceof EditText) {
                                // An empty EditText falls back to its hint, the default value or
                                // today's date. A field with no hint makes getHint() return null,
                                // and the resulting exception stops the loop with allFieldFill
                                // false.
                                if (((EditText) viewContent).getText().toString().isEmpty()) {
                                    try{
                                        paramSMS = ((EditText) viewContent).getHint().toString();
                                    }catch (NullPointerException e){
                                        new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.any_field_isEmpty)).show();
                                        allFieldFill = false;
                                        break;
                                    }
                                } else {
                                    paramSMS = ((EditText) viewContent).getText().toString();
                                }
                            }
                            if (viewContent instanceof Spinner) {
                                paramSMS = ((Spinner) viewContent).getSelectedItem().toString();

                            }

                            if (viewContent instanceof RelativeLayout) {
                                TextAreaView textAreaView = new TextAreaView(context);
                                // An empty text area always counts as missing input, since it has
                                // no default to fall back on.
                                if(textAreaView.getTextAreaViewContent((RelativeLayout)viewContent).isEmpty()){
                                    new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.any_field_isEmpty)).show();
                                    allFieldFill = false;
                                    break;
                                }
                                paramSMS = textAreaView.getTextAreaViewContent((RelativeLayout)viewContent);
                            }
                            Log.e("SMSFields", paramSMS);
                            contentSMS.add(paramSMS);
                            // Reset after each accepted field; a break above skips this, so
                            // allFieldFill stays false only when the loop was stopped early.
                            allFieldFill = true;
                        }
                    }
                    if (allFieldFill) {
                        // Request code 1; the send itself happens in onRequestPermissionsResult
                        // once the user answers.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.SEND_SMS},
                                1);
                    }
                }
            });
            Button btnClear = findViewById(R.id.btnclear);
            // The clear button only appears when at least one input was built.
            if (i > 1) {
                btnClear.setText(getResources().getString(R.string.clear));
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Walks the same ids 1 to i-1 that the send loop reads, resetting text
                        // fields, the first spinner choice and text areas.
                        for (int j = 1; j < i; j++) {
                            View viewInput = findViewById(j);
                            if (viewInput instanceof EditText) {
                                ((EditText) viewInput).setText("");
                            }
                            if (viewInput instanceof Spinner) {
                                ((Spinner) viewInput).setSelection(0);
                            }
                            if (viewInput instanceof RelativeLayout) {
                                TextAreaView textAreaView = new TextAreaView(context);
                                textAreaView.setTextAreaViewContent((RelativeLayout) viewInput,"");
                            }
                        }
                        Toast.makeText(context, getResources().getString(R.string.all_field_clear), Toast.LENGTH_SHORT).show();
                    }
                });
            } else
                btnClear.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
