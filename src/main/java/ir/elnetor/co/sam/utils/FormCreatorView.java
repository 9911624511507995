/*
 * Builds a right-to-left input form from a JSON array of field descriptors, places it in a host
 * LinearLayout and, on send, gathers the field values into a list for the calling activity. The
 * constructor adds a label and an input per descriptor, creating each input through
 * createCustomeEditText. After the inputs it adds a hidden-purpose report-code line, an optional
 * farm chooser and the clear and send buttons. The send handler reads the inputs back by child
 * position, so it depends on the label/input/report-code order the constructor builds. Date inputs
 * are filled through onDateSet, which writes to the field last clicked.
 */
package ir.elnetor.co.sam.utils;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.elnetor.co.sam.Component.Widgets.SimpleReportWidgetActivity;
import ir.elnetor.co.sam.DBHandler;
import ir.elnetor.co.sam.R;
import ir.elnetor.co.sam.ReportActivity;
import ir.elnetor.co.sam.TextAreaView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;


public class FormCreatorView extends FrameLayout implements DatePickerDialog.OnDateSetListener {
    /**
     * Scratch values for the descriptor being read in the constructor loop; they hold the last
     * descriptor's values afterwards.
     */
    String ParamName;
    String Paramtype;
    String Paramvalue;
    /**
     * Message prefix rebuilt on each send press: the report code, plus "~" and the farm id when
     * the farm chooser is shown.
     */
    String preContentSMS;
    JSONArray array;
    Context context;
    LinearLayout linearLayout;
    TextView textViewReportCode;
    /**
     * Field values in form order, cleared and refilled on each send press and passed to the
     * activity's sendContent.
     */
    List<String> contentSMS = new ArrayList<>();
    /**
     * The date field whose picker is open, so onDateSet knows which field to fill.
     */
    EditText datePickerClicked;
    /**
     * Overwritten by every createCustomeEditText call and by onDateSet, so it points at the latest
     * created or date-set field, not at one fixed input.
     */
    EditText editText;
    Spinner spinner;
    View view;
    LayoutInflater inflater;
    RadioGroup radioGroup;
    /**
     * Farm names in radio-button order; button ids are index plus one, so id 3 maps to
     * listFarms.get(2).
     */
    List listFarms = null;
    /**
     * Stays null when no farm chooser is shown, and keeps the last chosen name between presses.
     */
    String selectedFarm = null;

    /**
     * Static, so its value is shared by every form instance; the send handler resets it before
     * use.
     */
    static boolean allFieldFill = true;
    /**
     * Read outside this class; set only while the first field (id 0) is created, true when that
     * field is an int or string input.
     */
    public static boolean keyboardFlag = false;
    private static final String DATEPICKER = "DatePickerDialog";

