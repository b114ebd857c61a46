/*
 * Sets the spacing around grid cells in a multi-type news list. The offsets come from each
 * Information item's style, its informationExtend.row value and its posInGroup. getItemOffsets
 * finds the item behind a child view through the MultiTypeAdapter and passes Information items to
 * setOutRect; other items, and other adapters, get no offsets. The base sizes are converted from
 * dp once in the constructor, while some styles convert their own sizes on each call.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsRectBannerSpace extends RecyclerView.ItemDecoration {
    private Context mContext;
    /**
     * Pixel sizes from 4, 10 and 10 dp: the gap between cells, the vertical spacing, and the inset
     * at the list edge.
     */
    private int space;
    private int topBottom;
    private int startEnd;

    public NewsRectBannerSpace(Context context) {
        this.mContext = context;
        space = CommonUtils.dip2px(mContext, 4);
        topBottom = CommonUtils.dip2px(mContext, 10);
        startEnd = CommonUtils.dip2px(mContext, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof MultiTypeAdapter)) {
            return;
        }
        // The cast assumes the adapter's list is an Items instance.
        Items items = (Items) ((MultiTypeAdapter) adapter).getItems();
        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns -1 for a view that is being removed or has no adapter
        // position, so it must not index the list.
        if (position < 0) return;
        if(position >= items.size()) return;
        Object objectInstance = items.get(position);

        if (objectInstance instanceof Information) {
            setOutRect(outRect, ((Information) objectInstance));
        }
    }

    private void setOutRect(Rect outRect, Information mInformation) {
        // Without extend data, outRect keeps the values it was given.
        if (mInformation.informationExtend == null) return;
        // A row of zero counts as one, as in NewsRectBannerBinder.
        int row = Math.max(mInformation.informationExtend.row, 1);
        // row works as the number of cells per line, so only the first line of a group gets top
        // space. For example, with row 3, positions 0 to 2 get 10dp above and later positions do
        // not.
        if (mInformation.informationExtend.posInGroup < row) {
            outRect.top = topBottom;
        }
        outRect.bottom = topBottom;
        if ("three_image".equals(mInformation.style)) {
            // These locals hide the fields, giving three_image cells a 5dp gap and an 11dp edge.
            int space = CommonUtils.dip2px(mContext, 5);
            int startEnd = CommonUtils.dip2px(mContext, 11);
            if (row == 1) {
                outRect.left = startEnd;
                outRect.right = startEnd;
            } else if (mInformation.informationExtend.posInGroup % row == 0) {
                outRect.left = startEnd;
                outRect.right = space;
            } else if (mInformation.informationExtend.posInGroup % row == row - 1) {
                outRect.left = space;
                outRect.right = startEnd;
            } else {
                space = CommonUtils.dip2px(mContext, 7);
                outRect.left = space;
                outRect.right = space;
            }
        } else if ("live_horizontally".equals(mInformation.style) || "live_vertical".equals(mInformation.style)) {
            // With row 1, x % 1 is always 0, so this first branch always runs. Middle columns
            // return with top and bottom already set.
            if (mInformation.informationExtend.posInGroup % row == 0) {
                outRect.left = CommonUtils.dip2px(mContext, 12);
                outRect.right = space;
            } else if (mInformation.informationExtend.posInGroup % row == row - 1) {
                outRect.left = space;
                outRect.right = CommonUtils.dip2px(mContext, 12);
            } else {
                return;
            }

        } else if ("jx_banner".equals(mInformation.style)) {
            if (row == 1) {
                // A single banner is flush, which undoes the top and bottom set above.
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (row == 2) {
                if (mInformation.informationExtend.posInGroup % row == 0) {
                    // With the dp sizes 10 and 4, the left column gets 6 on its left, and the
                    // right column gets 8 on its left and 10 on its right.
                    outRect.left = startEnd - space;
                } else {
                    outRect.left = startEnd - space / 2;
                    outRect.right = startEnd;
                }
            } else {
                if (mInformation.informationExtend.posInGroup % row == 0) {
                    outRect.left = startEnd;
                } else if (mInformation.informationExtend.posInGroup % row == 1) {
                    // Column 0 gets 10dp on its left, and every later column gets about 4dp,
                    // truncated by the int cast. Columns from 2 on also get the right inset.
                    outRect.left = (int) (startEnd - space * 1.5);
                } else {
                    outRect.left = (int) (startEnd - space * 1.5);
                    outRect.right = startEnd;
                }
            }
        } else {
            if (row == 1) {
                // news_service16 is flush on all sides. Other single-cell styles get the edge
                // inset on both sides.
                if ("news_service16".equals(mInformation.style)) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.left = startEnd;
                    outRect.right = startEnd;
                }
            } else {
                // This uses the same edge and inner pattern as three_image, but with the 4dp gap
                // from the field.
                if (mInformation.informationExtend.posInGroup % row == 0) {
                    outRect.left = startEnd;
                    outRect.right = space;
                } else if (mInformation.informationExtend.posInGroup % row == row - 1) {
                    outRect.left = space;
                    outRect.right = startEnd;
                } else {
                    outRect.left = space;
                    outRect.right = space;
                }
            }
        }
    }
}
