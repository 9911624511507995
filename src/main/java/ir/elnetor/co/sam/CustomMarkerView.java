/*
 * Shows a chart highlight as a black bubble with bold white text and a downward arrow, centred
 * above the touched point. The constructor builds the bubble and adds it to the inflated layout.
 * The chart then calls refreshContent for each highlighted entry, which writes the Y value and,
 * when flagX is set, a label picked by the entry's X position on a second line.
 */
package ir.elnetor.co.sam;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class CustomMarkerView extends MarkerView {

    BubbleTextView bubbleTextView;
    String[] labels;

    /**
     * When true, a second line holds the label for the entry's X position.
     */
    boolean flagX = true;

    public CustomMarkerView(Context context, int layoutResource, String[] labels, boolean flagX) {
        super(context, layoutResource);
        this.labels = labels;
        this.flagX = flagX;

        bubbleTextView = new BubbleTextView(context);

        // Setting content style.
        bubbleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        bubbleTextView.setTypeface(bubbleTextView.getTypeface(), Typeface.BOLD);
        bubbleTextView.setTextSize(15);
        bubbleTextView.setSuperPadding(10, 5, 10, 15);

        bubbleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        // Setting arrow style
        bubbleTextView.setFillColor(getResources().getColor(R.color.colorBlack));
        bubbleTextView.setArrowDirection(BubbleStyle.ArrowDirection.Down);
        bubbleTextView.setArrowHeight(10);
        bubbleTextView.setArrowWidth(30);
        bubbleTextView.setCornerRadius(10);

        // Adding the bubble to the marker layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout resource must contain a RelativeLayout with id customMarker, since the bubble
        // is added to it.
        RelativeLayout relativeLayout = findViewById(R.id.customMarker);
        relativeLayout.addView(bubbleTextView);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the point, e.g. a 100x60 marker gets offset (-50, -60).
        return new MPPointF(-(getWidth()/2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e == null) return;

        // Whole numbers drop their trailing ".0": 12.0 gives "12", while 12.5 stays "12.5".
        String str = String.valueOf(e.getY());
        int index = str.indexOf(".");
        String rightSide = str.substring(index + 1);
        String yValue = "";
        if(rightSide.equalsIgnoreCase("0")){
            yValue = str.substring(0, index);
        } else {
            yValue = str;
        }

        String content = yValue;
        if(flagX){ content += "\n"; }
        // X is truncated to an int and used as an index, so labels needs an entry for every X
        // position shown.
        if(flagX) { content += labels[(int)e.getX()]; }
        bubbleTextView.setText(content);
        super.refreshContent(e, highlight);
    }
}
