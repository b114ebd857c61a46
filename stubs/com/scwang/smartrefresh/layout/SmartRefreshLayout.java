// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): wraps its one content view, with a
// header above it and a footer below. Pulling the content down past the header's height, or autoRefresh(),
// starts a refresh; pulling it up past the footer's height, or scrolling a RecyclerView in it to its end
// (auto load-more), loads more. Each stays on until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mScrollContentWhenLoaded;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    /** How far the content is pulled: down (header showing) above 0, up (footer showing) below 0. */
    private float mSpinner;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(60);
        mFooterHeight = dp(60);
        mHeader = new ClassicsHeader(context);
        mFooter = new ClassicsFooter(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
        moveSpinner(0);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The content is the child that is neither the header nor the footer (the one in the layout file). */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RecyclerView list = findList(content());
        if (list != null) {
            list.removeOnScrollListener(mAutoLoadMore);
            list.addOnScrollListener(mAutoLoadMore);
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private final RecyclerView.OnScrollListener mAutoLoadMore = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null && !mRefreshing && !mLoading;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && mLoadMoreListener != null && !mNoMoreData && !mRefreshing && !mLoading;
    }

    /** Places the header, content and footer for the current pull and sets the texts for the state. */
    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        View content = content();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        // The header is laid out at the top and the footer at the bottom; each stays just off the content.
        mHeader.setTranslationY(spinner - mHeaderHeight);
        mFooter.setTranslationY(spinner + mFooterHeight);
        if (mRefreshing) {
            mHeader.setText("正在刷新...");
        } else {
            mHeader.setText(spinner >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (mLoading) {
            mFooter.setText("正在加载...");
        } else if (mNoMoreData) {
            mFooter.setText("没有更多数据了");
        } else {
            mFooter.setText(-spinner >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        // The content jumps straight to the header's height here, where SmartRefreshLayout
        // animates it there.
        moveSpinner(mHeaderHeight);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        moveSpinner(-mFooterHeight);
        mLoadMoreListener.onLoadMore(this);
    }

    private boolean contentDisabled() {
        return (mRefreshing && mDisableContentWhenRefresh) || (mLoading && mDisableContentWhenLoading);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentDisabled()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = startsPull(ev.getY() - mDownY);
        }
        return mDragging;
    }

    /** A pull starts where the content can't scroll further that way; a pull up also shows "no more data". */
    private boolean startsPull(float dy) {
        View content = content();
        if (content == null || mRefreshing || mLoading) {
            return false;
        }
        mPullingDown = dy > 0;
        if (dy > mTouchSlop) {
            return canRefresh() && !content.canScrollVertically(-1);
        }
        if (dy < -mTouchSlop) {
            return mEnableLoadMore && mLoadMoreListener != null && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentDisabled()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    mDragging = startsPull(dy);
                }
                if (mDragging) {
                    // The content follows the finger at half its speed, in the direction the pull began.
                    moveSpinner(mPullingDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSpinner >= mHeaderHeight) {
                        startRefresh();
                    } else if (-mSpinner >= mFooterHeight && canLoadMore()) {
                        startLoadMore();
                    } else {
                        // Snaps back at once, without the library's rebound animation.
                        moveSpinner(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        removeView(mHeader);
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        moveSpinner(mSpinner);
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(mFooter);
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
        moveSpinner(mSpinner);
    }

    @Override
    public void setFooterHeight(float heightDp) {
        mFooterHeight = dp(heightDp);
        mFooter.getLayoutParams().height = mFooterHeight;
        mFooter.requestLayout();
        moveSpinner(mSpinner);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    @Override
    public void setEnableScrollContentWhenLoaded(boolean enabled) {
        mScrollContentWhenLoaded = enabled;
    }

    @Override
    public void setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    @Override
    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void autoRefresh() {
        // onRefresh runs synchronously inside this call; SmartRefreshLayout first animates the
        // header open and calls the listener afterwards.
        if (canRefresh()) {
            startRefresh();
        }
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        // success is ignored and the header closes at once, unlike the library, whose header first
        // shows a finished or failed text for a moment.
        mRefreshing = false;
        moveSpinner(0);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    @Override
    public void finishLoadMore(boolean success) {
        boolean wasLoading = mLoading;
        // As with finishRefresh, success false shows no failure text in the footer here, unlike
        // the library.
        mLoading = false;
        moveSpinner(0);
        if (wasLoading && success && mScrollContentWhenLoaded && content() != null) {
            content().scrollBy(0, mFooterHeight);
        }
    }

    @Override
    public void finishLoadMore(int delayMillis) {
        postDelayed(this::finishLoadMore, delayMillis);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        finishLoadMore(true);
    }
}
