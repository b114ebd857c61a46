// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): a title of the row,
// told when it is selected and how far the pager has moved onto it or off it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (this page shown) to 1 (the page left behind). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (page away) to 1 (this page shown). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
