/*
 * Wraps one multi-line EditText in a RelativeLayout. The getter and setter find the field as the
 * layout's first child, so they only work on layouts made by createTextAreaView.
 */
package ir.elnetor.co.sam;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * A multi-line text field for "text" params. It is handed out inside a RelativeLayout, which is
 * how the forms tell it apart from one-line fields.
 */
public class TextAreaView {

    public TextAreaView(Context context) {
    }

    public RelativeLayout createTextAreaView(Context context, String hint) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Starts three lines tall with text at the top start corner, which is the right side under
        // a right-to-left layout.
        editText.setMinLines(3);
        editText.setGravity(Gravity.TOP | Gravity.START);
        // A null hint, or the text "null" in any letter case, leaves the field without a hint.
        if (hint != null && !hint.equalsIgnoreCase("null"))
            editText.setHint(hint);
        relativeLayout.addView(editText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return relativeLayout;
    }

    public String getTextAreaViewContent(RelativeLayout textArea) {
        return ((EditText) textArea.getChildAt(0)).getText().toString();
    }

    public void setTextAreaViewContent(RelativeLayout textArea, String content) {
        ((EditText) textArea.getChildAt(0)).setText(content);
    }
}
