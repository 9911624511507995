/*
 * Supplies one circular swatch view per entry of colorArray for an adapter view. Each swatch is an
 * oval filled with its color. The swatch whose index equals selectedColor also gets a wide ring of
 * the same color at half opacity.
 */
package ir.elnetor.co.sam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class ColorAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflter;
    int[] colorArray;
    /**
     * An index into colorArray, compared with the position in getView, not a color value.
     */
    int selectedColor;

    ColorAdapter(Context context, int[] colorArray, int selectedColor) {
        this.context = context;
        this.colorArray = colorArray;
        this.selectedColor = selectedColor;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return colorArray.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final int c = colorArray[i];
        // A new view is built on every call; the view argument passed in is not used.
        View colorView = new View(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(c);

        if (i == selectedColor) {
            // The ring is 30 pixels wide, and alpha 128 of 255 makes it the swatch color at about
            // half opacity.
            drawable.setStroke(30, Color.argb(128, Color.red(c), Color.green(c), Color.blue(c)));
        }
        colorView.setBackgroundDrawable(drawable);

        // Each cell is a fixed 85 by 85 pixels with 8 pixels of padding on each side.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(85, 85);
        colorView.setLayoutParams(layoutParams);
        colorView.setPadding(8, 8, 8, 8);

        return colorView;
    }
}
