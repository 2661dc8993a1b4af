/*
 * Stand-in for MagicIndicator (not served by any registry): a title of a CommonNavigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A page title (an Android View). The navigator tells it whether its page is the selected one,
 * and while the pager scrolls, how far its page has come in or gone out (0 to 1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent 1 = its page is fully shown. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** leavePercent 1 = its page is fully gone. */
    void onLeave(int index, int totalCount, float leavePercent);
}
