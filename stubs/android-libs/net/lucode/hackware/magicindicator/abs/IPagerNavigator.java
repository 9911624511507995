// Stand-in for the MagicIndicator library (IPagerNavigator), written for this project.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator forwards the pager's events to. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
