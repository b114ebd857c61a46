/*
 * FragmentPagerAdapter that makes one TagFragment per NewsTag, from the tag's id. A null list
 * gives no pages, and POSITION_NONE makes the pager rebuild pages after notifyDataSetChanged.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.ui.TagFragment;

import java.util.List;

public class TagPageAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<NewsTag> mTagList;

    public TagPageAdapter(FragmentManager fm, List<NewsTag> tagList) {
        super(fm);
        mTagList = tagList;
    }

    @Override
    public Fragment getItem(int position) {
        NewsTag newsTag = mTagList.get(position);
        return TagFragment.newInstance(newsTag.id);
    }

    @Override
    public int getCount() {
        return mTagList != null ? mTagList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
