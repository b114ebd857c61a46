/*
 * RecyclerView adapter for a channel-management grid laid out as a "my channels" header at
 * position 0, the my-channel items, an "other channels" header, then the other-channel items. A
 * tap on the header button or a long press on a my-channel item turns on edit mode, which rebinds
 * every row to show edit icons. In edit mode, tapping an editable my-channel moves it to the front
 * of the other list, tapping an other-channel appends it to my channels, and an ItemTouchHelper
 * drag reorders my channels through onItemMove. Outside edit mode, a my-channel tap reports its
 * list index to OnChannelListener. The two lists passed to the constructor are changed in place,
 * so the caller sees every move.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnDragVHListener;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnItemMoveListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

public class TMNewsChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnItemMoveListener {
    /**
     * View types: 0 and 2 are the two headers, 1 is a my-channel item and 3 is an other-channel
     * item.
     */
    public static final  int                TYPE_MY_CHANNEL_HEADER    = 0;
    public static final  int                TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final  int                TYPE_MY                   = 1;
    public static final  int                TYPE_OTHER                = 3;
    /**
     * Rows that come before each section: one header before my channels, and both headers before
     * other channels.
     */
    private static final int                COUNT_PRE_MY_HEADER       = 1;
    private static final int                COUNT_PRE_OTHER_HEADER    = 2;
    /**
     * Delay in ms between changing the lists and posting notifyItemMoved when an other-channel
     * joins my channels.
     */
    private static final long               ANIM_TIME                 = 360L;
    /**
     * Minimum ms between ACTION_DOWN and a move before a drag starts, so a plain press can still
     * end as a click or long press.
     */
    private static final long               SPACE_TIME                = 100L;
    private              List<PCategory.Category> mMyChannelItems;
    private              List<PCategory.Category> mOtherChannelItems;
    private              OnChannelListener        channelListener;
    private              LayoutInflater           mInflater;
    private              ItemTouchHelper          mItemTouchHelper;
    private              boolean                  isEditMode;
    private              long                     startTime;
    /**
     * Created with the constructing thread's Looper, so the delayed notifications run on that
     * thread.
     */
    private              Handler                  delayHandler              = new Handler();
    /**
     * Adapter position of the first editable my-channel; items before it are fixed. Example:
     * fixIndex 2 gives 3, so positions 1 and 2 cannot be removed or dragged.
     */
    private              int                      mFixIndex;
    /**
     * 防止频繁点击，这里记录上次点击的时间
     */
    private              long                     firstClickTime;
    /**
     * Read once from ServerConfig and applied to the my-channel header's edit button and title
     * bar.
     */
    private              int                      themeColor;

    public TMNewsChannelAdapter(Context context, ItemTouchHelper helper,
                                List<PCategory.Category> myChannelItems,
                                List<PCategory.Category> otherChannelItems,
                                int fixIndex) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = helper;
        mMyChannelItems = myChannelItems;
        mOtherChannelItems = otherChannelItems;
        // The header offset is added here so canEditItem can compare raw adapter positions.
        this.mFixIndex = fixIndex + COUNT_PRE_MY_HEADER;
        this.themeColor = ServerConfig.getThemeColor(context);
    }

    /**
     * 固定栏目之后的栏目才能编辑
     *
     * @param position 被点击的position
     * @return true：可编辑，false：不可编辑
     */
    private boolean canEditItem(int position) {
        //这个position需要前移一位，因为加了头部
        return position >= mFixIndex;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {return TYPE_MY_CHANNEL_HEADER;}
        if (position == mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {return TYPE_OTHER_CHANNEL_HEADER;}
        if (position > 0 && position < mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {return TYPE_MY;}
        return TYPE_OTHER;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                View itemHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_my_header, parent, false);
                final MyChannelHeaderViewHolder headerViewHolder = new MyChannelHeaderViewHolder(itemHeader);
                // Theme color is applied when the header is created, not on bind, so it does not
                // change for an existing header.
                headerViewHolder.tvBtnEdit.setTextColor(themeColor);
                headerViewHolder.titleLeft.setBackgroundColor(themeColor);
                // Toggles edit mode and the button label. Only the exit path calls onComplete,
                // giving the caller a point to save the new order.
                headerViewHolder.tvBtnEdit.setOnClickListener((view) -> {
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        headerViewHolder.tvBtnEdit.setText("完成");
                    } else {
                        cancelEditMode((RecyclerView) parent);
                        headerViewHolder.tvBtnEdit.setText("管理");
                        if (channelListener != null) {
                            channelListener.onComplete();
                        }
                    }
                });
                return headerViewHolder;
            case TYPE_MY:
                View view = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(view);
                myViewHolder.textView.setOnClickListener(v -> {
                    // In edit mode a fixed item does nothing, and removal is refused when only one
                    // my-channel is left. After a move isEditMode is still true, so the
                    // channel-switch block below does not run on the same tap.
                    int position = myViewHolder.getAdapterPosition();
                    //判断是否是编辑模式
                    if (isEditMode) {
                        //判断是否是固定栏目
                        if (canEditItem(position)) {
                            if (mMyChannelItems.size() <= 1) {
                                ToastUtils.showToast(myViewHolder.itemView.getContext(), "栏目不能低于1个");
                                return;
                            }
                            //不是固定栏目，移动到其他栏目
                            moveMyToOther(myViewHolder);
                        }
                    }
                    //不是编辑模式，实现频道切换
                    if (!isEditMode) {
                        if (channelListener != null) {
                            // Subtracts the header, so the listener receives an index into the
                            // my-channel list.
                            channelListener.onClickChannel(myViewHolder.getAdapterPosition() - COUNT_PRE_MY_HEADER);
                        }
                    }
                });
                myViewHolder.textView.setOnLongClickListener((v) -> {
                    //只处理不是编辑模式的长按点击，编辑模式下的拖拽交给onTouch处理
                    if (!isEditMode) {
                        RecyclerView recyclerView = (RecyclerView) parent;
                        startEditMode(recyclerView);
                        // The header label is updated directly only when the first visible child
                        // is the position-0 header; otherwise the label is set when the header is
                        // bound again.
                        View childAt = recyclerView.getChildAt(0);
                        if (childAt == recyclerView.getLayoutManager().findViewByPosition(0)) {
                            TextView tvEdit = childAt.findViewById(R.id.tv_edit);
                            tvEdit.setText("完成");
                        }
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
                //编辑模式下按住可编辑的栏目进行拖拽
                myViewHolder.textView.setOnTouchListener((v, event) -> {
                            int position = myViewHolder.getAdapterPosition();
                            if (isEditMode) {
                                if (canEditItem(position)) {
                                    //只有编辑模式下，并且不是固定栏目，才可以拖拽
                                    switch (MotionEventCompat.getActionMasked(event)) {
                                        //只有move的时候超过一定时间才算拖拽，以达到和长按的兼容
                                        case MotionEvent.ACTION_MOVE:
                                            // Example: a move 60 ms after the down does nothing,
                                            // and one 150 ms after starts the drag through the
                                            // ItemTouchHelper.
                                            if ((System.currentTimeMillis() - startTime) > SPACE_TIME) {
                                                mItemTouchHelper.startDrag(myViewHolder);
                                            }
                                            //由于onLongClick也要响应，所以这里返回false
                                            return false;
                                        case MotionEvent.ACTION_DOWN:
                                            startTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_CANCEL:
                                            // Cleared on release or cancel so a new gesture starts
                                            // its timing from its own down event.
                                            startTime = 0;
                                            break;
                                    }
                                }
                            }
                            // Never consumes the touch, so the click and long-click listeners
                            // still receive it.
                            return false;
                        }
                );
                return myViewHolder;
            case TYPE_OTHER_CHANNEL_HEADER:
                View tvOtherHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_other_header, parent, false);
                // The other-channel header needs no binding, so a bare anonymous holder wraps its
                // view.
                return new RecyclerView.ViewHolder(tvOtherHeader) {
                };
            case TYPE_OTHER:
                View viewOther = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final OtherViewHolder otherViewHolder = new OtherViewHolder(viewOther);
                otherViewHolder.textView.setOnClickListener(v -> {
                    if (!isEditMode) {
                        return;
                    }
                    // Taps within 2000 ms of the last accepted tap are ignored, which stops
                    // repeated moves while the delayed notification is still pending.
                    if (firstClickTime != 0 && System.currentTimeMillis() - firstClickTime < 2000) {
                        return;
                    }
                    firstClickTime = System.currentTimeMillis();


                    //判断我的栏目的最后一项是否可见
                    RecyclerView                      recyclerView      = (RecyclerView) parent;
                    RecyclerView.LayoutManager        layoutManager     = recyclerView.getLayoutManager();
                    // lastItemPostion is the current adapter position of the last my-channel.
                    // newPostionIndex, size + 1, is the position the moved item will take once it
                    // is appended to my channels.
                    int                               lastItemPostion   = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
                    int                               newPostionIndex   = mMyChannelItems.size() - 1 + COUNT_PRE_OTHER_HEADER;
                    View                              lastMyChannelItem = layoutManager.findViewByPosition(lastItemPostion);
                    // indexOf is -1 unless the last my-channel is currently laid out as a child,
                    // which is how its visibility is tested.
                    int                               indexOf           = recyclerView.indexOfChild(lastMyChannelItem);
                    int                               adapterPosition   = otherViewHolder.getAdapterPosition();
                    //我的栏目的最后一项可见
                    if (indexOf >= 0) {
                        GridLayoutManager glm = (GridLayoutManager) layoutManager;
                        //这里展开样式：只要是最后一行的就做降维处理
                        if (adapterPosition == glm.findLastVisibleItemPosition() && ((adapterPosition - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % glm.getSpanCount()) != 0) {
                            newPostionIndex--;
                            if ((newPostionIndex % glm.getSpanCount()) != 0) {
                                moveOtherToMyWithDelay(otherViewHolder);
                                return;
                            }
                        }
                    }
                    // Used when the last my-channel is off-screen or the column tests above do not
                    // hold.
                    moveOtherToMy(otherViewHolder);
                });
                return otherViewHolder;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // My-channel rows are offset by the single header. Editability is checked with the raw
            // adapter position, matching how mFixIndex was built.
            myViewHolder.textView.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).plateName);
            //只有编辑模式，才显示编辑图标
            if (!isEditMode) {
                myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
            } else {
                myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                if (canEditItem(position)) {
                    //如果是可编辑的，则文字呈现和其他栏目一样的颜色
                    myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
                    myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                } else {
                    //如果是不可编辑的，则文字颜色呈现灰色
                    myViewHolder.textView.setTextColor(Color.parseColor("#70333333"));
                    myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            //其他栏目前面有两个Header
            otherViewHolder.textView.setText(mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).plateName);
            otherViewHolder.imgEdit.setVisibility(View.INVISIBLE);
        } else if (holder instanceof MyChannelHeaderViewHolder) {
            MyChannelHeaderViewHolder headerViewHolder = (MyChannelHeaderViewHolder) holder;
            // Resetting the label on every bind keeps it in step with isEditMode after
            // notifyDataSetChanged.
            headerViewHolder.tvBtnEdit.setText(isEditMode ? "完成" : "管理");
        }
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, so the grid has at least 2 rows even when both lists
        // are empty.
        return mMyChannelItems.size() + mOtherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }

    /**
     * 移动我的频道到其它频道
     */
    private void moveMyToOther(MyViewHolder myViewHolder) {
        // The item is removed from my channels and put at the head of the other list. The move
        // target, size + 2 after removal, is that first other slot. Example: 5 my channels and a
        // tap at 3 removes index 2, and the row moves to 4 + 2 = 6, just after the other header
        // now at 5.
        int    position        = myViewHolder.getAdapterPosition();
        //在我的频道集合中的位置
        int    newPosition     = position - COUNT_PRE_MY_HEADER;
        //判断越界异常
        if (newPosition > mMyChannelItems.size() - 1) {
            return;
        }
        PCategory.Category removeChannel = mMyChannelItems.get(newPosition);
        //移除我的频道
        mMyChannelItems.remove(newPosition);
        //添加到其他的频道开头去
        mOtherChannelItems.add(0, removeChannel);
        //更新view
        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);
    }

    /**
     * 其它频道点击添加到我的频道（带动画）
     */
    private void moveOtherToMy(OtherViewHolder otherViewHolder) {
        // The lists change at once, but the row move is posted ANIM_TIME later. Its target is the
        // new last my-channel position: with 5 my channels before the tap, the list grows to 6 and
        // the row moves to 6.
        int position = processItemRemoveAdd(otherViewHolder);
        if (position == -1) {
            return;
        }
        delayHandler.postDelayed(() -> {
            //更新view
            notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
        }, ANIM_TIME);
    }

    /**
     * 其它频道添加到我的频道，用于最后一行的情况
     */
    private void moveOtherToMyWithDelay(OtherViewHolder otherViewHolder) {
        // Same list change and delayed move as moveOtherToMy; chosen for a tapped item in the last
        // visible row.
        int position = processItemRemoveAdd(otherViewHolder);
        if (position == -1) {
            return;
        }
        delayHandler.postDelayed(() -> {
            //更新view
            notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
        }, ANIM_TIME);
    }

    /**
     * 其它栏目添加到我的栏目的具体实现过程
     *
     * @param otherViewHolder
     * @return 返回该被移动Item adapter从 other -> my 之前的position
     */
    private int processItemRemoveAdd(OtherViewHolder otherViewHolder) {
        // Returns the adapter position from before the move, or -1 when it is beyond the other
        // list. The callers use it as the from position of notifyItemMoved.
        int position    = otherViewHolder.getAdapterPosition();
        //减去我的频道和两个头部
        int newPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        //判断越界异常
        if (newPosition > mOtherChannelItems.size() - 1) {
            return -1;
        }
        PCategory.Category removeChannel = mOtherChannelItems.get(newPosition);
        mOtherChannelItems.remove(newPosition);
        //添加到最后一个
        mMyChannelItems.add(removeChannel);
        return position;
    }

    /**
     * Called during a drag with adapter positions, so both are shifted past the header. Example:
     * from 3 to 5 removes list index 2 and inserts it at index 4.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //由于加入了头部，所以这里要减1
        PCategory.Category movedChannel = mMyChannelItems.get(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.remove(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.add(toPosition - COUNT_PRE_MY_HEADER, movedChannel);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 开启编辑模式
     */
    private void startEditMode(RecyclerView recyclerView) {
        // A full rebind is needed because every row's icon and text color depend on isEditMode.
        isEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * 关闭编辑模式
     */
    private void cancelEditMode(RecyclerView recyclerView) {
        isEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Only my-channel rows react to drag state: selection highlights the text background, and
     * finishing restores it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements IOnDragVHListener {
        private TextView  textView;
        private ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imgEdit = itemView.findViewById(R.id.img_edit);
        }

        @Override
        public void onItemSelected() {
            textView.setBackgroundColor(Color.parseColor("#C64238"));
        }

        @Override
        public void onItemFinish() {
            textView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    /**
     * Other-channel rows never show the edit icon and take no part in dragging.
     */
    static class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView  textView;
        private ImageView imgEdit;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imgEdit = itemView.findViewById(R.id.img_edit);
        }
    }

    /**
     * Holds the my-channel header's title bar and the edit button, which hold the theme color and
     * toggle edit mode.
     */
    static class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private View     titleLeft;
        private TextView tvBtnEdit;

        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvBtnEdit = itemView.findViewById(R.id.tv_edit);
            titleLeft = itemView.findViewById(R.id.title_left);
        }
    }

    /**
     * Without a listener, taps and the complete action still change the adapter's own state but
     * nobody is told.
     */
    public void setOnMyChannelItemClickListener(OnChannelListener listener) {this.channelListener = listener;}

    /**
     * onClickChannel receives an index into the my-channel list, not an adapter position.
     */
    public interface OnChannelListener {
        /**
         * item被点击时回调
         *
         * @param position
         */
        void onClickChannel(int position);

        /**
         * 完成按钮被点击时回调
         */
        void onComplete();
    }
}
