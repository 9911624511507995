/*
 * Turns each joined request-and-reply record into one list row. getView inflates a new row for
 * every position and fills in the title, the date, the parameter text and the reply, and it
 * changes the background of odd rows. The parameter text comes from formatParmas, which splits the
 * sent content and also sets isExistParamsFlag. So getView must read that flag right after calling
 * formatParmas for the same record.
 */
package ir.elnetor.co.sam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterSMSsView extends ArrayAdapter<SMSsViewModel> {
    /**
     * Both patterns escape regex metacharacters, so content is split on the literal "$$$" between
     * sections and on the literal "||" between items.
     */
    String contentDividerCodeRegex = "\\$\\$\\$";
    String valueDividerCodeRegex = "\\|\\|";
    /**
     * Every formatParmas call overwrites this; false means the first parameter name of the last
     * parsed content was empty.
     */
    boolean isExistParamsFlag = true;
    private Context context;
    private List<SMSsViewModel> SMSViewList;

    public AdapterSMSsView(Context context, int resource, List<SMSsViewModel> objects) {
        super(context, resource, objects);
        this.context = context;
        SMSViewList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SMSsViewModel smsView = SMSViewList.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.smss_view, null);
        // Odd positions get colour 0, which is fully transparent in ARGB, while even rows keep the
        // layout's own background.
        if (position % 2 == 1)
            view.setBackgroundColor(0);
        TextView title = view.findViewById(R.id.textViewTitle);
        TextView dateTime = view.findViewById(R.id.textViewDateTime);
        TextView params = view.findViewById(R.id.textViewParams);
        TextView result = view.findViewById(R.id.textViewResult);
        title.setText(smsView.getReportName());
        dateTime.setText(formatingDateTime(smsView.getSmsDateReceive()));
        // formatParmas runs again in each branch, and the flag read in the else branch comes from
        // the call in the if test.
        if (formatParmas(smsView.getSmsContentSend(),":").isEmpty())
          params.setText(context.getResources().getString(R.string.no_params));
        else
            if (isExistParamsFlag)
                params.setText(formatParmas(smsView.getSmsContentSend(),":"));
                else
                params.setText(formatParmas(smsView.getSmsContentSend(),":") + context.getResources().getString(R.string.no_params));
        result.setText(smsView.getSmsContentReceive());
        return view;
    }

    /**
     * Splits on single spaces and returns the first piece followed by the second in parentheses,
     * so "p q" becomes "p (q)"; any further pieces are dropped.
     */
    public String formatingDateTime(String unformatDateTime) {
        String[] formatedDateTime = unformatDateTime.split(" ");
        return formatedDateTime[0] + " (" + formatedDateTime[1] + ")";
    }

    /**
     * The content is values$$$names$$$company, and names are paired with values by index; for
     * example "5||7$$$a||b$$$null" with ":" gives "a: 5  b: 7  ".
     */
    public String formatParmas(String unformatParams, String equalChar) {
        String result = new String();
        isExistParamsFlag = true;
        Log.e("Content", unformatParams);
        String[] unformated = unformatParams.split(contentDividerCodeRegex);
        Log.e("Content", ""+unformated.length);
        String[] values = unformated[0].split(valueDividerCodeRegex);
        String[] params = unformated[1].split(valueDividerCodeRegex);
        // Any third section other than "null", whatever its case, becomes a first line made of the
        // coName string, the separator and that section.
        if (!unformated[2].equalsIgnoreCase("null"))
            result = context.getResources().getString(R.string.coName) + equalChar + " " + unformated[2] + "\n";
        if (!params[0].isEmpty())
            for (int i = 0; i < values.length; i++) {
                Log.e("Value", values[i]);
                Log.e("param", params[i]);
                result += params[i] + equalChar + " " + values[i] + "  ";
            }
        else
            isExistParamsFlag = false;

        Log.e("Result", result);
        return result;
    }
}
