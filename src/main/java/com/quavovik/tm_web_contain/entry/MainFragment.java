/*
 * Hosts one web page in a fragment with a themed title bar, and bridges that page to the native
 * app. onCreate reads the fragment arguments and registers with EventBus and the
 * AnalyticsWebInterface. onCreateView styles the title bar, configures the web view and loads the
 * page. Messages posted by the page are handed to a new Function, which receives the web view so
 * it can answer the page. Web client callbacks switch the tab bar and the loading spinner, and
 * file inputs go through a system picker on request code 100. Back navigation walks the web
 * history before posting a ShellEvent, and login, logout and QR events are passed to the page
 * through Function.
 */
package com.quavovik.tm_web_contain.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.event.ShellEvent;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.BaseFragment;
import com.quavovik.tm_new_time.Function;
import com.quavovik.tm_web_contain.AnalyticsWebInterface;
import com.quavovik.tm_web_contain.QREvent;
import com.quavovik.tm_web_contain.R;
import com.quavovik.tm_web_contain.Util;
import com.quavovik.tm_web_contain.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_web_contain.util.StatusBarUtilA;
import com.quavovik.tm_web_contain.util.WebViewPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is both listeners itself: it is attached to the web interface in onCreate and to
 * TMLoginManager in onResume, and it is detached from both in onDestroy.
 */
