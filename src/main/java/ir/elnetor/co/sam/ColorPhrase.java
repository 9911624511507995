package ir.elnetor.co.sam;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text whose emphasised parts stand between the two characters of marker, e.g. with
 * marker "{}" the text "a {b} c" shows "a b c" with b in the bold colour and the rest in the
 * default colour.
 */
public class ColorPhrase {

    /**
     * For example, marker "{}" and "a {b} c" give the parts "a " (default), "b" (bold) and " c"
     * (default). The marker characters are dropped. An empty marker makes charAt throw.
     */
    public static CharSequence coloringString(String text, String marker, int colorBold, int colorDefault) {
        char open = marker.charAt(0);
        // A one-character marker gives open == close, so the same character both opens and closes.
        char close = marker.charAt(marker.length() - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean inside = false;
        int start = 0;
        // Going one step past the end flushes the last part. An open marker that is never closed
        // leaves that tail bold.
        for (int i = 0; i <= text.length(); i++) {
            boolean end = i == text.length();
            char c = end ? 0 : text.charAt(i);
            if (end || (!inside && c == open) || (inside && c == close)) {
                int from = builder.length();
                builder.append(text, start, i);
                builder.setSpan(new ForegroundColorSpan(inside ? colorBold : colorDefault), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // An open character met while inside stays as plain text, so parts do not nest.
                inside = !end && !inside;
                start = i + 1;
            }
        }
        return builder;
    }
}
