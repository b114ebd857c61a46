/*
 * Controls channel reordering for ItemTouchHelper. Only holders of the my-channel type at a
 * position above fixCount can be dragged or dropped onto. Each accepted move is passed to an
 * adapter that implements IOnItemMoveListener. Swiping is off, long-press dragging is off, and
 * holders that implement IOnDragVHListener are told when a drag starts and ends.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsChannelAdapter;

/**
 * 频道编辑的拖动: 只在 "我的频道" 里, 头部与前 fixCount 个固定频道之后移动
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    private final int fixCount;

    public ItemDragHelperCallback(int fixCount) {
        this.fixCount = fixCount;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!movable(viewHolder)) {
            // Zero flags turn off both drag and swipe for every holder that is not movable.
            return makeMovementFlags(0, 0);
        }
        // Dragging is allowed in all four directions, which suits a grid of channels; the swipe
        // flags stay 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Checking the target keeps a dragged item out of fixed slots and other sections.
        // Returning false tells ItemTouchHelper that no move took place, and a non-listener
        // adapter is never moved.
        if (!movable(target) || !(recyclerView.getAdapter() instanceof IOnItemMoveListener)) {
            return false;
        }
        ((IOnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    private boolean movable(RecyclerView.ViewHolder holder) {
        // Strictly greater than fixCount: with fixCount 2, positions 0 to 2 never move and
        // position 3 is the first movable one.
        return holder.getItemViewType() == TMNewsChannelAdapter.TYPE_MY && holder.getAdapterPosition() > fixCount;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state tells the holder before the default handling. Only dragging can occur
        // here, because swipe flags are always 0.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemFinish();
        }
        // ItemTouchHelper calls clearView when the interaction ends, so onItemFinish pairs with
        // the earlier onItemSelected.
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 长按进入编辑, 拖动由 TMNewsChannelAdapter 调用 startDrag 开始
        return false;
    }
}
