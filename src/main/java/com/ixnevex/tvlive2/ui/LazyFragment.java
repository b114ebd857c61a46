/*
 * Defers a subclass's one-time load until the fragment is both resumed and visible to the user.
 * Both onResume and setUserVisibleHint try the load, because either may happen first. The loaded
 * flag stops any repeat until the view is destroyed.
 */
package com.ixnevex.tvlive2.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 可见时才加载: 页面恢复且对用户可见时调用一次 loadLazyData, 视图销毁后重新计
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {
    private boolean loaded;

    protected abstract void loadLazyData();

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change that arrives before the fragment is resumed is left for onResume to
        // act on.
        if (isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // getView() being non-null keeps the load from running before onCreateView. loaded is set
        // before calling loadLazyData, so a nested visibility change during the load cannot start
        // it twice.
        if (getUserVisibleHint() && !loaded && getView() != null) {
            loaded = true;
            loadLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting loaded here means a recreated view loads again on its next visible resume.
        loaded = false;
        super.onDestroyView();
    }

    /**
     * This empty default lets subclasses handle clicks only if they need to.
     */
    @Override
    public void onClick(View v) {
    }
}
