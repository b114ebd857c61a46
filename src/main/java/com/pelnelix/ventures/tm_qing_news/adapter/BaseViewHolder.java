/*
 * Looks up the live badge and the live bar under the image once per row view. setLive then shows
 * the badge and shows or hides the bar depending on whether moduleInfo was filled in. Callers must
 * set moduleInfo before calling setLive, or the bar state will not match the row.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

/**
 * 资讯行的基类: 直播中的资讯显示直播角标 (live_state) 与图下的直播条 (live_down)
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public LiveModuleInfo moduleInfo;
    public View liveState;
    /**
     * May be null when a row layout has no live_down view, which is why setLiveDownViewState
     * checks it first.
     */
    private final View liveDown;

    public BaseViewHolder(View itemView) {
        super(itemView);
        liveState = itemView.findViewById(R.id.live_state);
        liveDown = itemView.findViewById(R.id.live_down);
    }

    /**
     * 显示直播角标; moduleInfo 为空时没有可进入的直播, 只显示角标
     */
    public void setLive() {
        liveState.setVisibility(View.VISIBLE);
        setLiveDownViewState(moduleInfo != null);
    }

    public void setLiveDownViewState(boolean show) {
        if (liveDown != null) {
            liveDown.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
