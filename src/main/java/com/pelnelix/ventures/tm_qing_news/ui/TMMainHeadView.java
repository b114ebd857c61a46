/*
 * Builds the top header of a news home screen from a server config and wires its buttons to
 * search, QR scanning, camera capture, a user-center page and a publish-menu popup. The
 * constructor starts an asynchronous menu fetch that fills menuDataList, and the media buttons
 * read that list before showing the popup; until it arrives, those buttons do nothing. addHeadView
 * picks one layout by config.topStyle and puts it in the given container. Two styles keep state in
 * this object: style 3 keeps the area used for location and weather, and style 6 keeps the points
 * label that updatePoint refreshes. Camera, location and storage access go through RxPermissions
 * requests before any action that needs them.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PopupListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsDataUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the hosting Fragment, which RxPermissions and the Matisse picker are bound to, and its
 * Context, which launches every activity and toast here.
 */
public class TMMainHeadView {
    private Fragment mFragment;
    private Context mContext;
    /**
     * Built on the first showPopWindow call and reused afterwards, so its width and arrow side are
     * fixed by that first call.
     */
    private PopupWindow popupWindow;
    private AMapLocationClient mLocationClient;
    /**
     * Starts as config.area for topStyle 3 and is replaced by the located district when location
     * succeeds. It is the fallback for the area label and the weather query when permission is
     * denied or location fails.
     */
    private String mArea;
    /**
     * Assigned only by topStyle 6 and null for every other style, which makes updatePoint return
     * at once.
     */
    private TextView tvGrads;
    private PopupListAdapter listAdapter;
    private RxPermissions rxPermissions;
    private RequestOptions requestOptions;

