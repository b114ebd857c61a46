/*
 * Renders a video plate as a horizontally scrolling player list inside a JellyLayout, where
 * dragging past the right edge and releasing opens a fuller page for the plate. Each holder builds
 * its own horizontal RecyclerView and PlayerHorizontalItemAdapter once, and bind refreshes the
 * adapter only when it reports new data. For autoplay, a caller creates the scroll helper with
 * getHorizontalScrollCalculatorHelper, then calls auto with a layout manager whenever the visible
 * range may have changed.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PlayerHorizontalItemAdapter;
import com.pelnelix.ventures.tm_qing_news.common.HorizontalScrollCalculatorHelper;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;
import com.pelnelix.ventures.tm_qing_news.widget.JellyLayout;
import com.pelnelix.ventures.tm_qing_news.widget.RightDragToOpenView;

import me.drakeet.multitype.ItemViewBinder;
import me.ingxin.android.devkit.utils.SizeUtils;

public class PlayerHorizontalBinder extends ItemViewBinder<Plates.Plate, PlayerHorizontalBinder.ViewHolder> {

    public static final String BINDER_TYPE = "video_slide";

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_horizontal_player, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        holder.item = item;
        holder.bind(item);
    }

     /**
      * The helper gets a horizontal band 180dp either side of the window center. For a 1080px-wide
      * window at density 3, 180dp is 540px, so the band runs from 0 to 1080.
      */
     public static HorizontalScrollCalculatorHelper getHorizontalScrollCalculatorHelper(Context context) {
         final int windowWidth = UIUtils.getWindowWidth(context);
         int middle = windowWidth / 2;
         final int left = middle - SizeUtils.dp2px(context, 180);
         final int right = middle + SizeUtils.dp2px(context, 180);
         return new HorizontalScrollCalculatorHelper(R.id.horizontal_player, left, right);
     }

     //绑定和计算都设置一次自动播放
    public static void auto(LinearLayoutManager linearLayoutManager, HorizontalScrollCalculatorHelper scrollCalculatorHelper) {
        setAutoPlay(linearLayoutManager, scrollCalculatorHelper);
        scrollCalculatorHelper.auto(linearLayoutManager);
    }

    /**
     * The shared player is paused only when it holds a position of 0 or above, its tag is this
     * adapter's TAG, and that position lies outside the visible range. Videos playing from other
     * lists are left alone.
     */
    private static void setAutoPlay(LinearLayoutManager linearLayoutManager, HorizontalScrollCalculatorHelper scrollCalculatorHelper) {
         final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
         final int lastVisibleItemPosition =  linearLayoutManager.findLastVisibleItemPosition();
         //自动播放
         if (GSYVideoManager.instance().getPlayPosition() >=0){
             //当前播放的位置
             int position = GSYVideoManager.instance().getPlayPosition();
             //对应的播放列表TAG
             if (PlayerHorizontalItemAdapter.TAG.equals(GSYVideoManager.instance().getPlayTag())
                     && (position < firstVisibleItemPosition || position > lastVisibleItemPosition)) {
                 //滑出可见范围时暂停
                 GSYVideoManager.onPause();
             }
         }
        // The visible count is last minus first plus one, so visible positions 2 to 4 report a
        // count of 3.
        scrollCalculatorHelper.onScroll(firstVisibleItemPosition, lastVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
    }






    /**
     * Adds a left gap before every item except adapter position 0, so spacing appears only between
     * items. With a 10dp gap, the first item sits flush and each later one starts 10dp after its
     * neighbor.
     */
    private static class HorizontalDecoration extends RecyclerView.ItemDecoration {
        private final int mGap;

        public HorizontalDecoration(int gap) {
            this.mGap = gap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPos = parent.getChildAdapterPosition(view);
            outRect.left = itemPos == 0 ? 0 : mGap;
        }
    }

    /**
     * Each holder owns one adapter for its whole lifetime. The item field is set on every bind and
     * read by the reset listener when a drag ends.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        private final PlayerHorizontalItemAdapter mAdapter;
        private Plates.Plate item;
        private JellyLayout jellyLayout;
        private RightDragToOpenView rightDragToOpenView;

        ViewHolder(View root){
            super(root);
            Context context = root.getContext();
            jellyLayout = root.findViewById(R.id.jelly);
            rightDragToOpenView = new RightDragToOpenView(context);
            // The right side gets the drag indicator, whose progress follows the layout, and the
            // left side gets an empty placeholder view.
            jellyLayout.setRightView(rightDragToOpenView);
            jellyLayout.setLeftView(new View(context));
            jellyLayout.setOnScrollChangedListener(layout -> {
                rightDragToOpenView.setProcess(layout.getCurrProcess());
                return null;
            });
            jellyLayout.setOnResetListener(layout -> {
                // A release counts as an open request only past 0.07 progress in the right region.
                // When extendStyle carries a moreAndroidUrl, the navigate page gets that URL and
                // param. Otherwise the list page gets the plate id, the template style and, when
                // extendStyle exists, its width-height and row values.
                if (layout.getCurrProcess() > 0.07 && layout.getCurrRegion() == JellyLayout.REGION_RIGHT) {
                    if (item.extendStyle != null && !TextUtils.isEmpty(item.extendStyle.moreAndroidUrl)){
                        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
                        intent.putExtra("title", item.plateName);
                        intent.putExtra("url", item.extendStyle.moreAndroidUrl);
                        intent.putExtra("plate_id", item.extendStyle.moreAndroidParam);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                        intent.putExtra("title", item.plateName);
                        intent.putExtra("plate_id", item.plateId);
                        intent.putExtra("plate_style",item.templateConf.style);
                        if (item.extendStyle != null) {
                            intent.putExtra("jx_banner_wh", item.extendStyle.widthHeight);
                            intent.putExtra("jx_banner_row", item.extendStyle.row);
                        }
                        context.startActivity(intent);
                    }
                }
                return false;
            });
            //设置分隔线
            final int gap = SizeUtils.dp2px(context, 10);
            RecyclerView recyclerView = root.findViewById(R.id.horizontal_player_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            mAdapter = new PlayerHorizontalItemAdapter();
            recyclerView.addItemDecoration(new HorizontalDecoration(gap));
            recyclerView.setAdapter(mAdapter);

        }

        /**
         * Does nothing when needUpdate reports no change. Otherwise a kuaixunProportion such as
         * "16:9" becomes a ratio of about 1.78. A value with fewer than two parts is ignored, and
         * a parse exception is printed and leaves the ratio as it was, while jump mode is still
         * applied. Without extendStyle, neither is touched before the list is set and redrawn.
         */
        void bind(Plates.Plate plate) {
            if (mAdapter.needUpdate(plate.serviceLists)){
                if (plate.extendStyle != null) {
                    try{
                        final String[] split = plate.extendStyle.kuaixunProportion.split(":");
                        if (split.length >= 2) {
                            int w = Integer.parseInt(split[0]);
                            int h = Integer.parseInt(split[1]);
                            float ratio = w * 1.0f / h;
                            mAdapter.updateWidthHeightRatio(ratio);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mAdapter.setJumpMode(plate.extendStyle.isVideoDetail);
                }
                mAdapter.setList(plate.serviceLists);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