public class MainFragment extends BaseFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {
    private static String TAG = "NMMainFragment";
    protected String mTitle = "";
    /**
     * Defaults to true and changes only when the "param" JSON argument has an "openAnimated" key.
     */
    private boolean openAnimated = true;
    /**
     * Shared by the loading spinner; initView adds the centre rule before the spinner is first
     * added.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment; it is
     * used only to delay removing the spinner.
     */
    Handler handler = new Handler();
    private boolean mLastPageFinished = false;
    private TwoBallRotationProgressBar mIOSLoadingView;
    /**
     * True while mIOSLoadingView is a child of llRootView, so startLoadingAnimated never adds it
     * twice.
     */
    private boolean mIOSLoadingViewAdded;
    private boolean mIsWebViewAvailable;
    private WebView mWebView;
    private RelativeLayout llRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nm_entry_new, container, false);
        // initView already starts the page load, so the page is loading before the view is
        // returned.
        initView(view);
        setTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // JavaScript timers resumed here are paused again in onPause, so page timers run only
        // while the fragment is resumed.
        mWebView.resumeTimers();
        // Registered on every resume but unregistered only in onDestroy.
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public boolean onBackPress() {
        // True means the web history took the back press; false means the caller should handle it.
        return onBackPressed();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    private void initView(View view) {
        initTitleBar(view);
        // Keeps the spinner centred in llRootView when it is added.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mIOSLoadingView = new TwoBallRotationProgressBar(getActivity());
        Log.i(TAG, "initView getActivity() = " + getActivity());
        // Keeps the keyboard hidden at start and resizes the window when it opens, so focused page
        // inputs stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWebView = view.findViewById(R.id.wvWebView);
        // Settings are applied before the clients are attached and before the first load.
        initSetting();
        Log.e(TAG, "initView  mWebView = " + mWebView);
        // Bound under the name "android", which is how page scripts reach getWebInterface().
        mWebView.addJavascriptInterface(getWebInterface(), "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // This older callback takes a single Uri; onActivityResult checks it before the
                // array form.
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackAboveL, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallbackAboveL;
                String[] type = fileChooserParams.getAcceptTypes();
                if (type.length == 1) {
                    if (type[0].contains("video")) {
                        takeVideo();
                    } else if (type[0].contains("image")) {
                        takePhoto();
                    } else {
                        takePhoto();
                    }
                } else {
                    takeShowFile();
                }
                // Returning true promises that the callback will be answered later, in
                // chooseAbove.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing "404" is only logged; the page stays shown.
                if (title.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, so the web view handles the load itself.
                if (url == null) return false;
                // Network images stay blocked and the cache is skipped until onPageFinished
                // restores both, so text renders first on each navigation.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                try {
                    // Payment, mail, phone and bridge schemes go to the system as ACTION_VIEW
                    // intents instead of loading in the page.
                    if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("wvjbscheme:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                // Other URLs are loaded in this same view; true is returned because the load has
                // already been issued.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError errorCode = " + errorCode);
                Log.e(TAG, "onReceivedError description = " + description);
                Log.e(TAG, "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.e(TAG, "onReceivedError error = " + webResourceError.getDescription());
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The history size decides the tab bar: an empty list (size 0) shows it, and any
                // loaded entry hides it.
                WebBackForwardList history = mWebView.copyBackForwardList();

                Log.i(TAG, " history = " + history);
                if (history != null) {
                    Log.i(TAG, " history.getSize() = " + history.getSize());
                    if (getActivity() instanceof TablayoutChange) {
                        if (history.getSize() == 0) {
                            ((TablayoutChange) getActivity()).showTablayout();
                        } else {
                            ((TablayoutChange) getActivity()).hideTablayout();
                        }
                    }
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The spinner is removed 1000 ms after the page finishes, and only if it was
                // added.
                if (mIOSLoadingViewAdded) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llRootView.removeView(mIOSLoadingView);
                            mIOSLoadingViewAdded = false;
                        }
                    }, 1000);
                }
                // Undoes the no-cache and image-blocking settings that shouldOverrideUrlLoading
                // applied for this navigation.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.getSettings().setBlockNetworkImage(false);
                // Only a host activity whose class name contains "BottomNavigationActivity" gets a
                // hide event, and only when the page has history to go back to.
                if (getActivity() != null && getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    TablayoutEvent event = new TablayoutEvent();
                    if (webView.canGoBack()) {
                        event.setHide(true);
                        EventBus.getDefault().post(event);
                    }
                }



            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling the handler stops the load of any page whose certificate fails.
                sslErrorHandler.cancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is passed to the mixed-content setting, which only exists from Lollipop on.
            mWebView.getSettings().setMixedContentMode(0);
        }

        // llRootView is set before the load starts, so onPageFinished can remove the spinner from
        // it.
        llRootView = view.findViewById(R.id.llRootView);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.getSettings().setJavaScriptEnabled(true);
                // Uses the "load_url" argument when it is present, and otherwise Util.URL_ZJSTY.
                String sURL = getArguments() != null && getArguments().getString("load_url") != null ? getArguments().getString("load_url") : Util.URL_ZJSTY;
                mWebView.loadUrl(sURL);

            }
        });
    }

    /**
     * Turns on JavaScript windows, DOM storage, databases, form saving and the app cache, and
     * hides both scroll bars.
     */
    private void initSetting() {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // The app cache files go in the app's private cache directory.
        String appCacheDir = getContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().supportMultipleWindows();
        // 1024*1024*25 = 26,214,400 bytes.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*25); // 25MB
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setSavePassword(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        mWebView.getSettings().setLoadWithOverviewMode(true);
    }

    private ImageView closeIv, refreshTv;
    private LinearLayout baseHeaderRL;


    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvTitle;

    private void initTitleBar(View view) {
        StatusBarUtilA.translucentStatusBar(getActivity(), true);
        // Color.parseColor throws IllegalArgumentException if the stored theme colour string is
        // not a valid colour.
        int mHeaderBackgroundColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getActivity()));
        baseHeaderRL = view.findViewById(R.id.header_ic_nm);
        if (baseHeaderRL != null) {
            // A stored title-bar bitmap takes priority over the plain theme colour.
            if (TMSharedPUtil.getTMTitleBarColor(getActivity()) != null) {
                BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getActivity()));
                baseHeaderRL.setBackground(shapeDrawable);
            } else {
                baseHeaderRL.setBackgroundColor(mHeaderBackgroundColor);
            }
        }
        tvTitle = view.findViewById(R.id.title_tv);
        ivBack = view.findViewById(R.id.common_back_iv);
        tvBack = view.findViewById(R.id.back_tv);
        closeIv = view.findViewById(R.id.right_iv);
        refreshTv = view.findViewById(R.id.right_tv);
        closeIv.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
            // Shows the "title" argument, or an empty string when it is missing or empty.
            tvTitle.setText(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title")) ? getArguments().getString("title") : "");
        }
        if (ivBack != null) {
            ivBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (closeIv != null) {
            closeIv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (refreshTv != null) {
            refreshTv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }

        // Refresh stops the current load before reloading and clears mLastPageFinished.
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                mWebView.stopLoading();
                mWebView.reload();
                mLastPageFinished = false;
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                onBackPressed();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                onBackPressed();
            }
        });
        // Outside a bottom-navigation host, close finishes the activity; inside one, it posts
        // ShellEvent type 1 and rewinds the web history to its first entry.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (getActivity() != null) {
                    if (!getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                        getActivity().finish();
                    } else {
                        ShellEvent event = new ShellEvent();
                        event.setType(1);
                        EventBus.getDefault().post(event);
                        if (mWebView != null) {
                            backToHome(mWebView);
                        }
                    }
                }
            }
        });
    }



    /**
     * Calls goBack and then recurses for as long as canGoBack reports true, logging each step and
     * the end.
     */
    private void backToHome(WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
            TMLog.i("backToHome", "repeat");
            backToHome(webView);
        } else {
            TMLog.i("backToHome", "over");
        }
    }

    // *****************************使用WebView进行上传图片**********************************************

    private Uri imageUri;
    /**
     * Only one of these two callbacks is set per file request; each is set to null once it has
     * been answered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three pickers use request code 100; results with other codes are ignored.
        if (requestCode == 100) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                // Shows an error toast when a picker result arrives with no pending callback.
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On RESULT_OK it delivers the picked Uri, or imageUri when no intent comes back, or null when
     * the intent has no data; a cancel delivers null. Every path answers the callback once.
     */
    private void chooseBelow(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data == null) {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            } else {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            }

        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the callback keeps a later result from going to a request that is already
        // finished.
        mUploadCallbackBelow = null;
    }

    /**
     * Asks the media scanner to rescan imageUri, so the media store sees the file.
     */
    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);
    }

    /**
     * Same branches as chooseBelow, but each Uri is wrapped in a one-element array, as the
     * Lollipop-and-later callback expects.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (null == data) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            } else {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Opens a chooser for openable image content; the result comes back to onActivityResult with
     * request code 100.
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 100);
    }

    private void takeVideo() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "视频选择"), 100);

    }

    private void takeShowFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*;image/*");
        startActivityForResult(Intent.createChooser(i, "文件选择"), 100);
    }

    // ***************************end***************************************************************

    @Override
    public void onPostMessage(String answerData) {
        // Each non-empty message gets a new Function built with the host activity type and the
        // current mTitle.
        if (!TextUtils.isEmpty(answerData)) {
            // Matches any host activity whose simple class name contains "BottomNavi".
            boolean isBottomTab = getActivity().getClass().getSimpleName().contains("BottomNavi");
            Function function = new Function(getContext(), this, isBottomTab, mTitle);
            function.excute(answerData, mWebView);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }

    /**
     * 物理按键回退
     */
    public boolean onBackPressed() {
        // Goes back one page when the web view has history and returns true; otherwise it posts
        // ShellEvent type 1 and returns false.
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            ShellEvent event = new ShellEvent();
            event.setType(1);
            EventBus.getDefault().post(event);
        }
        return false;
    }

    private AnalyticsWebInterface mWebInterface;

    /**
     * Created once and reused, so onCreate, initView and onDestroy all use the same interface
     * instance.
     */
    private AnalyticsWebInterface getWebInterface() {
        if (mWebInterface == null) mWebInterface = new AnalyticsWebInterface();
        return mWebInterface;
    }

    /**
     * Copies the "title" argument into the static Function.mTitle, or an empty string when the key
     * is missing; it does nothing when there are no arguments.
     */
    public void setTitle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("title", "");
        Log.i(TAG, "setTitle tilte = " + title);
        Function.mTitle = title;
    }

    @Override
    public void onWebPageLevelChanged(int level) {
        Log.i(TAG, "onWebPageLevelChanged level = " + level);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TablayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            // Level 1 shows the tab bar and any other level hides it; for example, level 2 hides
            // it.
            if (level == 1) {
                ((TablayoutChange) getActivity()).showTablayout();
            } else {
                ((TablayoutChange) getActivity()).hideTablayout();
            }
        }
    }

    @Override
    public void startLoadingAnimated() {
        // The guard matters because adding a view that already has a parent throws
        // IllegalStateException.
        if (!mIOSLoadingViewAdded) {
            llRootView.addView(mIOSLoadingView, layoutParams);
            mIOSLoadingViewAdded = true;
        }
    }

    @Override
    public void stopLoadingAnimated() {
        // Removes the spinner at once, with no delay, and clears the flag so it can be added
        // again.
        llRootView.removeView(mIOSLoadingView);
        mIOSLoadingViewAdded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web interface must have its listener before initView binds it to the page.
        getWebInterface().setListeners(this);
        EventBus.getDefault().register(this);
        // The "title" argument sets mTitle first; a "title" inside the "param" JSON overrides it.
        if (getArguments() != null && getArguments().get("title") != null && !TextUtils.isEmpty(getArguments().get("title").toString())) {
            mTitle = getArguments().get("title").toString();
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            // Example: param {"title":"Mall","openAnimated":false} makes mTitle "Mall" and
            // openAnimated false; a param without these keys leaves both unchanged.
            JsonObject object = new Gson().fromJson(param, JsonObject.class);
            if (object != null && object.has("title")) {
                mTitle = object.get("title").getAsString();
            }
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            JsonObject object = new Gson().fromJson(param, JsonObject.class);
            if (object != null && object.has("openAnimated")) {
                openAnimated = object.get("openAnimated").getAsBoolean();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the web view out of WebViewPool and then drops every registration made in onCreate
        // and onResume.
        WebViewPool.getInstance().removeWebView(mWebView);
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart getActivity() = " + getActivity());

    }

    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser user = TMSharedPUtil.getTMUser(getActivity());
        // isGotoLogin is read before it is cleared, so the page callback receives its value at the
        // time of login.
        Function.nativeLoginCallback(mWebView, user, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        Function.nativeLogoutCallback(mWebView);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent qrEvent) {
        Log.e(TAG, "QREvent  " + (qrEvent.getTimeStamp() == getQrcodeTime()));
        // Only the event whose timestamp matches the stored QR request time reaches the page;
        // resetting the time to 0 makes a repeat of the same event not match.
        if (qrEvent.getTimeStamp() == getQrcodeTime()) {
            Function.nativeQRCallback(mWebView, qrEvent.getResult());
            setQrcodeTime(0L);
        }
    }

    TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {

        }

        @Override
        public void onLogout() {

        }
    };


}
