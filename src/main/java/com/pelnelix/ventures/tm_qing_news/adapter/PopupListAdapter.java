/*
 * Feeds a list of MenuData items to a popup list view. Each row reuses a recycled view when one is
 * offered, and only its text is replaced with the item's name.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

/**
 * 头部发布菜单的弹出列表: 每行一个菜单名
 */
public class PopupListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so changes to the caller's list show up once the adapter is refreshed.
     */
    private final List<MenuResp.MenuData> mList;
    private final Context mContext;

    public PopupListAdapter(List<MenuResp.MenuData> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MenuResp.MenuData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when items are inserted or removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A reused view keeps its layout
        // and only gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.popup_item_name)).setText(mList.get(position).name);
        return convertView;
    }
}
