// Stand-in for the FancyShowCaseView library (FancyShowCaseView), written for this project.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-screen overlay in the background color with the title text, added to the activity's
 * decor view by show(). A tap dismisses it (removeView). The focused view, if any, is marked by a
 * translucent light rectangle or circle; no hole is cut. The exit animation is kept but not
 * played: dismissal removes the overlay at once.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final Animation enterAnimation;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable onDismissed;

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        focusView = b.focusView;
        focusShape = b.focusShape;
        enterAnimation = b.enterAnimation;
        setBackgroundColor(b.backgroundColor);
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(v -> removeView());
        focusPaint.setColor(0x40FFFFFF);
        TextView title = new TextView(b.activity);
        title.setTextColor(0xFFFFFFFF);
        if (b.titleStyle != 0) title.setTextAppearance(b.titleStyle);
        title.setGravity(b.titleGravity);
        title.setText(b.title);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, b.titleGravity));
    }

    void setOnDismissed(Runnable r) {
        onDismissed = r;
    }

    /** Adds the overlay on top of the activity's window content. */
    public void show() {
        if (getParent() != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (enterAnimation != null) startAnimation(enterAnimation);
    }

    /** Removes the overlay (if shown) and lets a queue show its next showcase. */
    public void removeView() {
        if (getParent() == null) return;
        clearAnimation();
        ((ViewGroup) getParent()).removeView(this);
        Runnable r = onDismissed;
        onDismissed = null;
        if (r != null) r.run();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (focusView != null && focusView.isShown()) {
            int[] me = new int[2], it = new int[2];
            getLocationInWindow(me);
            focusView.getLocationInWindow(it);
            RectF r = new RectF(it[0] - me[0], it[1] - me[1], it[0] - me[0] + focusView.getWidth(), it[1] - me[1] + focusView.getHeight());
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) canvas.drawRoundRect(r, 16, 16, focusPaint);
            else canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, focusPaint);
        }
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private String title = "";
        private int backgroundColor = 0xCC000000;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int titleStyle;
        private int titleGravity = android.view.Gravity.CENTER;
        private Animation enterAnimation, exitAnimation;

        public Builder(Activity activity) { this.activity = activity; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder backgroundColor(int color) { backgroundColor = color; return this; }
        public Builder focusOn(View view) { focusView = view; return this; }
        public Builder focusShape(FocusShape shape) { focusShape = shape; return this; }
        public Builder titleStyle(int styleRes, int gravity) { titleStyle = styleRes; titleGravity = gravity; return this; }
        public Builder enterAnimation(Animation animation) { enterAnimation = animation; return this; }
        public Builder exitAnimation(Animation animation) { exitAnimation = animation; return this; }
        public FancyShowCaseView build() { return new FancyShowCaseView(this); }
    }
}
