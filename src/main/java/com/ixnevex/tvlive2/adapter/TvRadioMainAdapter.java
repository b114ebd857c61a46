/*
 * Feeds a ViewPager with fragments from a list the caller supplies. The page count comes from
 * either a TV category list or a radio list, chosen by type. The first constructor leaves type at
 * 0, so the category list is counted; the second stores the radio list and a type, where 1 makes
 * the radio list count. The reset methods refill the stored list in place and notify the pager.
 * Because every page reports POSITION_NONE, the pager asks for its pages again after each change.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;

import java.util.List;

public class TvRadioMainAdapter extends FragmentPagerAdapter {
    private List<TvShowData.ListBean> categoryList;
    private Context context;
    private List<Fragment> fragmentList;
    private List<RadioTvData.ListBean> radioList;
    /**
     * A value of 1 makes getCount use radioList; any other value, including the default 0 from the
     * first constructor, makes it use categoryList.
     */
    private int type;

    /**
     * 构造
     */
    public TvRadioMainAdapter(Context context, FragmentManager fm, List<TvShowData.ListBean> categoryList, List<Fragment> fragmentList) {
        // radioList and type keep their defaults (null and 0) with this constructor.
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
        this.fragmentList = fragmentList;
    }

    public TvRadioMainAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<RadioTvData.ListBean> list, int type) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.radioList = list;
        this.type = type;
    }

    public void resetData(List<TvShowData.ListBean> data) {
        // Does nothing when the adapter came from the other constructor, because categoryList is
        // then null. The stored list is the caller's own object, so it is cleared and refilled in
        // place.
        if (categoryList != null && data != null) {
            categoryList.clear();
            categoryList.addAll(data);
            notifyDataSetChanged();
        }

    }

    public void resetRadioData(List<RadioTvData.ListBean> list) {
        if (radioList != null && list != null) {
            radioList.clear();
            radioList.addAll(list);
            notifyDataSetChanged();
        }

    }


    @Override
    public Fragment getItem(int position) {
        // fragmentList must hold at least getCount() entries, because the count is taken from a
        // different list.
        return fragmentList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find existing fragments, so position n
        // always maps to the same tag.
        return position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager treat every page as changed on notifyDataSetChanged, so reset data
        // appears at once.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (type == 1) {
            if (radioList == null)
                return 0;

            return radioList.size();
        }

        if (categoryList == null)
            return 0;

        return categoryList.size();
    }
}
