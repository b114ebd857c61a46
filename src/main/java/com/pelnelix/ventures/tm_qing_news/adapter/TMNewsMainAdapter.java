/*
 * FragmentPagerAdapter that gives one page per category, each fragment made by CategoryHelper from
 * the category and an optional type string. The three-argument constructor leaves the type null.
 * getItemId returns the category's plateId, which FragmentPagerAdapter uses to find an existing
 * fragment, and getItemPosition returning POSITION_NONE makes the pager recheck every page after
 * resetData calls notifyDataSetChanged.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

public class TMNewsMainAdapter extends FragmentPagerAdapter {

    private List<PCategory.Category> categoryList;
    private Context context;
    /**
     * Passed unchanged to CategoryHelper for every page; null unless the four-argument constructor
     * was used.
     */
    private String type;

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
    }

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList, String type) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the contents of the list given at construction in place, so the caller's list
     * changes too. A null argument or a null stored list leaves everything unchanged.
     */
    public void resetData(List<PCategory.Category> categories) {
        if (this.categoryList != null && categories != null) {
            this.categoryList.clear();
            this.categoryList.addAll(categories);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(final int position) {
        PCategory.Category category = categoryList.get(position);
        return CategoryHelper.newInstance(context, category, type);
    }

    @Override
    public int getCount() {
        if (categoryList == null) {
            return 0;
        } else {
            return categoryList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        if (categoryList == null) {
            return position;
        } else {
            PCategory.Category category = categoryList.get(position);
            // Keying fragments by plateId rather than by index means a category keeps its fragment
            // when the order changes.
            return category.plateId;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is treated as gone on each data change, so the pager rebuilds its pages
        // against the current list.
        return POSITION_NONE;
    }
}
