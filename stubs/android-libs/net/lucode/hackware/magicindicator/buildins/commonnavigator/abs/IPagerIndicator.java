// Stand-in for the MagicIndicator library (IPagerIndicator), written for this project.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;
import java.util.List;

/** The mark under the current title (implemented by a View). */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);

    /** Bounds of every title view, in the indicator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
