// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): the mark drawn under
// the titles, given where each title lies and where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title in the row, in the indicator's coordinates, after every layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
