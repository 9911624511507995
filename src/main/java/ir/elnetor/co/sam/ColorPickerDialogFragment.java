package ir.elnetor.co.sam;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

/**
 * Bottom-aligned dialog that shows the app colors as a grid, keeps the chosen index in the
 * database under appVariableKey and reports a change to the host activity.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    // Interface, listener notified after the color has been updated
    public interface changeColorListener {
        void onFinishColorPicker(int colorIndex);
    }

    Context context;    // Fragment's current context.

    // the final declaration of int type array for setting selectedColor item within onItemClick
    final int[] selectedColor = { 0 };

    // Database object.

    DBHandler db;

    // Key of the color value in the app variables.
    String appVariableKey = "";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        db = new DBHandler(context);


        // Getting app colors from resources
        final TypedArray TA = context.getResources().obtainTypedArray(R.array.app_colors);
        // One entry per item of R.array.app_colors; an item that is not a color falls back to 0.
        final int[] colors = new int[TA.length()];
        for (int i=0; i<TA.length(); i++){
            colors[i] = TA.getColor(i,0);
        }
        // TypedArray must be recycled once its values are copied out.
        TA.recycle();

        // Getting selected color index from Database.
        selectedColor[0] = Integer.valueOf(db.getAppVariablesValue(appVariableKey));

        // Defining user defined view for the Dialog Fragment Color Picker
        View view = inflater.inflate(R.layout.dialog_fragment_color_picker, container);

        // Aligning dialog at the bottom of screen
        getDialog().getWindow().setGravity(Gravity.BOTTOM );



        // Setting Colors Grid
        GridView colorGrid = view.findViewById(R.id.gridViewColors);
        // The adapter receives the stored index so the initially selected cell can be drawn as
        // selected.
        ColorAdapter gridAdapter = new ColorAdapter(context, colors, selectedColor[0]);
        colorGrid.setAdapter(gridAdapter);


        // Actions when a color option has clicked.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // unselecting the old selected item
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                // Redraws the previously selected cell as a plain oval without the stroke;
                // getChildAt indexes visible children, so a cell scrolled out of view is skipped.
                gradientDrawable.setColor(colors[selectedColor[0]]);
                View oldSelected = adapterView.getChildAt(selectedColor[0] - adapterView.getFirstVisiblePosition());
                if (oldSelected != null) oldSelected.setBackgroundDrawable(gradientDrawable);

                int alpha = 128;
                int newColor = colors[position];

                // selecting the new selected item
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColor(newColor);
                // Same hue as the chosen color at alpha 128 (about half opacity), used as a
                // 30-pixel ring around the selected cell.
                int rgb = Color.argb(alpha, Color.red(newColor), Color.green(newColor), Color.blue(newColor));
                gradientDrawable.setStroke(30, rgb);
                view.setBackgroundDrawable(gradientDrawable);

                // Saving the selected item into the selectedColor
                selectedColor[0] = position;
            }
        });



        // Setting Button
        // Actions when setting button has clicked.
        Button buttonSelectColor = view.findViewById(R.id.buttonSelectColor);
        buttonSelectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement changeColorListener, or this cast throws
                // ClassCastException when the button is clicked.
                changeColorListener activity = (changeColorListener) getActivity();

                // Setting new selected color into Database when it has changed
                if(!String.valueOf(selectedColor[0]).equals(db.getAppVariablesValue(appVariableKey))) {
                    db.updateAppVariablesRecord(appVariableKey, String.valueOf(selectedColor[0]));
                    Log.e(" DB Change ", db.getAppVariablesValue(appVariableKey) + " <- " + appVariableKey);
                    activity.onFinishColorPicker(selectedColor[0]);
                }

                // Dismisses whether or not the color changed.
                dismiss();
            }
        });



        return view;
    }
}
