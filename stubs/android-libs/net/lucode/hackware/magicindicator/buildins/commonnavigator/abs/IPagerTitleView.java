// Stand-in for the MagicIndicator library (IPagerTitleView), written for this project.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of the navigator (implemented by a View). Percents go from 0 to 1: onEnter tells how far
 * the title has become the current one, onLeave how far it has stopped being it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);
    void onDeselected(int index, int totalCount);
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
