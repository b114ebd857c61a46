/*
 * Adds pixel spacing around RecyclerView items in a vertical or horizontal list without drawing
 * anything. The dp value given to a constructor is converted once through UITools into
 * mDividerHeight. getItemOffsets reads the adapter's item count on every call to find the first
 * and last positions.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * Spacing in pixels; each constructor replaces the default 20.
     */
    private int mDividerHeight = 20;
    private int mOrientation;

    private int itemLength = 0;

    /**
     * @param orientation 分割线方向
     * @param dividerDp  分割线画笔高度
     */
    public LinearSpaceItemDecoration(Context context,int orientation, int dividerDp) {
        mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context,dividerDp);
        setOrientation(orientation);
    }

    public LinearSpaceItemDecoration(Context context,int orientation, int dividerDp,int itemLength) {
        mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context,dividerDp);
        this.itemLength = itemLength;
        setOrientation(orientation);

    }

    /**
     * Throws IllegalArgumentException for anything but 0 or 1, so an invalid orientation fails
     * when the decoration is constructed.
     */
    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // An adapter must be set. The count is read fresh each time, so appended or removed items
        // still get the right last-item spacing.
        itemLength = parent.getAdapter().getItemCount();
        // Vertical example with spacing 20 and three items: position 0 gets left, top and right of
        // 20, while positions 1 and 2 get left and right of 20 only. The list has a top gap but no
        // space between rows, and the last-item and middle branches set the same values.
        if (mOrientation == VERTICAL_LIST) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, 0);
            } else if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            }

        } else {
            // Horizontal: each item gets a left gap and only the last also gets a right gap. With
            // three items the row reads gap, item, gap, item, gap, item, gap, with no top or
            // bottom space.
            if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, 0, 0);
            }
        }
    }
}
