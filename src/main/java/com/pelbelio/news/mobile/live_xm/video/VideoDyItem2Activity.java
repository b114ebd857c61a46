/*
 * Plays a vertically paged list of short videos, one full-screen page at a time, with a bottom
 * sheet of comments for the current video. The video ids arrive in the launching Intent and
 * onCreate turns them into placeholder items that hold only an id. The adapter is attached after
 * VideoUtils.initConfig reports back, whether it succeeds or fails. The pager listener then
 * fetches each page's detail on demand and starts playback once an item has a source URL.
 * itemIndex is the shared cursor that the pager, the comment sheet, the input screen and the
 * result callbacks all use through getCurrentVideo. Like changes are posted over EventBus on
 * pause, and every Rx subscription is held in mDisposables until onDestroy clears it.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.VideoDyAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.ConfigCallBack;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the VideoDyAdapter listener, so taps on a page's comment button, bottom text, avatar and
 * like box are routed here.
 */
public class VideoDyItem2Activity extends TMActivity implements VideoDyAdapter.DyCommentItemClick {

    /**
     * IDS_ARRAY carries an int[] of video ids and CURRENT_INDEX the position to open on.
     */
    public static final String IDS_ARRAY = "video_ids_array";
    public static final String CURRENT_INDEX = "video_current";
    /**
     * Sent as "platId" to both comment screens started from this activity.
     */
    private static final int PLAT_ID = 666666;
    private static final String TAG = VideoDyItem2Activity.class.getName();
    /**
     * Holds every subscription made here, so onDestroy can cancel all pending requests in one
     * call.
     */
    private final Disposables mDisposables = new Disposables();

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recycler_dy;
    private BottomSheetDialog sheetDialog;
    private VideoCommentAdapter videoCommentAdapter;
    private VideoDyAdapter dyAdapter;

