/*
 * Stand-in for MagicIndicator (not served by any registry): the bounds of one title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** A title's bounds and its text's bounds, in the navigator's coordinates. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
