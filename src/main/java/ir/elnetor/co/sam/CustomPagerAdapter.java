/*
 * Builds one scrollable page per report title for a ViewPager. Each page reads the report's code
 * and parameter list from DBHandler, turns each parameter into a labelled input, may add a farm
 * picker, and adds send and clear buttons. Sending collects the input values in order and passes
 * them, with the code and chosen farm, to ReportActivity.sendContent. Many fields, such as
 * reportCode, params, editText and radioGroup, are shared by every page and overwritten each time
 * a page or input is built, so the send handler reads the report code back from its own page's
 * views. Date inputs open a Persian date picker, whose result comes back through onDateSet.
 */
package ir.elnetor.co.sam;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerAdapter extends PagerAdapter implements DatePickerDialog.OnDateSetListener, ViewPager.OnPageChangeListener
        {
    /**
     * Tag under which the date picker fragment is shown and looked up, so that an earlier picker
     * can be removed before a new one opens.
     */
    private static final String DATEPICKER = "DatePickerDialog";
    TextView textViewReportCode;
    private List<String> mDataList;
    /**
     * datePickerClicked holds the date field that was tapped last, so onDateSet knows which field
     * to fill; editText is replaced by every createCustomeEditText call.
     */
    EditText editText, datePickerClicked;
    Spinner spinner;
    LayoutInflater inflater;
    Context context;
    DBHandler db;
    String[] params;
    View view;
    /**
     * reportCode holds the code of whichever page was built last; the send handler reloads it from
     * its own page before using it.
     */
    String reportCode, paramName, paramType, reportName, paramValue, softwareName, groupName, preContentSMS;
    List<String> contentSMS = new ArrayList<>();
    List<String> paramNames = new ArrayList<>();
    /**
     * paramIndex counts from 1 and becomes each input's view id; pagerElementsCount[p] keeps the
     * final paramIndex for page p, which is the parameter count plus one.
     */
    int paramIndex = 1, pagerElementsCount[];
    RadioGroup radioGroup;
    List listFarms = null;
    String selectedFarm = null;
    /**
     * Static, so it is shared by all adapter instances; it becomes false only when a send meets an
     * empty field.
     */
    static boolean allFieldFill = true;
    /**
     * Written by onPageSelected.
     */
    int curentPosition = 0;

    public CustomPagerAdapter(List<String> dataList, Context context, DBHandler db, String softwareName, String groupName) {
        mDataList = dataList;
        this.context = context;
        this.db = db;
        this.softwareName = softwareName;
        this.groupName = groupName;
        // Sized by getCount, so a null list gives an empty array.
        pagerElementsCount = new int[getCount()];
        Log.e("Page Count is:", "" + getCount());
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Reset so that input ids start again at 1 on every page.
        paramIndex = 1;
        reportName = mDataList.get(position);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ScrollView scrollView = new ScrollView(container.getContext());
        scrollView.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        scrollView.setTextDirection(View.TEXT_DIRECTION_RTL);
        LinearLayout linearLayout = new LinearLayout(container.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        final LinearLayout linearLayoutParamInputs = new LinearLayout(container.getContext());
        linearLayoutParamInputs.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(linearLayoutParamInputs);
        // The details are expected as code=>params, and the limit -1 keeps trailing empty parts,
        // so "CODE=>" gives ["CODE", ""] and index 1 exists even when there are no parameters.
        String[] tempParams = db.getXmlReportDetails(softwareName, groupName, reportName).split("=>", -1);
        reportCode = tempParams[0];
        String paramString = tempParams[1];
        // The regex "|" matches only the empty string, so inputs are built only when the parameter
        // part is non-empty; otherwise pagerElementsCount keeps 0 for this page.
        if (!paramString.matches("|")) {
            // Parameters are separated by |, and a lone parameter becomes a one-element array.
            if (paramString.contains("|")) {
                params = paramString.split("\\|");
            } else params = new String[]{paramString};
            for (String eachParam : params) {
                // Each parameter is name~type~value; the value part must be non-empty, because
                // split drops trailing empty strings and param[2] would then be out of range.
                String[] param = eachParam.split("\\~");
                paramName = param[0];
                paramType = param[1];
                paramValue = param[2];
                TextView textViewParamName = new TextView(context);
                textViewParamName.setText(paramName);
                textViewParamName.setTextColor(context.getResources().getColor(R.color.colorBlue6));
                // Children alternate between label and input, so inputs sit at odd indexes, which
                // the send and clear loops rely on; with two parameters, for example, the indexes
                // are label 0, input 1, label 2, input 3, and the code label 4.
                linearLayoutParamInputs.addView(textViewParamName);
                // Each input gets its own layout params, the size the container's default gives.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 15);
                linearLayoutParamInputs.addView(createCustomeEditText(paramType, paramValue, paramIndex), layoutParams);
                paramIndex++;
            }
            // For example, three parameters leave paramIndex at 4.
            pagerElementsCount[position] = paramIndex;
            Log.e("Page Elements " + position + " is :", "" + paramIndex);
        }

        // Added last to the inputs layout: the send handler reads it as the last child, and
        // because it sits at an even index the input loops skip it.
        textViewReportCode = new TextView(context);
        textViewReportCode.setText(reportCode);
        linearLayoutParamInputs.addView(textViewReportCode);
        LinearLayout linearLayoutFarmsList = new LinearLayout(container.getContext());
        linearLayoutFarmsList.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(linearLayoutFarmsList);
        // With no farms the list is hidden, and the send handler then adds no farm to the message.
        if (db.getMultiFarmCount() == 0) {
            linearLayoutFarmsList.setVisibility(View.GONE);
        } else {
            radioGroup = new RadioGroup(container.getContext());
            listFarms = db.getMultiFarmsNames();
            for (int i = 0; i < listFarms.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(listFarms.get(i).toString());
                // Ids start at 1 so that the checked id minus 1 indexes listFarms in the send
                // handler.
                radioButton.setId(i + 1);
                radioGroup.addView(radioButton, i);
            }
            // The first farm is checked so that a selection always exists when sending.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            linearLayoutFarmsList.addView(radioGroup);
        }

        // The button row's own layout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 45);

        /***** button goes here  *****/

        LinearLayout linearLayoutSubmitButton = new LinearLayout(container.getContext());
        linearLayoutSubmitButton.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSubmitButton.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        final Button buttonSend = (Button) inflater.inflate(R.layout.button_send, null);
        buttonSend.setText(context.getResources().getString(R.string.sendSMS));
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Keep the screen orientation fixed while sending
                ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                // The button stays disabled and relabelled while sending; it is restored here only
                // when a field is empty, and otherwise it is handed to sendContent.
                buttonSend.setText(context.getResources().getString(R.string.sendingSMS));
                buttonSend.setEnabled(false);
                // Read from this page's last child, which holds the code set when the page was
                // built; the shared reportCode field may hold another page's code.
                preContentSMS = ((TextView) linearLayoutParamInputs.getChildAt(linearLayoutParamInputs.getChildCount() - 1)).getText().toString();
                Log.e("PreContent Code is : ", preContentSMS);
                reportCode = ((TextView) linearLayoutParamInputs.getChildAt(linearLayoutParamInputs.getChildCount() - 1)).getText().toString();
                if (linearLayoutFarmsList.getVisibility() == View.VISIBLE) {
                    RadioGroup radioGroup = (RadioGroup) linearLayoutFarmsList.getChildAt(0);
                    int selected = radioGroup.getCheckedRadioButtonId();
                    // Appends "~" and the farm id, so code X with the second farm checked becomes
                    // "X~2".
                    preContentSMS += "~" + selected;
                    Log.e("Farms", listFarms.get(selected - 1).toString() + "???" + listFarms.get(selected - 1));
                    selectedFarm = listFarms.get(selected - 1).toString();
                }

                Log.e("Page Elements is: ", "" + linearLayoutParamInputs.getChildCount());
                String SMSFields = null;
                contentSMS.clear();
                allFieldFill = true;
                // The code label makes the child count always at least one, so more than one means
                // the page has at least one parameter.
                if (linearLayoutParamInputs.getChildCount() > 1) {
                    for (int i = 1; i < linearLayoutParamInputs.getChildCount(); i++) {
                        // Only odd indexes hold inputs; labels and the code label at the last even
                        // index are skipped.
                        if (i % 2 != 0) {
                            View inputView = linearLayoutParamInputs.getChildAt(i);
                            Log.e("ViewId", "" + i);
                            if (inputView instanceof EditText) {
                                // An empty text field falls back to its hint, so an untouched date
                                // field sends today's date; with no hint, getHint() returns null,
                                // toString throws, and the catch shows the empty-field dialog and
                                // stops the loop.
                                if (((EditText) inputView).getText().toString().isEmpty()) {
                                    try {
                                        SMSFields = ((EditText) inputView).getHint().toString();
                                    } catch (NullPointerException e) {
                                        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.any_field_isEmpty)).show();
                                        allFieldFill = false;
                                        buttonSend.setEnabled(true);
                                        buttonSend.setText(context.getResources().getString(R.string.sendSMS));
                                        break;
                                    }
                                } else SMSFields = ((EditText) inputView).getText().toString();
                            }
                            if (inputView instanceof Spinner) {
                                SMSFields = ((Spinner) inputView).getSelectedItem().toString();
                            }
                            // Text areas are read through TextAreaView, and empty content stops
                            // the loop in the same way as an empty field.
                            if (inputView instanceof RelativeLayout) {
                                Log.e("SMSFields", "" + SMSFields);
                                TextAreaView textAreaView = new TextAreaView(context);
                                if (textAreaView.getTextAreaViewContent((RelativeLayout) inputView).isEmpty()) {
                                    new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.any_field_isEmpty)).show();
                                    allFieldFill = false;
                                    buttonSend.setEnabled(true);
                                    buttonSend.setText(context.getResources().getString(R.string.sendSMS));
                                    break;
                                } else SMSFields = textAreaView.getTextAreaViewContent((RelativeLayout) inputView);
                            }
                            Log.e("SMSFields", "" + SMSFields);
                            // Values are added in input order, so contentSMS lines up with the
                            // parameter order.
                            contentSMS.add(SMSFields);
                            allFieldFill = true;
                        }
                    }
                }
                // A break leaves allFieldFill false, so nothing is sent and the button has already
                // been restored.
                if (allFieldFill) {
                    ((ReportActivity) context).sendContent(preContentSMS, selectedFarm, db.getXmlReportName(reportCode), reportCode, contentSMS, db.getXmlReportParamsName(reportCode), buttonSend);
                }
            }
        });

        final Button buttonClear = (Button) inflater.inflate(R.layout.button_clear, null);

        // Clear is shown only when the page has at least one input.
        if (linearLayoutParamInputs.getChildCount() > 1) {
            buttonClear.setText(context.getResources().getString(R.string.clear));
            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts at 0, but the odd check skips the labels; spinners go back to their
                    // first item.
                    for (int i = 0; i < linearLayoutParamInputs.getChildCount(); i++) {
                        if (i % 2 != 0) {
                            View child = linearLayoutParamInputs.getChildAt(i);
                            if (child instanceof EditText) ((EditText) child).setText("");
                            if (child instanceof Spinner) ((Spinner) child).setSelection(0);
                            if (child instanceof RelativeLayout)
                                new TextAreaView(context).setTextAreaViewContent((RelativeLayout) child, "");
                        }
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.all_field_clear), Toast.LENGTH_SHORT).show();
                }
            });
        } else buttonClear.setVisibility(View.GONE);

        linearLayoutSubmitButton.addView(buttonSend);
        linearLayoutSubmitButton.addView(buttonClear);
        linearLayout.addView(linearLayoutSubmitButton, layoutParams);

        // These casts work only because each view was already added to its parent, since
        // getLayoutParams is null before addView; the submit row's params are the object made
        // above, so topMargin 30 replaces its zero top margin.
        ViewGroup.MarginLayoutParams contentMargin = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        contentMargin.setMargins(15, 20, 15, 10);
        ViewGroup.MarginLayoutParams farmsListMargin = (ViewGroup.MarginLayoutParams) linearLayoutFarmsList.getLayoutParams();
        farmsListMargin.setMargins(15, 15, 15, 15);
        ViewGroup.MarginLayoutParams submitButtonMargin = (ViewGroup.MarginLayoutParams) linearLayoutSubmitButton.getLayoutParams();
        submitButtonMargin.topMargin = 30;
        // The ScrollView is both the displayed page and the key object, which isViewFromObject
        // compares by identity and destroyItem removes.
        container.addView(scrollView);
        return scrollView;
    }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
    public void onPageSelected(int position) {
        // Keeps the index of the page selected last.
        curentPosition = position;
    }

    /**
     * Builds an input by type: int and string give a single-line EditText with a number or text
     * keyboard, combo a Spinner of ':'-separated items, text a TextAreaView layout, and date a
     * non-focusable EditText that opens a picker; an unknown type returns a plain View, and the
     * result's id is location.
     */
    public View createCustomeEditText(String paramType, String paramValue, int location) {
        // New widgets on every call; the editText and spinner fields always point to the latest
        // ones.
        editText = new EditText(context);
        spinner = new Spinner(context);
        view = new View(context);
        Log.e("params", paramType + paramValue + location);

        switch (paramType) {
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
                String[] comboItem = paramValue.split("\\:");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, comboItem);
                spinner.setAdapter(adapter);
                // paramValue becomes the first item, so "a:b:c" lists three choices and keeps "a".
                paramValue = paramValue.split("\\:")[0];
                view = spinner;
                break;
            case "text":
                TextAreaView textAreaView = new TextAreaView(context);
                view = textAreaView.createTextAreaView(context, paramValue);
                break;
            case "date":
                // Not focusable, so the keyboard takes no input and a tap goes to the click
                // listener.
                editText.setFocusable(false);
                final PersianCalendar now = new PersianCalendar();
                // "null" skips the hint step at the end, so the hint stays today's short date.
                paramValue = "null";
                editText.setHint("" + now.getPersianShortDate());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remembers the tapped field for onDateSet.
                        datePickerClicked = (EditText) view;
                        Log.e("Date is now: ", datePickerClicked.getText().toString());
                        // The picker opens on today's date each time, with this adapter as its
                        // listener.
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                CustomPagerAdapter.this,
                                now.getPersianYear(),
                                now.getPersianMonth(),
                                now.getPersianDay()
                        );

                        android.app.FragmentManager manager = ((AppCompatActivity) context).getFragmentManager();
                        Fragment frag = manager.findFragmentByTag(DATEPICKER);
                        // Removes an earlier picker with the same tag before showing a new one.
                        if (frag != null) {
                            manager.beginTransaction().remove(frag).commit();
                        }
                        datePickerDialog.show(((AppCompatActivity) context).getFragmentManager(), DATEPICKER);
                    }
                });
                view = editText;
                break;
        }

        // The value becomes a hint on editText unless it is "null"; editText is the returned view
        // only for int, string and date, and date has already set paramValue to "null".
        if (!paramValue.equalsIgnoreCase("null"))
            editText.setHint(paramValue);
        // Ids run 1..n on each page, so ids repeat across pages.
        view.setId(location);
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month index is zero-based, hence the +1; month index 0 is written as 1, in
        // year/month/day order.
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        editText = datePickerClicked;
        editText.setText(date);
        // Alpha goes from 1 to 0 over 300 ms and repeats once in reverse, so the field fades out
        // and back in over 600 ms.
        Animation fadeIn = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.setRepeatCount(1);
        fadeIn.setRepeatMode(Animation.REVERSE);
        editText.startAnimation(fadeIn);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the index of the object's text in mDataList, or POSITION_NONE when it is absent.
        String title = ((TextView) object).getText().toString();
        int position = mDataList.indexOf(title);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }

}
