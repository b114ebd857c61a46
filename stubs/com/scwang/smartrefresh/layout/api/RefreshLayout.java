// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout): what the code calls
// of a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setRefreshHeader(ClassicsHeader header);

    void setRefreshFooter(ClassicsFooter footer);

    /** In dp. */
    void setFooterHeight(float heightDp);

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** Loads more as soon as the content is scrolled to its end, without a pull. */
    void setEnableAutoLoadMore(boolean enabled);

    /** After a load, scrolls the content on by the footer's height so that the new rows show. */
    void setEnableScrollContentWhenLoaded(boolean enabled);

    /** Ignores touches on the content while refreshing. */
    void setDisableContentWhenRefresh(boolean disable);

    /** Ignores touches on the content while loading more. */
    void setDisableContentWhenLoading(boolean disable);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void autoRefresh();

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadMore();

    void finishLoadMore(boolean success);

    void finishLoadMore(int delayMillis);

    /** Ends the load and stops further ones until the next refresh. */
    void finishLoadMoreWithNoMoreData();
}