    /**
     * Each descriptor needs the keys "Lable", "Type" and "Default", or getString throws
     * JSONException out of the constructor.
     */
    public FormCreatorView(final Context context, final LinearLayout linearLayout, final JSONArray array, final String reportCode, final String activityName) throws JSONException {
        super(context);
        // Emptying the host first means a new form replaces any form built into it before.
        linearLayout.removeAllViews();
        final DBHandler db = new DBHandler(context);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.linearLayout = linearLayout;
        this.array = array;
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        scrollView.setTextDirection(TEXT_DIRECTION_RTL);
        //..............................................................................................................................................................Vertical LinearLayout for ALL page
        final LinearLayout parentContainer = new LinearLayout(context);
        parentContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(parentContainer);
        //..............................................................................................................................................................Vertical LinearLayout for just Params
        final LinearLayout linearLayoutParamInputs = new LinearLayout(context);
        linearLayoutParamInputs.setOrientation(LinearLayout.VERTICAL);
        parentContainer.addView(linearLayoutParamInputs);

        // Fields are added as pairs, label then input, so labels land at even child indexes and
        // inputs at odd ones; the send and clear handlers rely on this.
        if (array != null) {
            for (int ind = 0; ind < array.length(); ind++) {
                ParamName = array.getJSONObject(ind).getString("Lable");
                Paramtype = array.getJSONObject(ind).getString("Type");
                Paramvalue = array.getJSONObject(ind).getString("Default");

                TextView paramName = new TextView(context);
                paramName.setText(ParamName);
                paramName.setTextColor(context.getResources().getColor(R.color.colorBlue6));
                linearLayoutParamInputs.addView(paramName);

                // Each input gets its own layout params, the size the container's default gives.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 10, 15);

                // The descriptor index becomes the input's view id, so the first field has id 0.
                linearLayoutParamInputs.addView(createCustomeEditText(Paramtype, Paramvalue, ind), params);
            }
        }
        // Added last, so it is always the final child of the input layout; with k fields the
        // layout holds 2k+1 children and this one sits at the even index 2k.
        textViewReportCode = new TextView(context);
        textViewReportCode.setText(reportCode);
        linearLayoutParamInputs.addView(textViewReportCode);

        //..............................................................................................................................................................Vertical LinearLayout for ALL farms list
        LinearLayout linearLayoutFarmsList = new LinearLayout(context);
        linearLayoutFarmsList.setOrientation(LinearLayout.VERTICAL);
        parentContainer.addView(linearLayoutFarmsList);

        // With no farms the chooser is hidden, and the send handler uses that visibility to decide
        // whether to add a farm id.
        if (db.getMultiFarmCount() == 0) {
            linearLayoutFarmsList.setVisibility(GONE);
        } else {
            // create a radiogroup
            radioGroup = new RadioGroup(context);
            listFarms = db.getMultiFarmsNames();

            for (int i = 0; i < listFarms.size(); i++) {
                //radio button
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(listFarms.get(i).toString());
                radioButton.setId(i + 1);
                radioGroup.addView(radioButton, i);
            }
            // Checking the first button up front lets getCheckedRadioButtonId return a real id
            // when send is pressed.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            linearLayoutFarmsList.addView(radioGroup);
        }

        //................................................button_layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 45);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        final Button buttonSend = (Button) inflater.inflate(R.layout.button_send, null);
        buttonSend.setText(context.getResources().getString(R.string.sendSMS));

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                buttonSend.setText(context.getResources().getString(R.string.sendingSMS));
                // Disabled to block repeated presses; the failure paths below enable it again.
                buttonSend.setEnabled(false);
                // Reads the report-code line as the message prefix, since it is the last child.
                preContentSMS = ((TextView) linearLayoutParamInputs.getChildAt(linearLayoutParamInputs.getChildCount() - 1)).getText().toString();
                Log.e("PreContent Code is : ", preContentSMS);

                if (linearLayoutFarmsList.getVisibility() == View.VISIBLE) {
                    RadioGroup farmsRadioGroup = (RadioGroup) linearLayoutFarmsList.getChildAt(0);
                    int selectedId = farmsRadioGroup.getCheckedRadioButtonId();
                    // For example, prefix "12" with the second farm checked becomes "12~2".
                    preContentSMS += "~" + (selectedId);
                    Log.e("Farms", listFarms.get(selectedId - 1) + "???" + listFarms.get(selectedId - 1));
                    selectedFarm = listFarms.get(selectedId - 1).toString();
                }


                Log.e("Page Elements is: ", linearLayoutParamInputs.getChildCount() + "");

                contentSMS.clear();
                // Each press starts as filled, so a form with no fields is not blocked by an earlier
                // failed press of another form.
                allFieldFill = true;
                // More than one child means at least one field; with none, the list stays empty
                // and the prefix is sent alone.
                if (linearLayoutParamInputs.getChildCount() > 1) {
                    String content = null;
                    for (int n = 1; n < linearLayoutParamInputs.getChildCount(); n++) {

                        // Only odd indexes hold inputs; the final report-code line sits at an even
                        // index and is skipped.
                        if (n % 2 != 0) {
                            final View child = linearLayoutParamInputs.getChildAt(n);

                            Log.e("ViewId", n + "");
                            if (child instanceof EditText) {
                                // An empty field falls back to its hint: today's date for a date
                                // field, the default value for an int or string field.
                                if (((EditText) child).getText().toString().isEmpty()) {
                                    try {
                                        // An int or string field whose default was "null" never
                                        // got a hint, so getHint() returns null and toString()
                                        // throws; that case counts as a missing value.
                                        content = ((EditText) child).getHint().toString();
                                    } catch (NullPointerException npe) {
                                        new AlertDialog.Builder(context)
                                                .setMessage(context.getResources().getString(R.string.any_field_isEmpty))
                                                .show();
                                        allFieldFill = false;
                                        buttonSend.setEnabled(true);
                                        buttonSend.setText(context.getResources().getString(R.string.sendSMS));
                                        // Leaves the loop with allFieldFill false, so nothing is
                                        // sent.
                                        break;
                                    }
                                } else
                                    content = ((EditText) child).getText().toString();
                            }
                            // A combo always yields its selected item, the first item unless
                            // changed.
                            if (child instanceof Spinner) {
                                content = ((Spinner) child).getSelectedItem().toString();
                            }
                            // A text-area input is read through TextAreaView, and an empty one
                            // blocks the send like a missing field.
                            if (child instanceof RelativeLayout) {
                                Log.e("SMSFields", content + "");

                                TextAreaView textAreaView = new TextAreaView(context);
                                if (textAreaView.getTextAreaViewContent(((RelativeLayout) child)).isEmpty()) {
                                    new AlertDialog.Builder(context)
                                            .setMessage(context.getResources().getString(R.string.any_field_isEmpty))
                                            .show();
                                    allFieldFill = false;
                                    buttonSend.setEnabled(true);
                                    buttonSend.setText(context.getResources().getString(R.string.sendSMS));
                                    break;
                                }else
                                    content = textAreaView.getTextAreaViewContent(((RelativeLayout) child));
                            }
                            Log.e("SMSFields", content + "");
                            contentSMS.add(content);
                            // Set back to true after each collected value, so only a break can
                            // leave it false.
                            allFieldFill = true;
                        }
                    }
                }
                // The context is cast to the activity named by activityName; with any other name
                // nothing is sent and the button stays disabled with its sending text.
                if (allFieldFill) {
                    if (activityName.equalsIgnoreCase("ReportsActivity"))
                        ((ReportActivity) context).sendContent(preContentSMS, selectedFarm, db.getXmlReportName(reportCode), reportCode, contentSMS, db.getXmlReportParamsName(reportCode), buttonSend);
                    else if (activityName.equalsIgnoreCase("SimpleWidgetActivity"))
                        ((SimpleReportWidgetActivity) context).sendContent(preContentSMS, selectedFarm, db.getXmlReportName(reportCode), reportCode, contentSMS, db.getXmlReportParamsName(reportCode), buttonSend);

                }
            }
        });
        final Button buttonClear = (Button) inflater.inflate(R.layout.button_clear, null);
        // The clear button is shown only when the form has at least one field.
        if (linearLayoutParamInputs.getChildCount() > 1) {
            buttonClear.setText(context.getResources().getString(R.string.clear));
            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int a = 0; a < linearLayoutParamInputs.getChildCount(); a++) {
                        // Same odd-index rule as the send handler: labels are skipped and each
                        // input is reset by its kind.
                        if (a % 2 != 0) {
                            View child = linearLayoutParamInputs.getChildAt(a);

                            if (child instanceof EditText)
                                ((EditText) child).setText("");
                            if (child instanceof Spinner)
                                ((Spinner) child).setSelection(0);
                            if (child instanceof RelativeLayout)
                                new TextAreaView(context).setTextAreaViewContent(((RelativeLayout) child), "");
                        }
                    }
                    Snackbar.make(buttonClear, context.getResources().getString(R.string.all_field_clear), Snackbar.LENGTH_SHORT).show();
                }
            });
        } else
            buttonClear.setVisibility(GONE);

        ll.addView(buttonClear);
        ll.addView(buttonSend);

        // The margin lines below must follow the addView calls, because a view has no layout
        // params to cast until it is added to a parent.
        parentContainer.addView(ll, params);
        ((MarginLayoutParams) parentContainer.getLayoutParams()).setMargins(15, 20, 15, 10);
        ((MarginLayoutParams) linearLayoutFarmsList.getLayoutParams()).setMargins(15, 15, 15, 15);
        ((MarginLayoutParams) ll.getLayoutParams()).topMargin = 30;

        // The form goes into the given host layout; this FrameLayout itself gets no children here.
        linearLayout.addView(scrollView);

    }

    /**
     * Creates one input for a descriptor type and default value, fresh EditText, Spinner and View
     * objects each call; an unknown type returns a plain empty View.
     */
    public View createCustomeEditText(String type, String hint, int id) {
        editText = new EditText(context);
        spinner = new Spinner(context);
        view = new View(context);
        Log.e("params", type + hint + id);
        switch (type) {
            case "date":
                // Not focusable, so tapping opens the picker instead of the keyboard.
                editText.setFocusable(false);
                // Captured once when the field is built, so the picker always opens on that day,
                // not on the field's current value.
                final PersianCalendar now = new PersianCalendar();
                editText.setHint(now.getPersianShortDate() + "");
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerClicked = (EditText) v;
                        Log.e("Date is now: ", datePickerClicked.getText().toString());
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormCreatorView.this,
                                now.getPersianYear(),
                                now.getPersianMonth(),
                                now.getPersianDay());

                        // Any picker left under the same tag is removed before showing, so only
                        // one stays attached.
                        Fragment dp = ((AppCompatActivity) context).getFragmentManager().findFragmentByTag(DATEPICKER);
                        if (dp != null)
                            ((AppCompatActivity) context).getFragmentManager().beginTransaction().remove(dp).commit();

                        datePickerDialog.show(((AppCompatActivity) context).getFragmentManager(), DATEPICKER);
                    }
                });
                view = editText;
                // "null" makes the shared setHint below skip this field, keeping today's date as
                // its hint.
                hint = "null";
                break;
            case "int":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setSingleLine();
                view = editText;
                break;
            case "string":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine();
                view = editText;
                break;
            case "combo":
                // The default holds the items separated by colons, e.g. "a:b:c" gives three items,
                // and the hint becomes "a".
                final String[] comboItems = hint.split("\\:");
                SpinnerAdapter comboAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, comboItems);
                spinner.setAdapter(comboAdapter);
                hint = hint.split("\\:")[0];
                view = spinner;
                break;
            case "text":
                view = new TextAreaView(context).createTextAreaView(context, hint);
                break;
        }
        // Runs for every type but only affects the EditText; for combo and text inputs that
        // EditText is not returned.
        if (!hint.equalsIgnoreCase("null"))
            editText.setHint(hint);

        view.setId(id);
        Log.e("Keyboard", id + "==" + type);
        // Only the first field decides keyboardFlag; later fields leave it as set.
        if(id == 0){
            if((type.equalsIgnoreCase("int")) || (type.equalsIgnoreCase("string")))
                keyboardFlag = true;
            else
                keyboardFlag = false;
        }
        return view;
    }

    /**
     * Called by the picker with the chosen day; it fills the field saved in datePickerClicked.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so monthOfYear 0 is written as month 1; the value has
        // no zero padding.
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        editText = datePickerClicked;

        editText.setText(date);
        // Fades the field out over 300 ms and, with one reverse repeat, back in, 600 ms in all, to
        // show the new value.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        editText.startAnimation(animation);
    }

}
