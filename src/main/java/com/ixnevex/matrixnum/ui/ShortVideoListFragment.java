/*
 * Builds a tab-and-pager screen of the user's columns and a menu button that leads to image-text
 * or short-video creation. onViewCreated starts loadConfig, whose success and error paths both
 * call loadData; loadData fills columnList, matrixId and the topic list, then
 * initIndicatorAndPager rebuilds the tabs. A menu click checks login, then either shows the
 * agreement dialog when matrixId is 0 or asks for permissions and goes to getMatrixStatus,
 * directly or through the popup. The login listener lives from onViewCreated to onDestroyView, and
 * every subscription is kept in mDisposables.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.tools.utils.ResHelper;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.binder.adapter.CommunityAdapter;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Network callbacks and click handlers share the fields below, and all of them run on the main
 * thread.
 */
public class ShortVideoListFragment extends TMFragment {
    private RecyclerView mRecyclerView;
    private CommunityFragment communityFragment;
    private ShortWaterPullFragment shortWaterPullFragment;
    private CommunityAdapter communityAdapter;
    private ImageView imageMenu;
    private PopupWindow popupWindow;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Stays null until loadConfig gets a non-null config; loadData and onLogin treat null as
     * "topic groups hidden".
     */
    private AppConfig.Config appConfig;
    /**
     * Every subscription made here is added so that onDestroyView can clear them together.
     */
    private Disposables mDisposables = new Disposables();
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cleared and refilled by each loadData that returns a non-null column list; its size decides
     * whether a menu click opens the popup.
     */
    private List<ShortListResp.Column> columnList = new ArrayList<>();
    /**
     * Zero means no community is registered yet; loadData and registerMic overwrite it.
     */
    private long matrixId;
    private int matrixAttr;
    /**
     * Computed on the first showPopupWindows call and reused by every later one.
     */
    private int[] windowPos;
    /**
     * All five are requested in one call, with indices 0 to 4 passed one by one, so this array
     * must keep at least five entries.
     */
    private String[] permission = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RxPermissions rxPermissions;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.matrix_short_video_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View viewRoot, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewRoot, savedInstanceState);
        MatrixnumUtis.initModule(getContext());
        PLShortVideoEnv.init(viewRoot.getContext().getApplicationContext());
        mRecyclerView = viewRoot.findViewById(R.id.water_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(viewRoot.getContext()));
        communityAdapter = new CommunityAdapter(viewRoot.getContext());
        mRecyclerView.setAdapter(communityAdapter);
        magicIndicator = viewRoot.findViewById(R.id.community_indicator);
        viewPager = viewRoot.findViewById(R.id.community_viewPager);

        TMLoginManager.registerLoginChangeListener(mOnLoginListener);

        // One instance of each child fragment exists per view, so if two columns share a type,
        // initIndicatorAndPager adds the same fragment twice.
        communityFragment = new CommunityFragment();
        shortWaterPullFragment = new ShortWaterPullFragment();
        imageMenu = viewRoot.findViewById(R.id.image_menu);
        rxPermissions = new RxPermissions(this);
        // Columns load only after the config request ends, so the topic-group check in loadData
        // sees the fresh config when that request succeeds.
        loadConfig();
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // A null result from UITools.toLogin ends the click here, before any permission
                // request.
                if (UITools.toLogin(getActivity()) == null) {
                    return;
                }
                if (matrixId == 0) {
                    //注册新的社区
                    showDialog();
                } else {
                    // RxPermissions emits true here only when all five permissions are granted;
                    // one denial gives false and the toast.
                    Disposable permissionSub = rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4])
                            .subscribe(granted -> {
                                if (granted) {
                                    // Example: one column of type 12 goes straight to image-text
                                    // (1), and one column of type 10 or any other type goes to
                                    // short video (2); an empty list or two or more columns open
                                    // the popup.
                                    if (columnList.size() == 1) {
                                        if (columnList.get(0).type == 12) {
                                            getMatrixStatus(1);
                                        } else {
                                            getMatrixStatus(2);
                                        }
                                    } else {
                                        showPopupWindows();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "请开启必要的权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                    mDisposables.add(permissionSub);
                }
            }
        });

    }

    /**
     * Checks the community state for the current matrixId; a non-empty server message is shown and
     * stops navigation, otherwise type 1 opens image-text and any other type opens short video.
     * Errors are only printed.
     */
    private void getMatrixStatus(int type) {
        Disposable disposable = Api.getInstance().service.getMatrixStates(matrixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    if (!TextUtils.isEmpty(tResult.message)) {
                        UITools.toastShowLong(getActivity(), tResult.message);
                        return;
                    }
                    Intent intent;
                    switch (type) {
                        case 1:     //图文
                            intent = new Intent(getActivity(), MicrographicsActivity.class);
                            break;
                        default:    //短视频
                            intent = new Intent(getActivity(), CreateShortVideoActivity.class);
                            break;
                    }
                    startActivity(intent);
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    /**
     * Columns whose type is neither 10 nor 12 still add a title but no fragment, so titles and
     * fragments can differ in length.
     */
    private void initIndicatorAndPager() {
        titles.clear();
        fragments.clear();
        for (ShortListResp.Column column : columnList) {
            titles.add(column.title);
            // 12: image-text column, 10: short video column
            if (column.type == 12) {
                fragments.add(communityFragment);
            } else if (column.type == 10) {
                fragments.add(shortWaterPullFragment);
            }
        }
        if (titles.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(titles, viewPager));
        // Only the first call creates the adapter; later calls just notify it, and fragments is
        // the same list object it was built with, cleared and refilled above rather than replaced.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragments);
            // Eight pages on each side stay alive, so switching tabs does not recreate the column
            // fragments.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(pagerAdapter);
        }
        // Every rebuild goes back to the first tab.
        viewPager.setCurrentItem(0);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Requests the column page for the current user id; a null column list returns before anything
     * is changed, so matrixId and the tabs keep their old values.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.getColumnPage(ServerConfig.getUserId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(columnResp -> {
                    if (columnResp.shortListResp.columnList == null) {
                        return;
                    }
                    columnList.clear();
                    // The menu click reads these values later, so a refresh can switch it between
                    // registering and creating.
                    matrixId = columnResp.shortListResp.matrixId;
                    matrixAttr = columnResp.shortListResp.matrixAttr;
                    if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        communityAdapter.setGroupList(columnResp.shortListResp.groups);
                        communityAdapter.setTopicList(columnResp.shortListResp.topicList);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    // Added after the clear above, so the list holds only this response's columns
                    // when the tabs are rebuilt.
                    columnList.addAll(columnResp.shortListResp.columnList);
                    initIndicatorAndPager();
                    communityAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void showPopupWindows() {
        // The popup and its position are built once and then reused. The position comes from
        // imageMenu's screen location at first use, so later layout changes do not move it.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_community_popup_layout, null);
            LinearLayout imgTextLayout = contentView.findViewById(R.id.linear_img_text);
            LinearLayout shortLayout = contentView.findViewById(R.id.linear_short);

            imgTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    getMatrixStatus(1);
                    popupWindow.dismiss();
                }
            });

            shortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    getMatrixStatus(2);
                    popupWindow.dismiss();
                }
            });
            // The popup is 150 by 110 dp, converted to pixels for the current screen.
            popupWindow = new PopupWindow(contentView, UITools.dip2px(contentView.getContext(), 150f), UITools.dip2px(contentView.getContext(), 110f));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // showAtLocation takes window coordinates, so imageMenu's place on screen is used.
            int[] location = new int[2];
            imageMenu.getLocationOnScreen(location);
            // contentView is passed as the anchor as well, and calculatePopWindowPos uses the
            // anchor only for its Context.
            windowPos = calculatePopWindowPos(contentView, contentView, location[0], location[1]);
        }
        popupWindow.showAtLocation(imageMenu, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * Example with a 1080x1920 screen and 400x300 content: at y=1700, 1700+300 passes 1920, so the
     * popup goes above at 1400; at y=200 it goes below at 248. At x=900, which is not under 540,
     * it is placed at 900-400+72=572. The 48 and 72 are raw pixels.
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, int x, int y) {
        int windowPos[] = new int[2];

        int screenHeight = ResHelper.getScreenHeight(anchorView.getContext());
        int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        // Passing UNSPECIFIED as a whole spec means mode unspecified with size 0, so the content
        // reports its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        boolean onTop = y + contentHeight > screenHeight;
        boolean onLeft = x < screenWidth / 2;

        if (onTop) {
            windowPos[1] = y - contentHeight;
        } else {
            windowPos[1] = y + 48;
        }
        if (onLeft) {
            windowPos[0] = x;
        } else {
            windowPos[0] = x - contentWidth + 72;
        }
        return windowPos;
    }

    /**
     * Shows the registration agreement; only the positive button calls registerMic, and cancelling
     * leaves matrixId at 0, so the next click shows the dialog again.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("媒体号社区用户注册服务协议")
                .setMessage(getString(R.string.matrix_mic_register_protocol))
                .setPositiveButton("同意", (dialog1, which) -> {
                    registerMic();
                    dialog1.dismiss();
                })
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                .create();
        dialog.show();
        // The title and message views exist only after show(), so the recolouring must come after
        // it. It reads the support AlertDialog's private controller fields; if a field is missing,
        // the error is printed and the dialog keeps its default colours.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.BLACK);

            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setTextColor(Color.BLACK);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers a community for the current user id and stores the returned id; if the response
     * has no data, matrixId stays 0. A non-numeric id throws inside the consumer, and RxJava
     * passes that to the error handler, which prints it.
     */
    private void registerMic() {
        Disposable disposable = Api.getInstance().service.regCommunity(ServerConfig.getUserId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registerMicResp -> {
                    if (registerMicResp.dataBean != null) {
                        matrixId = Long.parseLong(registerMicResp.dataBean.matrixId);
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so a listener never outlives this view;
        // its pending requests go with it, and onViewCreated loads again.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * 登陆监听
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            // After login, data reloads for the member; the topic group list shows only when it
            // is enabled.
            loadData();
            // This runs at once, before the loadData response, which sets the same visibility
            // again from appConfig when it arrives.
            if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    /**
     * 加载配置
     */
    private void loadConfig() {
        // The config is saved through AppConfiger and kept in appConfig only when both data and
        // config are present; loadData runs on both paths, so columns still load when the config
        // request fails.
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.data != null && result.data.config != null) {
                        AppConfiger.getInstance().saveConfig(getContext(), result.data.config);
                        appConfig = result.data.config;
                    }
                    loadData();

                }, throwable -> {
                    throwable.printStackTrace();
                    loadData();
                });
        mDisposables.add(disposable);
    }
}
