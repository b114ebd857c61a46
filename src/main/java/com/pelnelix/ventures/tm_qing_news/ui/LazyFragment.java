/*
 * Fragment base that calls loadLazyData once per view lifetime. Three lifecycle hooks each call
 * tryLoad, and the first one that sees both an existing view and a true visible hint runs the
 * load. Removing the view clears the flag, so a rebuilt view loads again.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelnelix.ventures.base.TMFragment;

/**
 * 懒加载: 页面的视图已建好且对用户可见时加载一次, 视图重建后再加载一次.
 * 不依赖本类的 onViewCreated (子类可能不调用 super).
 */
public abstract class LazyFragment extends TMFragment {
    /**
     * Set before loadLazyData runs and cleared only in onDestroyView, so each view gets one load.
     */
    private boolean mLoaded;

    protected abstract void loadLazyData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists. tryLoad then does nothing, and
        // onActivityCreated or onResume performs the load later.
        tryLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        // Cleared here so the next onActivityCreated or onResume with a new view loads again.
        mLoaded = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        // Needs both a view and the visible hint. A page whose view exists but whose hint is false
        // waits until setUserVisibleHint(true).
        if (!mLoaded && getView() != null && getUserVisibleHint()) {
            mLoaded = true;
            loadLazyData();
        }
    }
}
