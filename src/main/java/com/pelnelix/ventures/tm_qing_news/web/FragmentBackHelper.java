/*
 * Routes a back press into a fragment's child fragments; the caller falls back to default back
 * handling when handleBackPress returns false. The newest visible TMFragment that consumes the
 * press wins. Otherwise one child back-stack entry is popped.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelnelix.ventures.base.TMFragment;

import java.util.List;

/**
 * 返回键交给 Fragment 的子页面处理: 可见的子页面先处理, 否则退回子页面栈
 */
public class FragmentBackHelper {

    public static boolean handleBackPress(Fragment fragment) {
        FragmentManager manager = fragment.getChildFragmentManager();
        List<Fragment> children = manager.getFragments();
        // Children are checked from the last one added, and a child must be visible, user-visible
        // and return true from onBackPress to end the search.
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child instanceof TMFragment && child.isVisible() && child.getUserVisibleHint()
                    && ((TMFragment) child).onBackPress()) {
                return true;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
