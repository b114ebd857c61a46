/*
 * Bridges a web page hosted in a WebView to native app features: the page sends a JSON command
 * whose fcName picks an action, and the result goes back by loading a javascript: URL that calls a
 * callback function defined by the page. Function.excute parses the command, moves to the UI
 * thread and dispatches to private handlers for user and token lookup, location, sharing,
 * navigation, file picking, audio recording, and encrypting or decrypting payloads. Instance state
 * is the host context, fragment and the WebView of the latest command. The static fields
 * setNoticeFunName and mBottomNavi are shared with the static native*Callback methods, which other
 * code calls after login, logout or a QR scan.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.encrypt.Encrypt;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each instance serves one page host and needs a Context that is an Activity, because several
 * handlers cast mContext to Activity to finish it or post work to its UI thread.
 */
public class Function implements TMLoginManager.OnLoginListener {

    private static String TAG = "Function";
    /**
     * Static and never assigned in this class; getHeadInfo reads it only to log it, while the
     * title sent to the page comes from the instance field title.
     */
    public static String mTitle;

    /**
     * One Gson instance serves every JSON reply built by this object, including replies sent from
     * asynchronous share and upload callbacks.
     */
    Gson gson = new Gson();

    public BaseFragment mFragment;
    private Context mContext;
    /**
     * Set at the start of every dispatched command, so it always points to the WebView of the most
     * recent command; onLogin reports to this view and needs at least one command to have run
     * first.
     */
    private WebView mWebView;
    /**
     * Static although the constructor sets it, so the static login and logout callbacks see the
     * flag of whichever Function was constructed last.
     */
    private static boolean mBottomNavi;
    /**
     * Request codes given to the media picker's forResult: images use PICK_IMG (12131), videos
     * PICK_IMG2 (12132).
     */
    private int PICK_IMG = 12131;
    private int PICK_IMG2 = 12132;

    /**
     * Holds the listener of the latest uploadFile command; a later uploadFile replaces it.
     */
    private TMActivity.Upload mUpload;