    /**
     * Keys are plate video ids of videos whose like box was tapped; the value 0 stored on tap is
     * replaced by the item's thumbs-up count in onPause, before the map is posted.
     */
    private final Map<Integer, Integer> likeMap = new HashMap<>();
    private TextView text_comm_num;
    private RefreshLayout btmRefresh;
    /**
     * Backing list shared with videoCommentAdapter: it is cleared on a fresh load and appended on
     * load-more, so adapter positions index straight into it.
     */
    private final List<VideoCommentResult.ListBean> listFirstComment = new ArrayList<>();
    /**
     * 1-based page number sent as "index"; it is reset to 1 before each fresh load and advanced
     * only when a response brings a non-empty list.
     */
    private int commentPage = 1;
    /**
     * Last count shown in the sheet header, kept so reportSucceed can decrement it without reading
     * the item.
     */
    private int mCurrentCommentCount;
    /**
     * Makes the onInitComplete detail request run only once.
     */
    private boolean isInit;
    /*判断是否在底部评论弹框*/
    private boolean isItemBottomTextClick = false;
    /**
     * Position of the current page, changed by page selection and by the comment and bottom-text
     * callbacks.
     */
    private int itemIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dy_item);

        TmDevkit.init(this);
        TMStatusBarUtil.translucentStatusBar(this, true);

        // findID must run first, because initRefreshAndLoad uses the mRefreshLayout that findID
        // assigns.
        findID();
        initRefreshAndLoad(this);

        List<VideoItem> itemList = new ArrayList<>();
        // A missing or empty id array leaves itemList empty, and the index below then falls back
        // to 0.
        int[] videoIds = getIntent().getIntArrayExtra(IDS_ARRAY);
        if (videoIds != null && videoIds.length > 0) {
            for (int videoId : videoIds) {
                VideoItem item = new VideoItem();
                item.setVideo_id(videoId);
                itemList.add(item);
            }
        }

        itemIndex = getIntent().getIntExtra(CURRENT_INDEX, 0);
        // An out-of-range start index resets to 0; for example, 5 with three ids becomes 0, so
        // scrollToPosition targets an existing page.
        if (itemIndex < 0 || itemIndex >= itemList.size()) {
            itemIndex = 0;
        }
        dyAdapter = new VideoDyAdapter(this, 0);
        dyAdapter.addList(itemList);
        // The adapter is set and scrolled only after config loading ends, and success and failure
        // do the same thing, so a config error still shows the videos.
        Disposable disposable = VideoUtils.initConfig(this, new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                recycler_dy.setAdapter(dyAdapter);
                recycler_dy.scrollToPosition(itemIndex);
            }

            @Override
            public void onFailure() {
                recycler_dy.setAdapter(dyAdapter);
                recycler_dy.scrollToPosition(itemIndex);
            }
        });
        mDisposables.add(disposable);
    }

    private void initRefreshAndLoad(Context context) {
        // A header and footer are installed, but refresh and load-more are both switched off, so
        // this layout never reloads the page list.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setEnableRefresh(false);
    }

    private void findID() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recycler_dy = findViewById(R.id.recycler_dy);
        ImageView image_close = findViewById(R.id.image_back);

        // Snaps the vertical list to one page at a time and reports init, release and selection
        // through the listener set below.
        ViewPagerLayoutManager manager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recycler_dy.setLayoutManager(manager);
        image_close.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        manager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Runs once, fetching detail for the page at itemIndex so that a placeholder
                // holding only an id gets its source URL and starts playing when the response
                // arrives.
                if (!isInit) {
                    Log.e(TAG, "onInitComplete ");
                    VideoItem item = getCurrentVideo();
                    if (item != null) {
                        getVideoDetail(itemIndex, item.getVideo_id());
                    }
                    isInit = true;
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "onPageRelease " + position + " " + isNext);
                // releaseVideo stops every GSY player, not only the released page's, whenever that
                // page still has a laid-out view.
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "onPageSelected " + position + " " + isBottom);
                // Selecting the page that is already current does nothing, which also skips the
                // start page that onInitComplete has already handled.
                if (position == itemIndex) {
                    return;
                }
                itemIndex = position;
                // 判断如果这条视频没有视频地址的话,重新去请求一次
                VideoItem item = getCurrentVideo();
                // An item already filled by an earlier detail response plays at once; a
                // placeholder has no video_src yet, so its detail is requested and playVideo runs
                // on arrival if the page is still current.
                if (!TextUtils.isEmpty(item.getVideo_src())) {
                    playVideo(position);
                }
                else {
                    getVideoDetail(itemIndex, item.getVideo_id());
                }
            }
        });
    }

    private void releaseVideo(int index) {
        // A negative position is ignored, and nothing is released when the page has no view.
        if (index < 0) {
            return;
        }
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(index);
        if (itemView != null) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void playVideo(int position) {
        // Does nothing when the page is not laid out or lacks the player view.
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            FcDyPlayer videoView = itemView.findViewById(R.id.fc_dy_player);
            if (videoView == null){
                return;
            }
            VideoItem videoItem = dyAdapter.getVideoItem(position);
            // A player with no URL gets the item's source and cover and starts with
            // startPlayLogic; a player that already has a URL restarts with startVideo. Both start
            // 200 ms later through postDelayed on the player view.
            if (videoView.isEmptyUrl() && videoItem != null) {
                videoView.setUrl(videoItem.getVideo_src(), videoItem.getVideo_img());
                videoView.postDelayed(() -> videoView.startPlayLogic(), 200);
            }
            else {
                videoView.postDelayed(videoView::startVideo, 200);

            }

            if (videoItem != null) {
                // 触发一次视频点击量
                Disposable disposable = IncVideoUtils.incVideoScan(this, videoItem.getVideo_id(), "scan_num");
                mDisposables.add(disposable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int index = itemIndex;
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(index);
        // Each tracked entry takes the thumbs_up_num of the adapter item with the same plate video
        // id. For example, tapping like on plate 42 stores 42→0; if that item now shows 13, the
        // posted map holds 42→13.
        for (Map.Entry<Integer, Integer> entry : likeMap.entrySet()) {
            for (int i = 0; i < dyAdapter.getItemCount(); i++) {
                VideoItem vod = dyAdapter.getVideoItem(i);
                if (entry.getKey() == vod.getPlate_video_id()) {
                    likeMap.put(entry.getKey(), vod.getThumbs_up_num());
                }
            }
        }

        // The map is posted only when something was tapped, and it is never cleared, so every
        // later pause posts it again.
        if (likeMap.size() > 0) {
            EventBus.getDefault().post(likeMap);
        }

        // The shared player is paused only when the current page has a laid-out view.
        if (index > -1 && itemView != null) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        GSYVideoManager.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players and cancels every pending request, so responses arriving after this
        // are not delivered.
        GSYVideoManager.releaseAllVideos();
        mDisposables.clear();
    }

    /**
     * 视频评论item
     *
     * @param index
     */
    @Override
    public void CommItemClick(int index) {
        /*首次评论*/
        commentPage = 1;
        // The tapped page becomes current before the video is read, so the sheet, its reloads and
        // the later results all refer to that video.
        itemIndex = index;
        VideoItem videoItem = getCurrentVideo();
        // The sheet and its views are built once and reused; later opens only refresh the count
        // and reload page 1 into the same list.
        if (sheetDialog == null) {
            View dialogView = View.inflate(this, R.layout.dyin_dialog_layout, null);
            text_comm_num = dialogView.findViewById(R.id.text_comm_num);
            ImageView image_close = dialogView.findViewById(R.id.image_close);
            RecyclerView comm_recycler = dialogView.findViewById(R.id.comm_recycler);
            LinearLayout linear_bottom = dialogView.findViewById(R.id.linear_bottom);
            btmRefresh = dialogView.findViewById(R.id.btm_refresh);
            btmRefresh.setRefreshHeader(new ClassicsHeader(this));
            btmRefresh.setRefreshFooter(new ClassicsFooter(this));
            btmRefresh.setEnableRefresh(false);
            // Load-more appends the next commentPage, while pull-to-refresh inside the sheet stays
            // off.
            btmRefresh.setOnLoadMoreListener(refreshLayout -> getFirstComment(true));

            sheetDialog = new BottomSheetDialog(this);
            sheetDialog.setContentView(dialogView);
            View parent = (View) dialogView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) uses UNSPECIFIED specs, so the peek height becomes the content's
            // unconstrained height.
            dialogView.measure(0, 0);
            behavior.setPeekHeight(dialogView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            // Pins the sheet's container to the top of its coordinator, centred horizontally.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);

            comm_recycler.setNestedScrollingEnabled(false);
            comm_recycler.setLayoutManager(new LinearLayoutManager(this));
            videoCommentAdapter = new VideoCommentAdapter(listFirstComment, this, true, true);
            videoCommentAdapter.setMatrixComein(0);

            videoCommentAdapter.setDeleteComment(this::deleteComment);
            // A report that completes removes the comment locally through reportSucceed.
            videoCommentAdapter.setOnReportListener((reason, listBean) -> report(listBean, reason, videoCommentAdapter));

            comm_recycler.setAdapter(videoCommentAdapter);
            image_close.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                sheetDialog.dismiss();
            });
            linear_bottom.setOnClickListener(view -> {
                /*点击输入内容*/
                isItemBottomTextClick = false;
                showDyDialog(itemIndex);


            });
            // Opens the reply thread of a top-level comment, passing its id both as the string
            // "commentId" and as the int "pid"; request code 1003 routes the returned change to
            // onActivityResult.
            videoCommentAdapter.setOnItemClickListener(position -> {
                Intent intent = new Intent(VideoDyItem2Activity.this, SecondaryCommActivity.class);
                intent.putExtra("videoId", listFirstComment.get(position).getVideo_id());
                intent.putExtra("commentId", listFirstComment.get(position).getComment_id() + "");
                intent.putExtra("pid", listFirstComment.get(position).getComment_id());
                intent.putExtra("platId", PLAT_ID);
                startActivityForResult(intent, 1003);
            });
            sheetDialog.setCanceledOnTouchOutside(true);
        }

        // The header count comes from the current item, and getFirstComment(false) replaces the
        // list with page 1.
        setCommentCount(videoItem.getComment_num());
        getFirstComment(false);
        sheetDialog.show();
    }

    private void deleteComment(VideoCommentResult.ListBean listBean) {
        TMUser user = CommonUtils.toLogin(this);
        // Without a user the call ends and nothing is deleted.
        if (user == null) {
            return;
        }
        /*用来判断删除评论权限*/
        if (user.getMember_id() == listBean.getMember_id()) {
            /*删除评论请求*/
            Disposable disposable = Api.getInstance().service.deleteComment(listBean.getComment_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(commentResult -> {
                        ToastUtil.showToast("删除成功");
                        VideoItem videoItem = getCurrentVideo();
                        /*底部评论刷新*/
                        int comm = videoItem.getComment_num() - listBean.getChild_count() - 1;
                        videoItem.setComment_num(comm);
                        setCommentCount(comm);
                        changeCommNum(comm);
                        // Reloading from page 1 makes the deleted comment disappear from the
                        // sheet.
                        commentPage = 1;
                        getFirstComment(false);
                    }, Throwable::printStackTrace);

            mDisposables.add(disposable);

        }
        else {
            ToastUtil.showToast("没有删除该评论的权限");
        }
    }

    private void report(VideoCommentResult.ListBean listBean, String reason, VideoCommentAdapter videoCommentAdapter) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        // With a logged-in member the report goes to the server and the comment is removed only on
        // success; with no user or member id 0, it is removed locally at once and no request is
        // sent.
        if (tmUser != null && tmUser.getMember_id() != 0) {
            Disposable disposable = Api.getInstance().service.report(tmUser.getMember_id(), tmUser.getMember_name(), listBean.getComment_id(), listBean.getComment_content(), listBean.getMember_id(), listBean.getMember_nickname(), "fcvideo", reason)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(commonResult -> {
                        reportSucceed(listBean, reason, videoCommentAdapter);

                    }, Throwable::printStackTrace);

            mDisposables.add(disposable);
        }
        else {
            reportSucceed(listBean, reason, videoCommentAdapter);

        }
    }

    private void reportSucceed(VideoCommentResult.ListBean listBean, String reason, VideoCommentAdapter videoCommentAdapter) {
        // The toast text depends on whether the reason equals the fixed phrase exactly.
        ToastUtil.showToast("不想看到此评论".equals(reason) ? "已屏蔽" : "举报成功");
        videoCommentAdapter.removeComment(listBean);
        // Clamped at zero, so repeated removals never show a negative count.
        mCurrentCommentCount--;
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }

    /*底部评论弹框*/
    @Override
    public void ItemTxtClick(int index) {
        itemIndex = index;
        // Setting the flag marks the input as opened from the page's bottom text, so the result
        // updates counts but does not reload the sheet list.
        isItemBottomTextClick = true;
        showDyDialog(itemIndex);
    }

    @Override
    public void MatrixAttent(int index, ImageView image_avatar) {
    }

    @Override
    public void onLikeClick(int index, boolean isEnable, CheckBox zanCheckBox, TextView thumb_num) {
        // Only an index inside the adapter is recorded, keyed by plate video id with a 0 that
        // onPause overwrites.
        if (index < dyAdapter.getItemCount()) {
            likeMap.put(dyAdapter.getVideoItem(index).getPlate_video_id(), 0);
        }

        // VideoPlayRequest is handed the item together with the checkbox and count views for the
        // praise toggle.
        VideoPlayRequest videoPlayRequest = new VideoPlayRequest(this, dyAdapter.getVideoItem(index));
        videoPlayRequest.videoPraiseRequest(isEnable, zanCheckBox, thumb_num, "短视频");
    }

    /**
     * 跳转到评论框
     *
     * @param index
     */
    private void showDyDialog(int index) {
        // The index argument is not used; the video comes from itemIndex, which both callers set
        // just before calling.
        VideoItem videoItem = getCurrentVideo();
        if (videoItem != null) {
            Intent intent = new Intent(this, VideoDYinDialog.class);
            intent.putExtra("videoId", videoItem.getVideo_id());
            intent.putExtra("platId", PLAT_ID);
            // Request code 1001 pairs with result code 100011 in onActivityResult.
            startActivityForResult(intent, 1001);
        }

    }

    /*获取访问评论*/
    public void getFirstComment(final boolean isLoadMore) {
        VideoItem item = getCurrentVideo();
        if (item == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Asks for up to 99 top-level comments of the current video with status 1, on behalf of
        // the logged-in user.
        map.put("index", commentPage);
        map.put("page_size", 99);
        map.put("video_id", item.getVideo_id());
        map.put("status", 1);
        map.put("login_member_id", ServerConfig.getUserId(this));
        Disposable disposable = Api.getInstance().service.getFirstVideoComment(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {

                    // A fresh load replaces the list and load-more appends to it. Because the page
                    // advances only on a non-empty result, an empty load-more leaves commentPage
                    // unchanged and the next load-more asks for the same page.
                    if (!isLoadMore) {
                        listFirstComment.clear();
                    }
                    if (result.getData().getList().size() > 0) {
                        commentPage++;
                    }
                    listFirstComment.addAll(result.getData().getList());
                    videoCommentAdapter.notifyDataSetChanged();
                    // finishLoadMore is called only for a load-more, since only then was loading
                    // started on btmRefresh.
                    if (isLoadMore) {
                        btmRefresh.finishLoadMore();
                    }

                }, e -> {
                    // A failed load-more ends the footer's loading state as failed; a failed fresh
                    // load leaves the old list in place.
                    if (isLoadMore) {
                        btmRefresh.finishLoadMore(false);
                    }
                    Log.e("test", "onError");
                    e.printStackTrace();
                });
        mDisposables.add(disposable);

    }

    private VideoItem getCurrentVideo() {
        // The result follows itemIndex, so it changes whenever page selection or a comment
        // callback moves the cursor.
        return dyAdapter.getVideoItem(itemIndex);
    }

    /**
     * 获取评论数置回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that carry no data are ignored.
        if (data == null) {
            return;
        }
        VideoItem videoItem = getCurrentVideo();
        if (videoItem == null) {
            return;
        }
        // Result 100011 from request 1001 means a comment was posted; it counts only if the
        // returned "videoID" matches the current video.
        if (requestCode == 1001 && resultCode == 100011) {
            /*底部评论评论数增加*/
            int videoID = data.getIntExtra("videoID", 0);
            if (videoItem.getVideo_id() == videoID) {
                videoItem.setComment_num(videoItem.getComment_num() + 1);
                // Input opened from the sheet reloads the list and header, while input from the
                // page text updates only the page's count.
                if (!isItemBottomTextClick) {
                    commentPage = 1;
                    getFirstComment(false);
                    setCommentCount(videoItem.getComment_num());
                }
                changeCommNum(videoItem.getComment_num());
            }

        }
        else if (requestCode == 1003 && resultCode == 100013) {
            /*二级评论返回*/
            String commentId = data.getStringExtra("commentId");
            // num_change, 0 by default, is added to both the matching comment's child_count and
            // the video total; 2 added to a comment with 5 and a total of 30 gives 7 and 32.
            int numChange = data.getIntExtra("num_change", 0);

            for (VideoCommentResult.ListBean item : listFirstComment) {
                // Ids are compared as strings because the reply screen returns commentId as a
                // string; the loop stops at the first match.
                if (commentId.equals(item.getComment_id() + "")) {
                    item.setChild_count(item.getChild_count() + numChange);
                    videoItem.setComment_num(videoItem.getComment_num() + numChange);
                    setCommentCount(videoItem.getComment_num());
                    changeCommNum(videoItem.getComment_num());

                    break;
                }
            }
            // The list is redrawn even when no comment matched.
            videoCommentAdapter.notifyDataSetChanged();
        }

    }

    private void setCommentCount(int count) {
        // The header is updated only once the sheet exists, but the stored count and the page's
        // count are updated every time.
        if (text_comm_num != null) {
            // Locale.CHINESE fixes how the number is formatted.
            text_comm_num.setText(String.format(Locale.CHINESE, "%d条评论", count));
        }
        mCurrentCommentCount = count;
        changeCommNum(count);
    }


    /**
     * 评论数变化
     */
    private void changeCommNum(int comm) {
        // A zero count returns early and leaves the page's previous number in place.
        if (comm == 0) {
            return;
        }
        // The target is the page at itemIndex, that is, whichever page is current.
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(itemIndex);
        // A page not laid out yet shows the item's count when it is bound.
        if (itemView == null) {
            return;
        }
        TextView text_comment = itemView.findViewById(R.id.text_comment);
        text_comment.setText(String.valueOf(comm));
    }

    private void getVideoDetail(int index, int plateVideoId) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        Integer userId = null;
        // userId stays null when nobody is logged in or the member id is 0.
        if (tmUser != null && tmUser.getMember_id() != 0) {
            userId = tmUser.getMember_id();
        }
        Disposable disposable = Api.getInstance().service
                .getVideoDetail(plateVideoId, userId, "0", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    VideoItem videoItem = res.videoItem;
                    if (videoItem != null) {
                        // The fetched item replaces the placeholder at index, and a full notify
                        // rebinds the pages.
                        dyAdapter.replaceItem(index, videoItem);
                        dyAdapter.notifyDataSetChanged();
                        // Playback starts only if that page is still current when the response
                        // arrives; a page scrolled away keeps its data but is not started.
                        if (index == itemIndex) {
                            playVideo(index);
                        }
                    }
                    else {
                        // A null item or an error shows the same toast and leaves the placeholder,
                        // so selecting the page again requests its detail again.
                        ToastUtil.showToast("无法获取到该视频");
                    }

                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showToast("无法获取到该视频");
                });
        mDisposables.add(disposable);
    }
}
