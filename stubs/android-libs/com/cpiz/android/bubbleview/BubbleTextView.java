// Stand-in for the BubbleView library (BubbleTextView), written for this project.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn on a filled rounded rectangle with a triangular arrow on one side. The super
 * padding is the space between bubble edge and text; the arrow height is added on the arrow side.
 */
public class BubbleTextView extends TextView implements BubbleStyle {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ArrowDirection arrowDirection = ArrowDirection.None;
    private float arrowHeight, arrowWidth, cornerRadius;
    private int padLeft, padTop, padRight, padBottom;

    public BubbleTextView(Context context) { this(context, null); }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xCC000000);
    }

    public void setSuperPadding(int left, int top, int right, int bottom) {
        padLeft = left; padTop = top; padRight = right; padBottom = bottom;
        updatePadding();
    }

    public void setFillColor(int color) { fill.setColor(color); invalidate(); }
    public void setArrowDirection(ArrowDirection direction) { arrowDirection = direction; updatePadding(); }
    public void setArrowHeight(float height) { arrowHeight = height; updatePadding(); }
    public void setArrowWidth(float width) { arrowWidth = width; invalidate(); }
    public void setCornerRadius(float radius) { cornerRadius = radius; invalidate(); }

    private void updatePadding() {
        int a = (int) arrowHeight;
        setPadding(padLeft + (arrowDirection == ArrowDirection.Left ? a : 0), padTop + (arrowDirection == ArrowDirection.Up ? a : 0),
                padRight + (arrowDirection == ArrowDirection.Right ? a : 0), padBottom + (arrowDirection == ArrowDirection.Down ? a : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), a = arrowHeight, half = arrowWidth / 2;
        RectF body = new RectF(arrowDirection == ArrowDirection.Left ? a : 0, arrowDirection == ArrowDirection.Up ? a : 0,
                w - (arrowDirection == ArrowDirection.Right ? a : 0), h - (arrowDirection == ArrowDirection.Down ? a : 0));
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        float cx = body.centerX(), cy = body.centerY();
        switch (arrowDirection) {
            case Down: triangle(cx - half, body.bottom, cx + half, body.bottom, cx, h); break;
            case Up: triangle(cx - half, body.top, cx + half, body.top, cx, 0); break;
            case Left: triangle(body.left, cy - half, body.left, cy + half, 0, cy); break;
            case Right: triangle(body.right, cy - half, body.right, cy + half, w, cy); break;
            default: break;
        }
        canvas.drawPath(path, fill);
        super.onDraw(canvas);
    }

    private void triangle(float x1, float y1, float x2, float y2, float tipX, float tipY) {
        path.moveTo(x1, y1);
        path.lineTo(tipX, tipY);
        path.lineTo(x2, y2);
        path.close();
    }
}