    /**
     * Last menu response; the popup click handler reads identity, effect and matrix_id from it.
     */
    private MenuResp menuResp;
    /**
     * Rows of the publish popup. It stays empty until loadMenu gets a non-empty list, and then
     * holds the server items plus a trailing type -1 personal-center entry.
     */
    private List<MenuResp.MenuData> menuDataList = new ArrayList<>();
    /**
     * Index order matters: 0 camera, 1 fine location, 2 record audio, 3 read storage, 4 write
     * storage. Callers request the first three, all five, or only the camera.
     */
    private String[] permission = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * mContext is taken once here, and getContext returns null before the fragment is attached, so
     * every later call in this class uses whatever value was stored at construction.
     */
    public TMMainHeadView(Fragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
        this.rxPermissions = new RxPermissions(mFragment);
        // Rounded-corner transform with an 8 dp radius converted to pixels, applied to the site
        // logo in topStyles 2, 3 and 5 only.
        this.requestOptions = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 8.0F)));
        // Starting the fetch at construction gives the menu time to load before any media button
        // is tapped; a tap before it lands returns early.
        loadMenu();
    }

    public void loadMenu() {
        // The request runs on the io scheduler and results arrive on the main thread, the same
        // thread the popup reads the list on. Errors are only printed, so any earlier list stays
        // in place.
        Api.getInstance().service.getPublishMenu(ServerConfig.getUserId(mContext))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(menu -> {
                    if (menu.menuResp != null) {
                        menuResp = menu.menuResp;
                        // A null or empty server list leaves menuDataList untouched, so the
                        // personal-center entry is never added on its own.
                        if (menuResp.menuDataList != null && !menuResp.menuDataList.isEmpty()) {
                            // Clearing first keeps a repeated loadMenu from stacking duplicate
                            // items or a second personal-center entry.
                            menuDataList.clear();
                            menuDataList.addAll(menuResp.menuDataList);
                            // The popup click handler matches type -1 and opens the personal
                            // matrix page. For example, a server list of two items becomes three
                            // rows.
                            menuDataList.add(new MenuResp.MenuData(-1, "个人中心"));// 添加一个个人中心的数据
                        }
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * Refreshes the points label from the cached user and shows 0 for a guest.
     */
    @SuppressLint("SetTextI18n")
    public void updatePoint() {
        // Returns at once for every header style except 6, because only style 6 assigns tvGrads.
        if (tvGrads == null) {
            return;
        }
        // 当前登录用户的详细信息缓存
        if (TMSharedPUtil.getTMUser(mContext) != null) {
            tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
        } else {// 游客模式
            tvGrads.setText("0");
        }
    }

    public void addHeadView(AppConfig.Config config, ViewGroup headerViewContainer) {
        // Most branches inflate with attachToRoot false and then call addView themselves. A
        // topStyle that matches no branch adds nothing to the container.
        if (config.topStyle == 1) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tim_qing_news_default_head, headerViewContainer, false);
            ImageView matrixa = headerView.findViewById(R.id.matrixa);
            ImageView logo = headerView.findViewById(R.id.logo);
            ImageView search = headerView.findViewById(R.id.search);

            // The default style loads siteHomeLogo without the rounded transform, unlike the
            // styles that load siteLogo.
            GlideApp.with(mContext).load(config.siteHomeLogo).into(logo);

            // INVISIBLE rather than GONE keeps the button's space in the layout when the matrix
            // switch is off.
            if (config.matrixSwitch) {
                matrixa.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(config.matrixLogo).into(matrixa);
            } else {
                matrixa.setVisibility(View.INVISIBLE);
            }

            CommonUtils.setImageColor(search);// 设置搜索按钮颜色

            // The handler gets this button both as the popup anchor and as the tracked view; side
            // 0 opens the popup on the left.
            matrixa.setOnClickListener(v -> {
                onMediaButtonClick(config, matrixa, v);
            });

            search.setOnClickListener(this::openSearchFromLogo);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 2) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_white_search_head, headerViewContainer, false);
            ImageView whiteSearchLogo = headerView.findViewById(R.id.white_search_logo);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);
            ImageView imageWhiteSearchScan = headerView.findViewById(R.id.image_whitehead_scan);

            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(whiteSearchLogo);

            llWhiteSearch.setOnClickListener(this::openSearchFromScan);
            imageWhiteSearchScan.setOnClickListener(this::openScanner);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 3) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_yellow_wea_head, headerViewContainer, false);
            ImageView yellowLogo = headerView.findViewById(R.id.yellow_wea_logo);
            TextView tvArea = headerView.findViewById(R.id.tv_yellow_area); // 地区
            TextView tvTemperature = headerView.findViewById(R.id.yellow_temperature); // 天气和气温
            LinearLayout llYellowSearch = headerView.findViewById(R.id.linear_yellow_search);

            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(yellowLogo);

            CommonUtils.setTitleColor(tvArea);
            CommonUtils.setTitleColor(tvTemperature);

            // Stored before the permission result arrives, so the denied branch and a failed
            // location fix both fall back to the configured area.
            mArea = config.area;
            // Asks for camera, fine location and audio together. RxPermissions emits true only if
            // all three are granted, so denying audio alone also skips location.
            rxPermissions.request(permission[0], permission[1], permission[2])
                    .subscribe(granted -> {
                        if (granted) {
                            initLocation(tvArea, tvTemperature);
                        } else {
                            // Without location, the configured area fills the label and is the
                            // area sent to the weather query.
                            tvArea.setText(mArea);
                            getWeather(tvTemperature, mArea);
                        }
                    });

            llYellowSearch.setOnClickListener(this::openSearchFromScan);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 5) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_camera_head, headerViewContainer, false);
            ImageView cameraLogo = headerView.findViewById(R.id.camera_logo);
            LinearLayout llCameraSearch = headerView.findViewById(R.id.linear_camera_search);
            ImageView image_camera = headerView.findViewById(R.id.image_camera);

            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(cameraLogo);

            CommonUtils.setImageColor(image_camera);
            llCameraSearch.setOnClickListener(this::openSearchFromScan);
            // Same logic as the default style's media button, but side 1 opens the popup on the
            // right.
            image_camera.setOnClickListener(v -> {
                onMediaButtonRightClick(config, image_camera, v);
            });

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 4) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_wea_date_head, headerViewContainer, false);
            TextView tv_date = headerView.findViewById(R.id.wea_service_date);
            TextView tv_week = headerView.findViewById(R.id.wea_service_weak);
            TextView tv_nongi = headerView.findViewById(R.id.wea_service_date_nl);
            ImageView image_search = headerView.findViewById(R.id.wea_service_search);
            ImageView wea_service_logo = headerView.findViewById(R.id.wea_service_logo);

            View dotView = headerView.findViewById(R.id.dot);

            GlideApp.with(mContext).load(config.siteHomeLogo).into(wea_service_logo);

            CommonUtils.setTitleColor(tv_date);
            CommonUtils.setTitleColor(tv_week);
            CommonUtils.setTitleColor(tv_nongi);
            CommonUtils.setImageColor(image_search);
            CommonUtils.setViewBgDrawableColor(dotView);


            // Date, weekday and lunar date are computed once at inflation and are never refreshed
            // by this class.
            tv_date.setText(NewsDataUtils.getYLDate());
            tv_week.setText(NewsDataUtils.getWeek());
            tv_nongi.setText(NewsDataUtils.lunar());

            image_search.setOnClickListener(v -> {
                openSearchFromDate(v);
            });

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 6) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_add_user_center, headerViewContainer, false);
            ImageView whiteSearchLogo = headerView.findViewById(R.id.image_logo);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);
            LinearLayout linearGrads = headerView.findViewById(R.id.linear_grads);
            // Kept in a field so updatePoint can rewrite the points later.
            tvGrads = headerView.findViewById(R.id.tv_grads);
            ImageView imageUserCenter = headerView.findViewById(R.id.image_userCenter);

            GlideApp.with(mContext).load(config.siteLogo).into(whiteSearchLogo);

            // A guest gets no text here and keeps whatever the layout defines, whereas updatePoint
            // writes 0 for a guest.
            if (TMSharedPUtil.getTMUser(mContext) != null) {
                tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
            }

            llWhiteSearch.setOnClickListener(v -> {
                openSearchFromUserCenter(v);
            });

            imageUserCenter.setOnClickListener(this::openUserCenter);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 7) {
            @SuppressLint("InflateParams")
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_logo_head, headerViewContainer, false);
            ImageView whiteSearchLogo = headerView.findViewById(R.id.white_long_logo);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);

            llWhiteSearch.setOnClickListener(v -> {
                openSearchFromLongLogo(v);
            });

            GlideApp.with(mContext).load(config.siteHomeLogo).into(whiteSearchLogo);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 8) {
            @SuppressLint("InflateParams") View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_short_head, headerViewContainer, false);

            ImageView whiteSearchLogo = headerView.findViewById(R.id.white_short_logo);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);

            llWhiteSearch.setOnClickListener(v -> {
                openSearchFromShort(v);
            });

            GlideApp.with(mContext).load(config.siteLogo).into(whiteSearchLogo);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 9) {
            @SuppressLint("InflateParams") View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_out_qrcode_head, headerViewContainer, false);
            ImageView whiteSearchLogo = headerView.findViewById(R.id.white_short_logo);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);
            ImageView scan = headerView.findViewById(R.id.image_whitehead_scan);

            llWhiteSearch.setOnClickListener(v -> {
                openSearchFromQrcode(v);
            });

            scan.setOnClickListener(v -> {
                openScannerFromQrcode(v);
            });

            GlideApp.with(mContext).load(config.siteLogo).into(whiteSearchLogo);

            headerViewContainer.addView(headerView);
        } else if (config.topStyle == 10) {
            // The two-argument inflate attaches the layout to the container and returns the
            // container itself. So the lookups below search the whole container, and no addView
            // follows.
            @SuppressLint("InflateParams") View headerView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_neimeng_head, headerViewContainer);
            ImageView matrixa = headerView.findViewById(R.id.matrixa);
            LinearLayout llWhiteSearch = headerView.findViewById(R.id.linear_white_search);
            ImageView camera = headerView.findViewById(R.id.camera);
            ImageView image_whitehead_scan = headerView.findViewById(R.id.image_whitehead_scan);

            // The camera tint here comes from the config, not from the shared tint that
            // setImageColor applies elsewhere.
            CommonUtils.setCameraColor(camera, config);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(matrixa);

            llWhiteSearch.setOnClickListener(v -> {
                openSearchFromNeimeng(v);
            });
            // Same decision as the right-side media button: the publish popup on the right when
            // media is enabled, otherwise a plain camera capture.
            camera.setOnClickListener(v -> {
                onCameraMediaButtonClick(config, camera, v);
            });
            image_whitehead_scan.setOnClickListener(v -> {
                openScannerFromNeimeng(v);
            });
        }
    }

    /**
     * Flow for the left-anchored media button. With media enabled, it needs the loaded menu and
     * all five permissions before showing the popup; otherwise it needs only the camera permission
     * and opens the system capture screen.
     */
    private void onMediaButtonClick(AppConfig.Config config, ImageView anchorView, View v) {
        AutoTrackerAgent.onViewClick(v);
        if (config.isEnableMedia) {
            // Returns silently while the menu has not loaded or the server sent no items, so no
            // permission prompt appears.
            if (menuDataList == null || menuDataList.isEmpty()) {
                return;
            }
            rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4])
                    .subscribe(granted -> {
                        if (granted) {
                            showPopWindow(anchorView, 0);
                        } else {
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            rxPermissions.request(permission[0])
                    .subscribe(granted -> {
                        if (granted) {
                            // Started with startActivity, not for a result, so the captured photo
                            // never comes back to this class.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mContext.startActivity(takePictureIntent);
                        } else {
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void openSearchFromScan(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void openSearchFromLogo(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    /**
     * Camera, location and audio must all be granted before the scanner opens; a denial shows the
     * camera-permission toast.
     */
    private void openScanner(View v) {
        AutoTrackerAgent.onViewClick(v);
        rxPermissions.request(permission[0], permission[1], permission[2]).subscribe(granted -> {
            if (granted) {
                try {
                    // The scanner activity is looked up by name at run time. If that class is
                    // absent, the tap only prints a stack trace and nothing opens.
                    Class<?> aClass = Class.forName("com.pelnelix.ventures.qrcode.QRActivity");
                    Intent intent = new Intent(mContext, aClass);
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openSearchFromDate(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void openSearchFromUserCenter(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    /**
     * Differs from onMediaButtonClick only in passing side 1, so the popup and its arrow appear on
     * the right of the anchor.
     */
    private void onMediaButtonRightClick(AppConfig.Config config, ImageView anchorView, View v) {
        AutoTrackerAgent.onViewClick(v);
        if (config.isEnableMedia) {
            if (menuDataList == null || menuDataList.isEmpty()) {
                return;
            }
            rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4])
                    .subscribe(granted -> {
                        if (granted) {
                            showPopWindow(anchorView, 1);
                        } else {
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            rxPermissions.request(permission[0])
                    .subscribe(granted -> {
                        if (granted) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mContext.startActivity(takePictureIntent);
                        } else {
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Opens the user center through an implicit intent whose action is the package name plus a
     * fixed suffix. The extras carry a fragment class name under url, a JSON string under param,
     * and type 1.
     */
    private void openUserCenter(View v) {
        AutoTrackerAgent.onViewClick(v);
        try {
            String action = mContext.getPackageName() + ".find.normal";
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putString("url", "com.pelnelix.ventures.usercenter.UserCenterNew2Fragment");
            JsonObject object = new JsonObject();
            object.addProperty("tmHideNavgation", 1);
            // For example, the param extra becomes the JSON text {"tmHideNavgation":1}.
            bundle.putString("param", new Gson().toJson(object));
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSearchFromLongLogo(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void openSearchFromShort(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void openSearchFromQrcode(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void openScannerFromQrcode(View v) {
        AutoTrackerAgent.onViewClick(v);
        rxPermissions.request(permission[0], permission[1], permission[2]).subscribe(granted -> {
            if (granted) {
                try {
                    Class<?> aClass = Class.forName("com.pelnelix.ventures.qrcode.QRActivity");
                    Intent intent = new Intent(mContext, aClass);
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openSearchFromNeimeng(View v) {
        AutoTrackerAgent.onViewClick(v);
        mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
    }

    private void onCameraMediaButtonClick(AppConfig.Config config, ImageView anchorView, View v) {
        AutoTrackerAgent.onViewClick(v);
        if (config.isEnableMedia) {
            if (menuDataList == null || menuDataList.isEmpty()) {
                return;
            }
            rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4])
                    .subscribe(granted -> {
                        if (granted) {
                            // Side 1, as in onMediaButtonRightClick, so the arrow and offset match
                            // a right-hand anchor.
                            showPopWindow(anchorView, 1);
                        } else {
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            rxPermissions.request(permission[0])
                    .subscribe(granted -> {
                        if (granted) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mContext.startActivity(takePictureIntent);
                        } else {
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void openScannerFromNeimeng(View v) {
        AutoTrackerAgent.onViewClick(v);
        rxPermissions.request(permission[0], permission[1], permission[2]).subscribe(granted -> {
            if (granted) {
                try {
                    Class<?> aClass = Class.forName("com.pelnelix.ventures.qrcode.QRActivity");
                    Intent intent = new Intent(mContext, aClass);
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets up a one-shot, high-accuracy AMap location request. Whether the fix succeeds or fails,
     * its listener fills the area label and then fetches weather for that same area.
     */
    private void initLocation(TextView tvArea, TextView temperature) {
        // 声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is the success case. Any other code, or a null location, falls back
                // to mArea and shows a toast.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    String area = aMapLocation.getDistrict();
                    // Overwriting mArea makes the located district the fallback for any later
                    // failure on this object.
                    mArea = area;
                    tvArea.setText(area);
                    getWeather(temperature, area);
                } else {
                    ToastUtils.showToast(mContext, "获取位置信息失败");
                    tvArea.setText(mArea);
                    getWeather(temperature, mArea);
                }
            }
        };
        // 初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否单次定位
        mLocationOption.setOnceLocation(true);
        // 初始化定位并设置定位回调监听和定位参数
        mLocationClient = new AMapLocationClient(mContext);
        // Each call creates a new client and replaces the field. The listener and option must be
        // set before startLocation.
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.stopLocation();
        // With setOnceLocation(true), the listener gets one result per initLocation call.
        mLocationClient.startLocation();
    }

    /**
     * Fetches weather for an area name and writes the weather word followed by the formatted
     * temperature. A response without data or weather leaves the label unchanged, and errors are
     * only printed.
     */
    private void getWeather(TextView temperature, String area) {
        Api.getInstance().service.getWeather(ServerConfig.WEATHER_URL, area)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tmWeather -> {
                    if (tmWeather.dataBean != null && tmWeather.dataBean.weather != null) {
                        // The temperature goes through a string-resource format, and the weather
                        // text is prefixed to the result.
                        String wea = mContext.getResources().getString(R.string.tm_qing_news_weather_temperature, tmWeather.dataBean.weather.nowWeather.temperature);
                        temperature.setText(tmWeather.dataBean.weather.nowWeather.weather + wea);
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * Builds the popup once, then on every call refreshes the rows and drops the popup below the
     * anchor. Side 0 means a left arrow and a left drop; any other value means the right.
     */
    private void showPopWindow(ImageView anchorView, int side) {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_layout, null);
            ListView listView = popupView.findViewById(R.id.popup_listView);
            ImageView img_left = popupView.findViewById(R.id.image_left);
            ImageView img_right = popupView.findViewById(R.id.image_right);
            // Arrow visibility is set only while the window is first built, so the first caller's
            // side decides which arrow shows on every later call.
            if (side == 0) {
                img_left.setVisibility(View.VISIBLE);
                img_right.setVisibility(View.GONE);
            } else {
                img_left.setVisibility(View.GONE);
                img_right.setVisibility(View.VISIBLE);
            }
            listAdapter = new PopupListAdapter(menuDataList, mContext);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Checks run in this order: login, type 11, publish identity, frozen account, then
                // the type dispatch. Because of that order, a type 11 row navigates with QA_type
                // even when identity or effect is 0. A null from CommonUtils.toLogin only closes
                // the popup.
                if (CommonUtils.toLogin(mContext) == null) {
                    popupWindow.dismiss();
                    return;
                }
                if (menuDataList.get(position).type == 11) {
                    NavigateUtils.navigateMedia(mContext, "QA_type");
                    popupWindow.dismiss();
                    return;
                }
                //如果没有发布权限
                if (menuResp.identity == 0) {
                    NavigateUtils.navigateAsset(mContext);
                    popupWindow.dismiss();
                    return;
                }
                // 如果账号被冻结
                if (menuResp.effect == 0) {
                    ToastUtils.showToast(mContext, "当前账号已冻结");
                    popupWindow.dismiss();
                    return;
                }
                if (menuDataList.get(position).type == 1) {
                    NavigateUtils.navigateMedia(mContext, "article_type");
                } else if (menuDataList.get(position).type == 4) {

                    // The Matisse picker is opened from the fragment with request code 100 and
                    // allows one video and no other media type. It passes class_type=video_type
                    // and the PostMediaActivity class name on through setKeyValues and
                    // setTurnToClass.
                    Map<String, String> keyValues = new HashMap<>();
                    keyValues.put("class_type", "video_type");

                    Matisse.from(mFragment)
                            .choose(MimeType.ofVideo())
                            .theme(R.style.Matisse_Dracula_ixnevex)
                            .showSingleMediaType(true)
                            .countable(false)
                            .maxSelectable(1)
                            .imageEngine(new GlideEngine())
                            .setTurnToClass("com.ixnevex.matrixnum.ui.activity.PostMediaActivity")
                            .setKeyValues(keyValues)
                            .forResult(100);

                } else if (menuDataList.get(position).type == 10) {
                    NavigateUtils.navigateShort(mContext);
                } else if (menuDataList.get(position).type == 6) {
                    NavigateUtils.navigateLive(mContext, "live_type", menuResp.matrix_id);
                } else if (menuDataList.get(position).type == -1) { // 媒体 类型 -1 为个人中心
                    NavigateUtils.navigatePersonMatrix(mContext, menuResp.matrix_id);
                } else if (menuDataList.get(position).type == 2) {
                    NavigateUtils.navigatePic(mContext);
                } else if (menuDataList.get(position).type == 99) {
                    NavigateUtils.navigateManuscript(mContext);
                }
                // Reached by every row that passes the checks above, including a type matched by
                // no branch, which only closes the popup.
                popupWindow.dismiss();
            });
            // The width is the widest measured row at build time; rows added by a later loadMenu
            // do not change it.
            popupWindow = new PopupWindow(popupView, measureContentWidth(listAdapter), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside-touch and focus settings let a tap elsewhere or the back key dismiss the
            // popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Refreshes the rows before each show, since loadMenu may have replaced the list contents
        // after the window was built.
        listAdapter.notifyDataSetChanged();
        // In pixels: side 0 drops 20 right of the anchor's left edge; side 1 drops 20 left of its
        // right edge and 20 lower.
        if (side == 0) {
            // 弹在左边
            popupWindow.showAsDropDown(anchorView, 20, 0, Gravity.LEFT);
        } else {
            // 弹在右边
            // 偏移量 X 轴 向左为负数
            popupWindow.showAsDropDown(anchorView, -20, 20, Gravity.RIGHT);
        }
    }

    /**
     * Measures each adapter row with unspecified specs and returns the widest natural width, or 0
     * for an empty adapter.
     */
    private int measureContentWidth(PopupListAdapter listAdapter) {
        int mMaxWidth = 0;
        int count = listAdapter.getCount();
        View itemView = null;
        int itemType = 0;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        FrameLayout mMeasureParent = null;
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A row view is reused as convertView only while the view type stays the same. For
            // example, types 0,0,1 create a view for row 0, reuse it for row 1, and pass null for
            // row 2.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // One FrameLayout that is never shown serves as the parent for every getView call, so
            // row views can read layout parameters from a parent.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mContext);
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            // UNSPECIFIED lets each row report its full width without being clipped or wrapped.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > mMaxWidth) {
                mMaxWidth = itemWidth;
            }
        }
        return mMaxWidth;
    }
}