    /**
     * The data argument becomes the page title that getHeadInfo reports back to the page.
     */
    public Function(Context context, BaseFragment fragment, boolean bottomNavi, String data) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mBottomNavi = bottomNavi;
        title = data;


    }

    /**
     * Initialised to the empty string but overwritten by the constructor, since field initialisers
     * run before the constructor body.
     */
    private String title = "";

    /**
     * Entry point for page commands: parses json once here, then does every dispatch and reply on
     * the UI thread via runOnUiThread. Input without fcName, or text that is not a JSON object, is
     * dropped with only a logged stack trace.
     */
    public void excute(String json, final WebView webView) {
        try {
            // A malformed command throws JSONException here and is swallowed by the outer catch,
            // so the page gets no callback at all.
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("fcName")) {
                ((Activity) mContext).runOnUiThread(new Runnable() {// 回到主线程

                    @Override
                    public void run() {
                        try {
                            String fcName = (String) jsonObject.get("fcName");
                            JSONObject jsonObject2;
                            // Stored before dispatch so later asynchronous work, such as onLogin,
                            // knows which view to answer.
                            mWebView = webView;
                            // Unknown names reach the default branch and are only logged; no error
                            // goes back to the page.
                            switch (fcName) {
                                case "getTMUserInfo":
                                    getTMUserCallback(webView);
                                    break;
                                case "getTMToken":
                                    getTMTokenCallback(webView);
                                    break;
                                case "getTMLocationInfo":
                                    getTMLocationInfoWrapper(webView);
                                    break;
                                case "checkTMLogin":
                                    checkTMLogin(webView);
                                    break;
                                case "goToLogin":
                                    goToLogin();
                                    break;
                                case "goToQRcode":
                                    goToQRcode(webView);
                                    break;
                                case "homeBackClicked":
                                    homeBackClicked(webView);
                                    break;
                                case "goToShare":
                                    // JSONObject.get throws JSONException when data is missing,
                                    // and the inner catch then drops the command; a data value
                                    // that is not an object instead raises ClassCastException,
                                    // which that catch does not handle.
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    // All four fields are required: get throws when any is absent,
                                    // so an optional thumbnail still needs the key, possibly with
                                    // an empty string, to reach the fallback in goToShare.
                                    String title = (String) jsonObject2.get("title");
                                    String content = (String) jsonObject2.get("content");
                                    String url = (String) jsonObject2.get("url");
                                    String thumbna = (String) jsonObject2.get("thumbna");
                                    //分享类型：0-通用分享，1-仅QQ，2-仅微信
                                    int type = 0;
                                    if (jsonObject2.has("type")) {
                                        // The cast expects an integer JSON number; a value such as
                                        // "2" or 2.0 fails with ClassCastException rather than
                                        // JSONException.
                                        type = (int) jsonObject2.get("type");
                                    }
                                    goToShare(mWebView, title, content, url, thumbna, type);
                                    break;
                                case "gotoWXMiniProgram":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    gotoWXMiniProgram(webView, jsonObject2);
                                    break;
                                case "goToNativeComponents":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    goToNativeComponents(webView, jsonObject2);
                                    break;
                                case "getHeadInfo":
                                    getHeadInfo(webView);
                                    break;
                                case "setNoticeFunName":
                                    // Here data is a plain string, the name of a page function,
                                    // not an object; an empty name leaves the previously stored
                                    // name in place.
                                    String funName = (String) jsonObject.get("data");
                                    if (TextUtils.isEmpty(funName)) {
                                        return;
                                    }
                                    // Writes the static field, so the stored name applies across
                                    // all Function instances until another setNoticeFunName
                                    // replaces it.
                                    setNoticeFunName = funName;
                                    break;
                                case "startLoadingAnimated":
                                    mFragment.startLoadingAnimated();
                                    break;
                                case "stopLoadingAnimated":
                                    mFragment.stopLoadingAnimated();
                                    break;
                                case "exitApp":
                                    exitApp();
                                    break;
                                case "getHomePageLevel":
                                    getHomePageLevelCallback(webView);
                                    break;
                                case "changePageLevel": {
                                    // level goes through string concatenation and parseInt, so
                                    // both 2 and "2" in the JSON give the int 2; a non-numeric
                                    // value throws NumberFormatException.
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        Log.e(TAG, "changePageLevel jsonObject2 == null");
                                        break;
                                    }
                                    //页面级别，1-一级页面，2-二级页面
                                    int level = Integer.parseInt(jsonObject2.get("level") + "");
                                    mFragment.onWebPageLevelChanged(level);
                                    break;
                                }
                                case "contactDoctor":
                                    contactDoctor();
                                    break;
                                case "goToPage":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    // isHead must be an integer JSON number because of the cast;
                                    // title and url must be present or get throws.
                                    int isHead = (int) jsonObject2.get("isHead");
                                    String title2 = (String) jsonObject2.get("title");
                                    String url2 = (String) jsonObject2.get("url");
                                    goToPage(isHead, title2, url2);
                                    break;
                                case "uploadFile":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }

                                    // Each callback answers through uploadFileCallback with a
                                    // code: 201 on error, 200 on success and -999 on cancel.
                                    mUpload = new TMActivity.Upload() {
                                        @Override
                                        public void onError(String msg) {
                                            TMLog.i(TAG, "uploadFile = " + msg);

                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("code", 201);
                                            jsonObject.addProperty("message", "上传失败");

                                            // The error text msg is only logged; the page gets a
                                            // fixed message rather than the details.
                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                                        }

                                        @Override
                                        public void onSuccess(String msg) {
                                            // The success text must be a JSON object; its fields
                                            // are kept and code and message are added on top,
                                            // overwriting any existing keys with those names.
                                            JsonObject jsonObject = gson.fromJson(msg, JsonObject.class);

                                            jsonObject.addProperty("code", 200);
                                            jsonObject.addProperty("message", "上传成功");

                                            TMLog.i(TAG, "uploadFile = " + gson.toJson(jsonObject));

                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                                        }

                                        @Override
                                        public void onCancel() {
                                            TMLog.i(TAG, "uploadFile = onCancel");
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("code", -999);
                                            jsonObject.addProperty("message", "取消上传");

                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                                        }
                                    };

                                    // Without storage permission, only a request with code 1207 is
                                    // started and the picker is not opened in this call; mUpload
                                    // is still stored.
                                    if (AndPermission.hasPermission(mContext, Permission.STORAGE)) {// 有了权限，具体的动作
                                        uploadFile(jsonObject2, mUpload);
                                    } else {// 申请权限。
                                        AndPermission.with(mContext)
                                                .requestCode(1207)
                                                .permission(Permission.STORAGE)
                                                .start();
                                    }
                                    break;
                                case "startRecordAudio":
                                    startRecordAudio(webView, jsonObject);
                                    break;
                                case "stopRecordAudio":
                                    stopRecordAudio();
                                    break;
                                case "encryptionData":

                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    // The payload is taken from data.data, so a command looks like
                                    // {"fcName":"encryptionData","data":{"data":"..."}}.
                                    final String data = jsonObject2.getString("data");

                                    encryptionData(webView, data);
                                    break;
                                case "decryptData":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    decryptData(webView,jsonObject2);
                                    break;
                                case "openSystemBrowser":
                                    jsonObject2 = (JSONObject) jsonObject.get("data");
                                    if (jsonObject2 == null) {
                                        return;
                                    }
                                    openSystemBrowser(webView, jsonObject2);
                                    break;
                                default:
                                    Log.e(TAG, "unknown fcname = " + fcName);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent, leaving the choice of app to the system; with no
     * url key nothing happens and nothing is reported back. startActivity throws
     * ActivityNotFoundException when no app handles the URI, and only JSONException is caught
     * here.
     */
    private void openSystemBrowser(WebView webView, JSONObject jsonObject) {
        try {
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密数据
     *
     * @param webView
     * @param jsonObject2
     */
    private void decryptData(WebView webView, JSONObject jsonObject2) {
        // Expects data as a JSON response string and header as a JSON string carrying tmtimestamp
        // and tmrandomnum, the same values encryptionData puts in its header, which decryption
        // uses as inputs.
        try {
            String data = jsonObject2.getString("data");
            String header = jsonObject2.getString("header");

            // A header missing either key makes get return null, and the following getAsString
            // throws; that lands in the broad catch and yields code 999.
            JsonObject headerObject = gson.fromJson(header, JsonObject.class);
            String tmtimestamp = headerObject.get("tmtimestamp").getAsString();
            String tmrandomnum = headerObject.get("tmrandomnum").getAsString();

            JsonObject dataa = new JsonObject();
            String encrypt = Encrypt.encrypt(data, tmtimestamp, tmrandomnum);
            dataa.addProperty("tm_encrypt_data", encrypt);

            // Decryption runs only when the response has tmencrypt equal to "1" and a data key;
            // any other response is passed back unchanged.
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);

            //获取响应的tmencrypt，看是否需要解析数据
            if (jsonObject.has("tmencrypt") && jsonObject.get("tmencrypt").getAsString().equals("1")) {
                //解密，重新赋值响应数据
                if (jsonObject.has("data")) {
                    TMLog.i(TAG, "decrypt data");

                    // data must be a JSON string here (the ciphertext); it is removed first and
                    // re-added below only when the decrypted text parses as an object or array.
                    String dataJson = jsonObject.get("data").getAsString();
                    jsonObject.remove("data");
                    String decrypt = Encrypt.decrypt(dataJson, tmtimestamp, tmrandomnum);

                    JSONTokener jsonParser = null;
                    Object decryptObject = null;
                    try {
                        // JSONTokener.nextValue is used only to learn the top-level type; for
                        // example "[1,2]" gives a JSONArray and "{\"a\":1}" a JSONObject, after
                        // which Gson parses the same text into its own tree.
                        jsonParser = new JSONTokener(decrypt);
                        decryptObject = jsonParser.nextValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If the decrypted text is a bare string or number, or fails to parse, neither
                    // branch runs and the response goes back without a data key.
                    if (decryptObject instanceof JSONObject) {
                        JsonObject decryptJsonObject = gson.fromJson(decrypt, JsonObject.class);
                        jsonObject.add("data", decryptJsonObject);
                    } else if (decryptObject instanceof JSONArray) {
                        JsonArray decryptJsonArray = gson.fromJson(decrypt, JsonArray.class);
                        jsonObject.add("data", decryptJsonArray);
                    }
                }
            }

            // The decrypted response is serialised to a string and stored as data, so the page
            // receives JSON inside JSON and has to parse data a second time.
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("data", GsonUtil.gson.toJson(jsonObject));

            // The whole reply is escaped, because the nested JSON string holds quotes and
            // backslashes that would otherwise end the single-quoted JavaScript argument early.
            webView.loadUrl("javascript:decryptData('" + escapeJs(gson.toJson(result)) + "')");

        } catch (Exception e) {
            // Any failure, from missing keys to decryption errors, leads here with code 999; the
            // reply is a fixed small object.
            JsonObject jsonObject3 = new JsonObject();
            jsonObject3.addProperty("code", 999);
            jsonObject3.addProperty("msg", "解密失败");
            webView.loadUrl("javascript:decryptData('" + gson.toJson(jsonObject3) + "')");
        }
    }

    /**
     * 加密数据
     *
     * @param webView
     * @param data
     */
    private void encryptionData(WebView webView, String data) {
        // Encrypts the page's data with a fresh timestamp and random string, and returns both the
        // ciphertext and the header a server would need to check and reverse it.
        try {
            // The current time in milliseconds, as decimal text, is both a header field and a key
            // input to Encrypt.encrypt, so header and ciphertext always share the same value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String randomString = Encrypt.getRandomString(16);
            Map map = new HashMap();
            map.put("tmencrypt", String.valueOf(1));
            map.put("tmtimestamp", timestamp);
            map.put("tmrandomnum", randomString);
            // Derives tmencryptkey in four steps: MD5 of the timestamp, append the random string,
            // Base64-encode that, append the random string again, then MD5 the result. With
            // timestamp T and random R the key is MD5(Base64(MD5(T) + R) + R).
            String md5timeStamp = Encrypt.MD5(timestamp);
            String a1 = md5timeStamp + randomString;
            String base64 = Encrypt.encryptBASE64(a1);
            String b1 = base64 + randomString;
            String md5a1 = Encrypt.MD5(b1);
            // tmencrypt is stored as the string "1", matching the string comparison that
            // decryptData makes on responses.
            map.put("tmencryptkey", md5a1);

            JsonObject dataa = new JsonObject();
            // The ciphertext is wrapped as {"tm_encrypt_data": ...}, and this wrapper is itself
            // serialised to a string in the reply body.
            String encrypt = Encrypt.encrypt(data, timestamp, randomString);
            dataa.addProperty("tm_encrypt_data", encrypt);

            // data and header are both JSON strings inside the reply, so the page parses them
            // separately; the whole body is escaped for the same quoting reason as in decryptData.
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.addProperty("data", GsonUtil.gson.toJson(dataa));
            body.addProperty("header", GsonUtil.gson.toJson(map));

            webView.loadUrl("javascript:encryptionData('" + escapeJs(gson.toJson(body)) + "')");
        } catch (Exception e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", 999);
            jsonObject.addProperty("msg", "加密失败");
            webView.loadUrl("javascript:encryptionData('" + gson.toJson(jsonObject) + "')");
        }
    }

    /**
     * 文件上传
     *
     * @param jsonObject
     */
    private void uploadFile(JSONObject jsonObject, TMActivity.Upload mUpload) {
        // Opens the media picker for the hosting activity; the chosen files reach the Upload
        // listener only through the host, which receives the listener just below.
        try {
            //0是图片、1是视频
            int type = 0;
            if (jsonObject.has("type")) {
                // The cast expects an integer JSON number; type values other than 0 or 1 open no
                // picker.
                type = (int) jsonObject.get("type");
            }

            //可选的最大数量
            int maxCount = 0;
            if (jsonObject.has("maxCount")) {
                maxCount = (int) jsonObject.get("maxCount");
            }

            // Only a TMActivity host receives the listener; with any other host, no callback is
            // registered here.
            if (mFragment.getActivity() instanceof TMActivity) {
                ((TMActivity) mFragment.getActivity()).setmUpload(mUpload);
            }

            // Within each branch the conditional expressions always take that branch's side: type
            // 0 gives images, camera capture and PICK_IMG, and type 1 gives videos and PICK_IMG2.
            if (type == 0) {
                // Camera capture saves photos through a FileProvider whose authority is the
                // package name plus ".provider", so the manifest must declare a provider with
                // exactly that authority.
                Matisse.from(mFragment.getActivity())
                        .choose(type == 0 ? MimeType.ofImage() : MimeType.ofVideo())//媒体类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(maxCount)//可选的最大数
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .capture(type == 0)
                        .captureStrategy(
                                new CaptureStrategy(true, mFragment.getActivity().getPackageName() + ".provider"))
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(type == 0 ? PICK_IMG : PICK_IMG2);
            } else if (type == 1) {
                // The video picker has no capture option, so only existing videos can be chosen.
                Matisse.from(mFragment.getActivity())
                        .choose(type == 0 ? MimeType.ofImage() : MimeType.ofVideo())//媒体类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(maxCount)//可选的最大数
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(type == 0 ? PICK_IMG : PICK_IMG2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 打开微信小程序
     *
     * @param webView
     * @param jsonObject2 小程序参数（username、path、type）
     */
    private void gotoWXMiniProgram(final WebView webView, JSONObject jsonObject2) {
        // username, path and type start as empty, empty and 0; an absent path or type therefore
        // falls back to these defaults.
        String username = "";
        String path = "";
        int type = 0;
        try {
            if (jsonObject2.has("username")) {
                username = (String) jsonObject2.get("username");
            }

            if (jsonObject2.has("path")) {
                path = (String) jsonObject2.get("path");
            }

            if (jsonObject2.has("type")) {
                type = jsonObject2.getInt("type");
            }

            // With an empty username nothing is launched and gotoWXMiniProgramCallback is never
            // called.
            if (!TextUtils.isEmpty(username)) {
                TMShareUtil shareUtil = TMShareUtil.getInstance(mContext);
                // Reports 200 on completion and "404" with a message on error, the latter sent as
                // a JSON string rather than a number; a cancel sends nothing back.
                shareUtil.goWXApp(username, path, type, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", 200);

                        webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + gson.toJson(jsonObject) + "')");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        JsonObject jsonObject = new JsonObject();
                        // The error message comes from the Throwable when it has a non-empty
                        // message, otherwise a fixed text.
                        jsonObject.addProperty("code", "404");
                        jsonObject.addProperty("message", (throwable != null && !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "位置错误"));

                        webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + gson.toJson(jsonObject) + "')");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrapper returning the base config that TMSharedPUtil stores for this context.
     */
    public TMBaseConfig getTMBaseConfig() {
        return TMSharedPUtil.getTMBaseConfig(mContext);
    }

    /**
     * Sends the stored user as JSON only when it has a non-zero member id and a non-empty token;
     * otherwise the page gets the empty string, so the page tests for '' to detect no login.
     */
    public void getTMUserCallback(WebView webView) {
        Log.i(TAG, "getTMUserInfoCallback");
        String jsonString = "";
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser != null && tmUser.getMember_id() != 0 && !TextUtils.isEmpty(tmUser.getToken())) {
            jsonString = gson.toJson(tmUser);
        }
        Log.i(TAG, "jsonString = " + jsonString);

        // The user JSON is placed unescaped inside single quotes, so the JavaScript call is well
        // formed only while the serialised user contains no single quote or backslash.
        webView.loadUrl("javascript:getTMUserInfoCallback('" + jsonString + "')");
    }

    /**
     * Sends the stored token raw inside single quotes; an absent token shows up as whatever
     * getTMToken returns, for example 'null' when it returns null.
     */
    public void getTMTokenCallback(WebView webView) {
        String token = TMSharedPUtil.getTMToken(mContext);

        webView.loadUrl("javascript:getTMTokenCallback('" + token + "')");

        Log.i(TAG, "getTMTokenCallback1: " + token);
    }

    /**
     * Login is opened by an implicit intent whose action is the package name plus
     * ".usercenter.login", so some activity must declare that action.
     */
    public void goToLogin() {
        Log.i(TAG, "goToLogin");
        String action = mContext.getPackageName() + ".usercenter.login";
        Intent loginIntent = new Intent(action);
        mContext.startActivity(loginIntent);

        // Marks on the fragment that login was started from the page; nativeLoginCallback takes a
        // matching gotoLogin flag to choose between its two reply paths.
        mFragment.setGotoLogin(true);
    }

    /**
     * Gets the location on a new thread and replies through getTMLocationInfoCallback on the UI
     * thread. The reply has result false with errorInfo on failure, or result true with
     * coordinates and any non-empty address parts.
     */
    public void getTMLocationInfo(final WebView webView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(mContext);

                final JsonObject jsonObject = new JsonObject();
                // A null location or a latitude of exactly 0 both count as failure, so a valid fix
                // on the equator would be reported as failed.
                if (tmLocationInfo.getLocation() == null || tmLocationInfo.getLocation().getLatitude() == 0) {
                    jsonObject.addProperty("result", false);
                    jsonObject.addProperty("errorInfo", tmLocationInfo.getErrorCode());
                } else {
                    jsonObject.addProperty("result", true);
                    jsonObject.addProperty("longitude", tmLocationInfo.getLocation().getLongitude());
                    jsonObject.addProperty("latitude", tmLocationInfo.getLocation().getLatitude());
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getProvince())) {
                        jsonObject.addProperty("province", tmLocationInfo.getAddressComponent().getProvince());
                    }
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getCity())) {
                        jsonObject.addProperty("city", tmLocationInfo.getAddressComponent().getCity());
                    }
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getDistrict())) {
                        jsonObject.addProperty("district", tmLocationInfo.getAddressComponent().getDistrict());
                    }

                    // The cast requires the location to be an AMapLocation, which supplies city
                    // code, area code and address; each is added only when non-empty.
                    AMapLocation mLocation = (AMapLocation) tmLocationInfo.getLocation();
                    if (!TextUtils.isEmpty(mLocation.getCityCode())) {
                        jsonObject.addProperty("citycode", mLocation.getCityCode());
                    }
                    if (!TextUtils.isEmpty(mLocation.getAdCode())) {
                        jsonObject.addProperty("adcode", mLocation.getAdCode());
                    }
                    if (!TextUtils.isEmpty(mLocation.getAddress())) {
                        jsonObject.addProperty("address", mLocation.getAddress());
                    }
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // WebView.loadUrl has to run on the UI thread, so the reply built on the
                    // worker thread is posted back here.
                    @Override
                    public void run() {
                        Log.i(TAG, "getTMLocationInfoCallback: " + gson.toJson(jsonObject));
                        webView.loadUrl("javascript:getTMLocationInfoCallback('" + gson.toJson(jsonObject) + "')");
                    }
                });
            }
        }).start();
    }

    /**
     * Gate for getTMLocationInfo: only when coarse location is already granted does the lookup run
     * in this call.
     */
    private void getTMLocationInfoWrapper(final WebView webView) {
        if (!TMPermission.getInstance().hasPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            // Without permission, this branch starts a request with code 1207 for the location
            // group plus two settings permissions; no callback reaches the page from this call.
            AndPermission.with(mContext)
                    .requestCode(1207)
                    .permission(Permission.LOCATION, new String[]{"android.permission.WRITE_SECURE_SETTINGS", "android.permission.WRITE_SETTINGS"})
                    .start();
        } else {
            getTMLocationInfo(webView);
        }
    }

    /**
     * The page learns whether it is logged in only from whether a stored token is non-empty; the
     * token itself is not checked.
     */
    private void checkTMLogin(WebView webView) {
        String token = TMSharedPUtil.getTMToken(mContext);
        Log.i(TAG, "checkTMLoginCallback: " + (!TextUtils.isEmpty(token)));

        // The boolean is inserted without quotes, so the page function receives a JavaScript true
        // or false rather than a string.
        webView.loadUrl("javascript:checkTMLoginCallback(" + (!TextUtils.isEmpty(token)) + ")");
    }

    /**
     * Opens QRScanActivity directly; the scan result comes back later through nativeQRCallback,
     * which other code calls.
     */
    public void goToQRcode(WebView webView) {
        Log.i(TAG, "goToQRcode");
        Intent intent;

        // The same millisecond value goes both to the fragment via setQrcodeTime and to the scan
        // screen as the extra "timeStamp".
        long time = System.currentTimeMillis();
        mFragment.setQrcodeTime(time);

        intent = new Intent(mContext, QRScanActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putLong("timeStamp", time);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    /**
     * Closes the hosting activity; the webView argument is unused.
     */
    public void homeBackClicked(WebView webView) {
        Log.i(TAG, "homeBackClicked");
        ((Activity) mContext).finish();
    }

    /**
     * Builds one link share and sends it through the share route chosen by type; any type other
     * than 0, 1 or 2 shares nothing and sends no callback.
     */
    private void goToShare(WebView mWebView, String title, String content, String url, String thumb, final int type) {
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setTitle(title);
        tmLinkShare.setDescription(content);
        tmLinkShare.setUrl(url);
        // An empty or null thumb falls back to the string stored under "local_logo" in the
        // "local_logo" preferences, or the empty string when none is stored.
        if (!TextUtils.isEmpty(thumb)) {
            tmLinkShare.setThumb(thumb);
        } else {
            tmLinkShare.setThumb(mContext.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo", ""));
        }

        // Every route answers goToShareCallback with code 200 on success, 500 on error and -999 on
        // cancel, and echoes the type so the page can tell which request finished.
        if (type == 0) {
            TMShareUtil tmShareUtil = TMShareUtil.getInstance(mContext);
            tmShareUtil.shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 0);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 0);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 0);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        } else if (type == 2) {
            // This route passes null as its second argument, which the other routes do not take.
            TMShareUtil.getInstance(mContext).shareWechatOnlyLink(tmLinkShare, null, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 2);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 2);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 2);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        } else if (type == 1) {
            TMShareUtil tmShareUtil = TMShareUtil.getInstance(mContext);
            tmShareUtil.shareQQOnlyLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 1);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 1);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 1);

                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        }
    }

    private void goToPage(int isHead, String title, String url) {
    }

    public void contactDoctor() {
    }

    /**
     * Opens a native screen described by data.androidInfo, which must exist along with its src
     * key; either missing throws JSONException, which excute swallows.
     */
    private void goToNativeComponents(WebView webView, JSONObject jsonObject) throws JSONException {
        Intent intent;

        Bundle bundle = new Bundle();
        JSONObject jsonObject1 = (JSONObject) jsonObject.get("androidInfo");
        String src = jsonObject1.getString("src");

        // Any src containing "Activity" is treated as a fully qualified class name and loaded by
        // reflection; an unknown name is logged and ignored.
        if (src.contains("Activity")) {
            Class c = null;
            try {
                c = Class.forName(src);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            if (c == null) {
                return;
            }
            intent = new Intent(mContext, c);
            // In this path paramStr must be a JSON object whose id is numeric text, for example
            // {"id":"42"} gives the int extra id = 42; a missing id or non-numeric text throws.
            JsonObject jsonObject2 = gson.fromJson(jsonObject1.getString("paramStr"), JsonObject.class);
            String id = jsonObject2.get("id").getAsString();
            int id2 = Integer.parseInt(id);
            bundle.putInt("id", id2);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            // All other targets go through one implicit intent whose action is the package name
            // plus ".find.normal", and the extras tell that screen what to show.
            String action = mContext.getPackageName() + ".find.normal";
            intent = new Intent(action);

            bundle.putString("model_name", "");
            // native false means a web page: type 2 with a URL. native true means a native
            // component: type 1 with src passed through as url.
            if (!jsonObject1.getBoolean("native")) {
                bundle.putInt("type", 2);
                String url;
                if (!(src.startsWith("http://") || src.startsWith("https://"))) {
                    url = TMServerConfig.BASE_URL + src;
                } else {
                    url = src;
                }
                bundle.putString("url", url);
                bundle.putString("param", jsonObject1.getString("paramStr"));
            } else {
                bundle.putInt("type", 1);
                bundle.putString("url", src);
                // paramStr is forwarded only when present, non-empty and not the literal text
                // "null"; otherwise no param extra is set.
                if (jsonObject1.has("paramStr")
                        && !TextUtils.isEmpty(jsonObject1.getString("paramStr"))
                        && !"null".equals(jsonObject1.getString("paramStr"))) {
                    JsonObject paramObj = gson.fromJson(jsonObject1.getString("paramStr"), JsonObject.class);

                    // For this component, the id is copied into both the JSON and a separate
                    // paramStr extra, and a navigation-hiding flag of 1 is added; the JSON must
                    // contain id or get returns null and getAsString throws.
                    if (src.contains("TiDetailFragment")) {
                        paramObj.addProperty("tmHideNavgation", 1);
                        paramObj.addProperty("paramStr", paramObj.get("id").getAsString());
                        bundle.putString("paramStr", paramObj.get("id").getAsString());
                    }

                    //新闻页隐藏头部
                    if (src.contains("tm_news.view.index.NewsMainFragment")) {
                        // For the news component the navigation-hiding flag is also set to 1
                        // before the parameters are written.
                        if (paramObj == null) {
                            paramObj = new JsonObject();
                        }
                        paramObj.addProperty("tmHideNavgation", 1);
                    }
                    // The possibly modified parameters are serialised back to a string under the
                    // same param key used by the web-page branch.
                    bundle.putString("param", gson.toJson(paramObj));
                }
            }

            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * Sends the page what it needs to draw its header: theme and title colours, background type
     * and value, server domain, site code, device id and title, all as one JSON object in
     * getHeadInfoCallback.
     */
    public void getHeadInfo(WebView webView) {
        Log.i(TAG, "getHeadInfoCallback");
        final JsonObject jsonObject = new JsonObject();
        String bgContent;
        int bgType = 0;

        // A stored title-bar bitmap takes priority: it is sent as a PNG data URI with
        // backgroundType 1; without one, the theme colour is sent with backgroundType 0.
        Bitmap bgColorBitmap = TMSharedPUtil.getTMTitleBarColor(mContext);
        String base64Str = bitmapToString(bgColorBitmap);
        List<String> list = new ArrayList<>();
        list.add("1111");
        list.add("1111");
        list.remove(0);

        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        if (!TextUtils.isEmpty(base64Str)) {
            bgType = 1;
            bgContent = "data:image/png;base64," + base64Str;
        } else {
            bgType = 0;
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }

        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);

        // Colours of the form #RRGGBB lose the # and are upper-cased, for example "#1a2b3c"
        // becomes "1A2B3C"; other forms such as "#FFF" or a data URI pass through unchanged.
        String themeColor = TMSharedPUtil.getTMThemeColor(mContext);
        if (!TextUtils.isEmpty(themeColor) && themeColor.startsWith("#") && themeColor.length() == 7) {
            themeColor = themeColor.substring(1).toUpperCase();
        }
        jsonObject.addProperty("themeColor", themeColor);

        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() == 7) {
            fontColor = fontColor.substring(1).toUpperCase();
        }
        jsonObject.addProperty("titleColor", fontColor);
        jsonObject.addProperty("backgroundType", bgType);
        if (!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length() == 7) {
            bgContent = bgContent.substring(1).toUpperCase();
        }
        jsonObject.addProperty("backgroundValue", bgContent);

        jsonObject.addProperty("domain", TMServerConfig.BASE_URL);
        // Without a stored user, siteCode is 0; otherwise the user's site code is sent.
        if (TMSharedPUtil.getTMUser(mContext) == null) {
            jsonObject.addProperty("siteCode", 0);
        } else {
            jsonObject.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }
        jsonObject.addProperty("DeviceID", TMAndroid.getAndroidId(mContext));
        jsonObject.addProperty("title", title);

        Log.i(TAG, "getHeadInfoCallback  = " + gson.toJson(jsonObject));

        // Sent unescaped; a bitmap background makes this a long Base64 string, which NO_WRAP keeps
        // on one line inside the single quotes.
        webView.loadUrl("javascript:getHeadInfoCallback('" + gson.toJson(jsonObject) + "')");
    }

    /**
     * Removes the stored user through TMSharedPUtil for this context.
     */
    public void clearTMUser() {
        TMSharedPUtil.clearTMUser(mContext);
    }

    public static String getToken() {
        return "";
    }

    /**
     * These getters, through getTMListVideoAutoPlay, each read one stored user setting from
     * TMSharedPUtil for this context, with no caching.
     */
    public int getTMFontSize() {
        return TMSharedPUtil.getTMFontSize(mContext);
    }

    public boolean getTMPush() {
        return TMSharedPUtil.getTMPush(mContext);
    }

    public String getTMThemeColor() {
        return TMSharedPUtil.getTMThemeColor(mContext);
    }

    public boolean getTMOnlyWiFiLoad() {
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }

    public boolean getTMListVideoAutoPlay() {
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }

    /**
     * android 的退出程序
     */
    private void exitApp() {
        // finish closes the activity, then System.exit(0) ends the whole process, so any other
        // activities and running work in the app stop too.
        Log.i(TAG, "exitApp");
        ((Activity) mContext).finish();
        System.exit(0);
    }

    /**
     * The page function to notify on login and logout, set by the setNoticeFunName command;
     * static, so it is shared by all instances and kept until replaced.
     */
    private static String setNoticeFunName = "";

    /**
     * Static hooks such as this one are for native code to tell the page about events; they need
     * only a WebView.
     */
    public static void nativeBackCallback(WebView webView) {
        Log.i(TAG, "nativeBackCallback");
        webView.loadUrl("javascript:nativeBackCallback()");
    }

    /**
     * A user is always serialised, and a null mUser gives the text "null". The reply path depends
     * on gotoLogin: true answers goToLoginCallback, false notifies the registered page function
     * only when one is set and mBottomNavi is true.
     */
    public static void nativeLoginCallback(WebView webView, TMUser mUser, boolean gotoLogin) {
        Log.i(TAG, "nativeLoginCallback");
        String jsonString = "";
        jsonString = new Gson().toJson(mUser);
        Log.i(TAG, "jsonString = " + jsonString);

        if (gotoLogin) {
            webView.loadUrl("javascript:goToLoginCallback('" + jsonString + "')");
            Log.i(TAG, "gotoLogin");
        } else {
            Log.i(TAG, "普通登录");
            if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNavi) {
                // The stored name becomes the function called; for example after setNoticeFunName
                // "onUser" this loads javascript:onUser('{...}').
                webView.loadUrl("javascript:" + setNoticeFunName + "('" + jsonString + "')");
            }
        }
    }

    /**
     * Logout always calls nativeLogoutCallback, then, under the same conditions as login, calls
     * the registered function with an empty string, which tells the page there is no user.
     */
    public static void nativeLogoutCallback(WebView webView) {
        Log.i(TAG, "nativeLogoutCallback");
        webView.loadUrl("javascript:nativeLogoutCallback()");

        if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNavi) {
            webView.loadUrl("javascript:" + setNoticeFunName + "('')");
        }
    }

    /**
     * The scanned text is escaped because it can contain any characters; a result such as it's
     * becomes it\'s inside the call.
     */
    public static void nativeQRCallback(WebView webView, String url) {
        Log.i(TAG, "nativeQRCallback:" + url);
        webView.loadUrl("javascript:goToQRcodeCallback('" + escapeJs(url) + "')");
    }

    // 转义回给网页的内容(扫码结果、含 JSON 字符串的 JSON)，避免其在单引号JS字符串中被当作脚本执行或被拆坏
    private static String escapeJs(String s) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a\b'c becomes a\\b\'c.
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Sends the level as org.json text, for example {"level":1}, inside single quotes; a
     * JSONException only leaves the object empty.
     */
    public void getHomePageLevelCallback(WebView webView) {
        Log.i(TAG, "getHomePageLevelCallback");
        JSONObject jsonObject2 = new JSONObject();
        try {
            int level = getHomePageLevel();
            Log.i(TAG, "getHomePageLevel() = " + level);
            // 页面级别，1-一级页面，2-二级页面
            jsonObject2.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webView.loadUrl("javascript:getHomePageLevelCallback('" + jsonObject2 + "')");
    }

    /**
     * Level 1 when the hosting context implements TablayoutChange, otherwise 2; the initial value
     * is always overwritten by one of the branches.
     */
    public int getHomePageLevel() {
        int level = 2;
        Log.i(TAG, "getHomePageLevel mContext instanceof TablayoutChange = " + (mContext instanceof TablayoutChange));

        //该层级 对应底部导航
        if (mContext instanceof TablayoutChange) {
            level = 1;
        } else {
            level = 2;
        }
        return level;
    }

    /**
     * Looks up the platform dimension status_bar_height by name and returns its size in pixels, or
     * 0 when the resource id is not found.
     */
    public int getStateBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * The resource must decode to a bitmap; decodeResource returns null for other resource types,
     * and the compress call would then throw.
     */
    public String drawableToString(int resource_id) {

        // PNG is lossless, so the quality value 100 has no effect on the output.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resource_id);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // NO_WRAP omits line breaks, so the Base64 text fits on one line in a data URI or a
        // JavaScript string.
        bitmapBytes = Base64.encode(bitmapBytes, Base64.NO_WRAP);
        String imgs = new String(bitmapBytes);


        return imgs;
    }

    /**
     * Same encoding as drawableToString, but a null bitmap returns null, which getHeadInfo treats
     * as no background image.
     */
    public String bitmapToString(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        bitmapBytes = Base64.encode(bitmapBytes, Base64.NO_WRAP);
        String imgs = new String(bitmapBytes);

        return imgs;
    }

    /**
     * Login listener hook: sends the stored user to the WebView of the latest command, so a page
     * that called goToLogin gets the user info directly.
     */
    @Override
    public void onLogin() {
        Log.i(TAG, "goToLogin回调");

        getTMUserCallback(mWebView);
    }

    /**
     * Only logs; the page hears of logout through nativeLogoutCallback instead.
     */
    @Override
    public void onLogout() {
        Log.i(TAG, "goToLogout回调");
    }

    /**
     * Records audio, then uploads the file and answers TM_AutoStopRecordAudio with code 0 and the
     * uploaded URL and duration, code 1 with a message when the upload fails, or the recorder's
     * own JSON when recording fails.
     */
    public void startRecordAudio(WebView webView, JSONObject jsonObject) {
        int duration = 0;
        try {
            // The limit is read from data.duration; a missing key or a non-integer value leaves 0,
            // which is passed to the recorder as is.
            duration = jsonObject.has("data") ? jsonObject.getJSONObject("data").getInt("duration") : 0;
        } catch (JSONException e) {
            duration = 0;
        }
        // The recorder is a single shared instance, so this start and stopRecordAudio act on the
        // same recording whichever Function calls them.
        TMAudioRecorder tmAudioRecorder = TMAudioRecorder.getInstance();
        tmAudioRecorder.startRecordAudio(mContext, duration, (jsonObject2) -> {
            // A result with a non-zero code is passed straight to the page unchanged and no upload
            // happens; a result without a code key counts as success.
            if (jsonObject2.has("code") && jsonObject2.get("code").getAsInt() != 0) {
                webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + jsonObject2.toString() + "')");
                return;
            }

            // On success the recorder result must provide file_path and duration; the duration is
            // sent back as text.
            File file = new File(jsonObject2.get("file_path").getAsString());
            String recordDuration = jsonObject2.get("duration").getAsString();
            Log.i(TAG, file.getAbsolutePath());
            Log.i(TAG, recordDuration);
            TMUploadUnify tmUploadUnify = new TMUploadUnify();
            // The file is uploaded under its own name; progress is only logged and never forwarded
            // to the page.
            tmUploadUnify.upload(mContext, file.getAbsolutePath(), file.getName(), new TMUploadUnify.OnListener() {
                @Override
                public void onProgress(Long currentSize, Long totalSize) {
                    Log.i(TAG, "onProgress：currentSize = " + currentSize + ", totalSize = " + totalSize);
                }

                @Override
                public void onSuccess(String url) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        // The upload callbacks post to the UI thread before touching the WebView,
                        // since loadUrl needs the UI thread.
                        Log.i(TAG, "onSuccess：url = " + url);

                        JsonObject callbackJson = new JsonObject();
                        callbackJson.addProperty("code", 0);
                        callbackJson.addProperty("message", "");
                        callbackJson.addProperty("url", url);
                        callbackJson.addProperty("duration", recordDuration);
                        Log.i(TAG, "onSuccess：callbackJson = " + callbackJson.toString());

                        webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        Log.i(TAG, "onFailure：e = " + e.getMessage());

                        JsonObject callbackJson = new JsonObject();
                        // The exception message is passed on as is and may be null, in which case
                        // Gson omits the message field when it serialises the object.
                        callbackJson.addProperty("code", 1);
                        callbackJson.addProperty("message", e.getMessage());
                        Log.i(TAG, "onFailure：callbackJson = " + callbackJson.toString());

                        webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");
                    });
                }
            });
        });
    }

    /**
     * Stops the shared recorder; the result and upload still go through the callback registered by
     * startRecordAudio.
     */
    public void stopRecordAudio() {
        TMAudioRecorder tmAudioRecorder = TMAudioRecorder.getInstance();
        tmAudioRecorder.stopRecordAudio();
    }
}
