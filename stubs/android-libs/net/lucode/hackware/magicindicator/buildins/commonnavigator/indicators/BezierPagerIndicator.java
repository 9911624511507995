// Stand-in for the MagicIndicator library (BezierPagerIndicator), written for this project.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two dots under the current title: a large one (max radius) and a small one (min radius) that
 * trade sizes while moving to the next title during a scroll.
 */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> bounds = new ArrayList<>();
    private List<Integer> colors = Arrays.asList(0xFF000000);
    private float maxRadius, minRadius;
    private int position;
    private float offset;

    public BezierPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maxRadius = 3.5f * density;
        minRadius = 2f * density;
    }

    public void setMaxCircleRadius(float radius) { maxRadius = radius; invalidate(); }
    public void setMinCircleRadius(float radius) { minRadius = radius; invalidate(); }

    public void setColors(Integer... colors) {
        if (colors.length > 0) this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        bounds = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= bounds.size()) return;
        float from = bounds.get(position).exactCenterX();
        float to = position + 1 < bounds.size() ? bounds.get(position + 1).exactCenterX() : from;
        float y = getHeight() - maxRadius - 2f;
        float fast = 1f - (1f - offset) * (1f - offset), slow = offset * offset;
        paint.setColor(colors.get(position % colors.size()));
        canvas.drawCircle(from + (to - from) * slow, y, maxRadius - (maxRadius - minRadius) * offset, paint);
        canvas.drawCircle(from + (to - from) * fast, y, minRadius + (maxRadius - minRadius) * offset, paint);
    }
}
