/*
 * Displays a show's web page inside a parent TV or radio fragment, and offers a bottom sheet that
 * lists the show's programmes by weekday. The bundle arguments set the start URL and whether the
 * show-name bar is visible. A non-empty show_type marks a radio show, and that choice fixes the
 * parent fragment's type, the API endpoint and which adapter callback runs. The sheet is built
 * once; each opening resets paging to page 1 and reloads, and later pages arrive through
 * load-more. A login reloads the page with user parameters, and the JavaScript bridge hands user
 * data only to pages on the first URL's origin.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowH5Fragment extends Fragment {

    private TextView tvShow;
    /**
     * Replaced by UITools.getWeekDay when the sheet is first built; its indexes match the day
     * ListView positions used in the item click handler.
     */
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * TV programmes accumulated across pages; page 1 clears it. It is the same list handed to the
     * adapter, so click positions index straight into it.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    private List<RadioProgram.DataBean.ListBean> radioProgramDataList = new ArrayList<>();
    private WeekDayAdapter dayAdapter;
    private TvShowAdapter showAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty response and is
     * reset to 1 on every sheet opening and every day change.
     */
    private int stationPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Collects the subscription of every programme request made here.
     */
    private Disposables disposables = new Disposables();

    /**
     * Day filter sent with each request; it stays empty until a weekday is tapped.
     */
    private String startTime = "";
    /**
     * Formats only the year; the rest of startTime comes from the tapped WeekDayBean.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    private BottomSheetDialog sheetDialog;
    private LinearLayout linear_nothing, linear_recycler;
    /**
     * isShowProgram equal to 1 shows the name bar; any other value, including the default 0, hides
     * it.
     */
    private int newsId, isShowProgram;
    private int mShowId;
    private String showName;
    /**
     * Programme the user picked in the TV list; while above 0 it overrides the time-based
     * highlight in loadShows.
     */
    private int tvProgrameId;
    private AgentWeb mAgentWeb;
    private LinearLayout mLinearShowName;
    private String showType;//判断是否是广播
    private TvShowZjFragment zjFragment;
    private RadioShowZjFragment radioShowZjFragment;
    private String radioLogo;//广播logo
    private String roomUrl;//直播间地址, 只有同源页面能取用户信息
    /**
     * Written by doUpdateVisitedHistory on the UI thread and read by the JavaScript bridge, whose
     * methods WebView calls on a separate thread.
     */
    private volatile String pageUrl;//当前页面地址

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_live2_show_h5_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments, url stays null, the ints stay 0 and the strings stay null, which
        // means TV mode with the name bar hidden.
        Bundle bundle = getArguments();
        String url = null;
        if (bundle != null) {
            url = bundle.getString("load_url");
            newsId = bundle.getInt("news_id");
            isShowProgram = bundle.getInt("is_show_program");
            mShowId = bundle.getInt("show_id");
            showName = bundle.getString("show_name");
            showType = bundle.getString("show_type");
            radioLogo = bundle.getString("radio_logo");
        }
        // Saved before any user parameters are appended, so isRoomPage compares pages against the
        // bare start address.
        roomUrl = url;

        FrameLayout frameLayoutH5 = view.findViewById(R.id.framelayout_h5);

        // The parent fragment must be of the type that matches show_type, or the cast throws
        // ClassCastException; only one of the two fields is ever set.
        if (TextUtils.isEmpty(showType)) {
            zjFragment = (TvShowZjFragment) getParentFragment();
        } else {
            radioShowZjFragment = (RadioShowZjFragment) getParentFragment();
        }

        //显示当前的节目名称
        mLinearShowName = view.findViewById(R.id.linear_show_name);
        tvShow = view.findViewById(R.id.tv_show);

        ImageView ivShowList = view.findViewById(R.id.image_showList);
        ivShowList.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showBottomSheet(view.getContext());
        });

        // This visibility also decides, in both click callbacks, whether the label switches to the
        // now-playing text.
        if (isShowProgram == 1) {
            mLinearShowName.setVisibility(View.VISIBLE);
            tvShow.setText(showName);
        } else {
            mLinearShowName.setVisibility(View.GONE);
        }

        // Only a stored user with a non-zero member id adds parameters. They start with "&", so
        // load_url is expected to already carry a query: "page?id=1" becomes
        // "page?id=1&member_id=7&username=…&avatar=…".
        TMUser tmUser = TMSharedPUtil.getTMUser(view.getContext());
        if (tmUser != null && tmUser.getMember_id() != 0) {
            url += "&member_id=" + tmUser.getMember_id() + "&username=" + tmUser.getMember_name() + "&avatar=" + tmUser.getHead_pic();
        }

        // The WebView fills frameLayoutH5 with a progress indicator. It uses mWebViewClient so
        // visited URLs are tracked, asks before handing a link to another app, intercepts unknown
        // schemes, and then loads the built url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayoutH5, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

        // Wide viewport plus overview mode fits the page to the screen width. Pinch zoom works
        // without on-screen buttons, and text zoom is pinned at 100% so the system font size does
        // not rescale the page.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);

        // Page scripts reach AndroidInterface as window.tmObj.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));
        //注册登陆监听
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(getActivity());

    }

    /**
     * The first call builds the sheet and wires its listeners; every call, first or later, resets
     * to page 1, reloads for the current startTime (the last picked day is kept) and shows the
     * dialog.
     */
    public void showBottomSheet(Context mContext) {
        if (null == sheetDialog) {
            View view = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = view.findViewById(R.id.listview_day);
            RecyclerView rvShow = view.findViewById(R.id.show_recycler);
            rvShow.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            rvShow.setNestedScrollingEnabled(false);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            mRefreshLayout.setEnableRefresh(false);
            // Only load-more is enabled. It always calls loadShows, which forwards to
            // loadRadioShows for radio shows, so one listener serves both modes.
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());
            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            rvShow.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(view);
            // setContentView wraps the content in the dialog's bottom-sheet container. Its
            // behaviour and layout params both use 500 dp, so the sheet opens collapsed at that
            // peek height inside a container of the same height.
            View parent = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            behavior.setPeekHeight(UITools.dip2px(mContext, 500f));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.height = UITools.dip2px(mContext, 500f);
            parent.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);

            // The day click builds startTime as the current year, a dash, then the bean's day
            // value. It leaves exactly one day checked and restarts paging at page 1.
            listView.setOnItemClickListener((adapterView, view1, position, l) -> {
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean weekDayBean : weekDayList) {
                    weekDayBean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();

                stationPage = 1;
                loadShows();
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void onItemClick(int position, String url, int programId, int showId, String showLabel) {
                    // An empty url means the live-station entry. The parent returns to the station
                    // stream and every programme highlight is cleared.
                    if (TextUtils.isEmpty(url)) {
                        zjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean program : programDataList) {
                            program.setPlaying(false);
                        }
                    } else {
                        // The chosen id is remembered so that later page loads keep the highlight
                        // on it; the parent switches to the programme's url.
                        tvProgrameId = programId;
                        zjFragment.updateShows(showId, programId, url);
                        //改为正在播放节目名称
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            tvShow.setText("正在播放:" + showLabel);
                        }
                        for (TvProgramData.DataBean.ListBean program : programDataList) {
                            program.setPlaying(false);
                        }
                        programDataList.get(position).setPlaying(true);
                    }
                    showAdapter.notifyDataSetChanged();
                }

                @Override
                public void onRadioItemClick(int position, String url, String showLabel, int programId, int showId) {
                    // The parent is reset to programme 0 and the station stream. Only the first
                    // programme flagged as playing is cleared, and the adapter is refreshed only
                    // when such a flag was found, because both paths return before the final
                    // refresh.
                    if (TextUtils.isEmpty(url)) {
                        radioShowZjFragment.updateProgramId(0);
                        radioShowZjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            if (radioProgramDataList.get(i).isPlaying()) {
                                radioProgramDataList.get(i).setPlaying(false);
                                showAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        // nothing was marked as playing: the list is left untouched
                        return;
                    } else {
                        // A playlist is built from every loaded radio programme in list order.
                        // Each entry uses the logo as thumbnail, the programme id as a string
                        // musicId, the name as title and summary, and the replay url as url. Only
                        // the tapped programme is flagged as playing.
                        radioShowZjFragment.updateProgramId(programId);

                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            tvShow.setText("正在播放:" + showLabel);
                        }
                        List<Music> list = new ArrayList<>();
                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            RadioProgram.DataBean.ListBean listBean = radioProgramDataList.get(i);
                            if (i == position) {
                                listBean.setPlaying(true);
                            } else {
                                listBean.setPlaying(false);
                            }

                            Music music = new Music();
                            music.setThumbnail(radioLogo);
                            music.setMusicId(String.valueOf(listBean.getRadio_program_id()));
                            music.setTitle(listBean.getRadio_program_name());
                            music.setSummary(listBean.getRadio_program_name());
                            music.setUrl(listBean.getReplay_url());

                            list.add(music);
                        }
                        // The player's list is replaced only when it lacks any of the new entries,
                        // as judged by Music equality. play(position) lines up because the
                        // playlist order matches radioProgramDataList. If the player is not
                        // initialised, only the highlight changes.
                        List<Music> musicList = MusicPlayer.getInstance().getMusicList();
                        if (MusicPlayer.isInitialize()) {
                            if (!musicList.containsAll(list)) {
                                MusicPlayer.getInstance().setMusicList(list);
                            }
                            MusicPlayer.getInstance().play(position);
                            MusicPlayer.getInstance().showFloatingView(getActivity());
                        }
                    }
                    showAdapter.notifyDataSetChanged();
                }
            });
        }
        stationPage = 1;
        if (!TextUtils.isEmpty(showType)) {
            loadRadioShows();
        } else {
            loadShows();
        }
        sheetDialog.show();
    }

    //--------------------------------------------------------------------------------
    //请求电视台电视台下的节目列表逻辑
    //--------------------------------------------------------------------------------
    private void loadShows() {
        if (!TextUtils.isEmpty(showType)) {
            loadRadioShows();
            return;
        }
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // callbacks can update views and the adapter directly.
        Disposable disposable = Api.getInstance().service.tvProgramList(stationPage, mShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(programData -> {
                    // On a non-empty page, page 1 replaces the list; later pages end the load-more
                    // spinner and append.
                    if (programData.getData() != null && programData.getData().getList() != null && !programData.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(programData.getData().getList());
                        // The highlight is recomputed over the whole accumulated list after each
                        // page. With a user pick, only that id is flagged. Otherwise each
                        // programme passes its own start and the next one's start to
                        // isPlayingState, and 1 means playing. For starts 19:00, 19:30 and 20:00,
                        // the pairs are (19:00, 19:30), (19:30, 20:00) and (20:00, null).
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (tvProgrameId > 0) {
                                if (tvProgrameId == programDataList.get(i).getTv_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                String startTime, endTime = null;
                                if (i == programDataList.size() - 1) {
                                    startTime = programDataList.get(i).getStart_time();

                                } else {
                                    startTime = programDataList.get(i).getStart_time();
                                    endTime = programDataList.get(i + 1).getStart_time();
                                }
                                if (UITools.isPlayingState(startTime, endTime) == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }

                        // The whole accumulated list is passed each time, with type 1 for TV; the
                        // radio loader passes type 2.
                        showAdapter.addList(programDataList, 1);
                        // The page advances only here, so an empty or failed response retries the
                        // same page on the next load-more.
                        stationPage++;
                    } else {
                        // An empty page on a later request keeps the items already loaded; only an
                        // empty first page shows the nothing view.
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    // Any error shows the nothing view and hides the list, even when earlier pages
                    // were loaded.
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }
    //----------------------------------end------------------------------------------------

    //--------------------------------------------------------------------------------
    //请求电台下的节目列表
    //--------------------------------------------------------------------------------
    private void loadRadioShows() {
        // Works like loadShows, but without a user pick its highlight follows the music player:
        // the current track's musicId, parsed to int, selects the matching programme.
        Disposable disposable = Api.getInstance().service.radioProgramList(stationPage, mShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(programData -> {
                    if (programData.getData() != null && programData.getData().getList() != null && !programData.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            radioProgramDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        radioProgramDataList.addAll(programData.getData().getList());
                        int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
                        Music music = MusicPlayer.getInstance().getMusic(playingIndex);
                        int musicId = 0;
                        if (music != null) {
                            try {
                                // A non-numeric musicId leaves musicId at 0, which falls back to
                                // the time-based highlight.
                                musicId = Integer.parseInt(music.getMusicId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            // The id match is used only while the player is actually playing; a
                            // paused player also falls back to start times.
                            if (MusicPlayer.getInstance().isPlaying() && musicId > 0) {
                                if (musicId == radioProgramDataList.get(i).getRadio_program_id()) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            } else {
                                String startTime, endTime = null;
                                if (i == radioProgramDataList.size() - 1) {
                                    startTime = radioProgramDataList.get(i).getStart_time();
                                } else {
                                    startTime = radioProgramDataList.get(i).getStart_time();
                                    endTime = radioProgramDataList.get(i + 1).getStart_time();
                                }
                                if (UITools.isPlayingState(startTime, endTime) == 1) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                        showAdapter.addRadioList(radioProgramDataList, 2, null);
                        stationPage++;
                    } else {
                        // Unlike the TV loader, an empty page marks the footer as having no more
                        // data, which stops further load-more requests.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    if (stationPage > 1) {
                        // Passing false ends the spinner as a failed load.
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                });
        disposables.add(disposable);
    }
    //----------------------------------end------------------------------------------------


    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated, so the listener is removed together with the
        // view it reloads.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroyView();
    }


    /**
     * A login reloads the current page with the user's parameters and arms a one-time history
     * clear, so going back does not return to the logged-out page. An empty current URL does
     * nothing.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            //能改变浏览器WebView的当前url
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(url)) {
                needClearHistory = true;
                TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
                url += "&member_id=" + tmUser.getMember_id() + "&username=" + tmUser.getMember_name() + "&avatar=" + tmUser.getHead_pic();
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    /**
     * super is called first; every visited URL is then recorded for the bridge's origin check.
     * After a login reload, the history is cleared once.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            pageUrl = url;
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }
    };
    /**
     * Set by onLogin and consumed by the next doUpdateVisitedHistory call.
     */
    private boolean needClearHistory;//是否清除记录

    //拼接上 fc_token 参数
    private String appendParameter(TMUser tmUser, String url) {
        if (url.contains("?")) {
            url = url + "&fc_token=" + tmUser.getToken();
        } else {
            url = url + "?fc_token=" + tmUser.getToken();
        }
        return url;
    }

    //页面与直播间地址同源: 协议、主机和端口相同
    private boolean isRoomPage(String url) {
        // Without both addresses there is nothing to compare, so the page is not treated as the
        // room page.
        if (TextUtils.isEmpty(roomUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri room = Uri.parse(roomUrl), page = Uri.parse(url);
        return TextUtils.equals(room.getScheme(), page.getScheme()) && TextUtils.equals(room.getHost(), page.getHost()) && room.getPort() == page.getPort();
    }

    /**
     * Holds the context from getContext() at creation, which may be null; both methods then do
     * nothing useful.
     */
    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context mContext) {
            this.context = mContext;
        }

        /**
         * Returns the stored user as JSON. It returns an empty string when there is no context,
         * when the current page is not on roomUrl's origin, or when no user is stored.
         */
        @JavascriptInterface
        public String getTMUser() {
            String result = "";
            if (context != null && isRoomPage(pageUrl)) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    result = new Gson().toJson(tmUser);
                }
            }
            return result;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // Login opens through an implicit intent whose action is the package name plus
                // ".usercenter.login", so some activity in the app must declare that action.
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }
    }


}
