/*
 * Screen that binds a phone number to an account in one of two modes chosen from the launching
 * intent: a third-party login payload or an existing member code. The user types a number,
 * requests a validation code, which starts a countdown on the code button, then submits.
 * goBindMobile checks the input and passes it to bindThirdAccount or bindSystemAccount. Both read
 * the JSON reply the same way. On code 200 with a token, each stores the user through
 * TMSharedPUtil, posts ModifyMemberSuccessEvent and finishes. The type field set at start-up is
 * shared by submit and by onDestroy, which clears a system-mode user who still has no mobile.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号界面
 *
 */
public class BindMobileNewActivity extends UCBaseActivity {

    /**
     * type starts at 0 and initIntent sets it to one of these; the cleanup in onDestroy applies
     * only in TYPE_SYSTEM.
     */
    private final int TYPE_THIRD_PARTY = 1;
    private final int TYPE_SYSTEM = 2;
    private int type = 0;

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button bindButton;
    /**
     * Request body parsed from the "data" extra; bindThirdAccount adds mobile and code to this
     * same object, so a retry overwrites those two keys instead of adding duplicates.
     */
    private JsonObject jsonCode;
    /**
     * Set only in system mode and sent as member_code by bindSystemAccount.
     */
    private String memberCode;
    /**
     * When true, the skip link is hidden and leaving through back_rl clears the stored user.
     */
    private boolean appBindMobile;
    private TextView tvSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);
        // initIntent must run before initView, which reads appBindMobile to decide whether the
        // skip link shows.
        initIntent();
        initView();
    }

    /**
     * Extras are checked in priority order: data wins over member_code, which wins over
     * appBindMobile alone, and an intent with none of them finishes the screen. appBindMobile is
     * read again afterwards so it also applies alongside the other extras; for example, data plus
     * appBindMobile=true gives third-party mode with the skip link hidden.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            jsonCode = new Gson().fromJson(data, JsonObject.class);
            type = TYPE_THIRD_PARTY;
        } else if (intent != null && intent.hasExtra("member_code")) {
            memberCode = intent.getStringExtra("member_code");
            type = TYPE_SYSTEM;
        }else if (intent != null && intent.hasExtra("appBindMobile") ){
            appBindMobile = intent.getBooleanExtra("appBindMobile", false);
        } else {
            finish();
        }
        if (intent != null && intent.hasExtra("appBindMobile")) {
            appBindMobile = intent.getBooleanExtra("appBindMobile", false);
        }
    }

    private void initView() {
        TextView title_tv = findViewById(R.id.title_tv);
        if (title_tv != null) {
            title_tv.setText("绑定手机号");
        }
        // The text back control is hidden, and dispatchKeyEvent swallows the back key, so leaving
        // the screen is left to back_rl in onClick and to the skip link.
        TextView backTv = findViewById(R.id.back_tv);
        if (backTv != null) {
            backTv.setVisibility(View.GONE);
        }
        ImageView backIv = findViewById(R.id.common_back_iv);

        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        bindButton = findViewById(R.id.bind_btn);
        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setVisibility(appBindMobile ? View.GONE : View.VISIBLE);

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // double tap cannot send two code requests.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getValidateCode();
                    }
                });

        RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goBindMobile();
                    }
                });

        // Skip only finishes; unlike back_rl it never clears the stored user itself, though
        // onDestroy may still do so in system mode.
        RxView.clicks(tvSkip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });



        // The code button is enabled only while the field holds a string that isMobile accepts,
        // and this is checked again on every edit.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateCodeBtn.setEnabled(TMAccountValidatorUtil.isMobile(s.toString()));
            }
        });

    }

    /**
     * The checks mirror goBindMobile: an empty number and a malformed number each get their own
     * toast, and no request is sent.
     */
    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
        } else if (TMAccountValidatorUtil.isMobile(mobile)) {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("mobile", mobile);
            // state marks the request with the login code type from TMUCConstant.
            jsonObj.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);

            TMModelManager.getInstance(this).getValidateCode(jsonObj.toString(), new TMValidateCodeCallback<TMValidateCode>() {
                @Override
                public void onNext(Object o, int code, String message, TMValidateCode bean) {
                    // Success depends on the code inside the parsed bean being 200, not on the
                    // callback's own code argument; any other value shows the bean's message.
                    if (bean.getCode() == 200) {
                        try {
                            // accept declares a checked exception, hence the empty catch; the
                            // button stays disabled until the countdown ends.
                            RxView.enabled(validateCodeBtn).accept(false);
                        } catch (Exception e) {
                        }
                        TMCountDown.interval(1, new TMCountDown.IRxNext() {
                            @Override
                            public void doNext(long number) throws Exception {

                                // number counts ticks from TMCountDown; for example, tick 15 shows
                                // 45. At tick 60 num reaches 0, so the label returns to its
                                // original text, the button is enabled again and the timer is
                                // cancelled.
                                long num = 60 - number;
                                if (num <= 0) {
                                    RxView.enabled(validateCodeBtn).accept(true);
                                    RxTextView.text(validateCodeBtn).accept("验证码");
                                    TMCountDown.cancel();
                                } else {
                                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, num));
                                }

                            }
                        });

                    } else {
                        Toast.makeText(BindMobileNewActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Object o, Throwable throwable) {
                    Toast.makeText(BindMobileNewActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Object o, Throwable throwable) {

                }
            });
        } else {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in order: empty mobile, mobile format, empty code. Mode 1 binds through
     * bindThirdAccount, mode 2 through bindSystemAccount. Mode 0 sends nothing.
     */
    private void goBindMobile() {
        String mobile = mobileEt.getText().toString();
        String code = validateCodeEt.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
        } else if (TMAccountValidatorUtil.isMobile(mobile)) {
            if (TextUtils.isEmpty(code)) {
                //请输入验证码
                Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            } else {
                if (type == TYPE_THIRD_PARTY) {//第三方绑定

                    bindThirdAccount(mobile, code);
                } else if (type == TYPE_SYSTEM) {//系统绑定
                    bindSystemAccount(mobile, code);
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reply handling: code 200 stores the user only when data, member_info and token are all
     * present, with appname optional, and otherwise shows nothing. Code 511 means the number is
     * already bound and opens a choice dialog. Other codes show msg, and a reply without a code
     * shows a network error toast.
     */
    private void bindThirdAccount(String mobile, String code) {
        // A new TMEncryptBean per request supplies the header handed to the model instance.
        TMEncryptBean tMEncryptBean = new TMEncryptBean();
        jsonCode.addProperty("mobile", mobile);
        jsonCode.addProperty("code", code);
        TMUserAjaxModelImpl.getInstance(this, tMEncryptBean.getEncryptHeader()).thirdLogin(jsonCode.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object o, String s) {
                Log.d(TAG, "onNext: " + s);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {//登录成功
                        if (jsonObject.has("data")) {
                            JsonObject dataObject = jsonObject.getAsJsonObject("data");
                            if (dataObject != null && dataObject.has("member_info")) {
                                TMUser user = gson.fromJson(dataObject.getAsJsonObject("member_info").toString(), TMUser.class);
                                // The token is copied onto the user before saving, so the stored
                                // TMUser carries it.
                                if (dataObject.has("token") && user != null) {//登录成功后的用户信息存本地
                                    if (dataObject.has("appname")) {
                                        user.setAppName(dataObject.get("appname").getAsString());
                                    }
                                    user.setToken(dataObject.get("token").getAsString());
                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, user);
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());//通知登录-绑定成功
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }

                    } else if (511 == code) {//绑定失败，手机号已经被绑定

                        // The positive choice posts ModifyMemberSuccessEvent, opens
                        // LoginByValidateCodeActivity and finishes; the negative choice only
                        // dismisses and leaves the form as typed.
                        new AlertDialog.Builder(BindMobileNewActivity.this).
                                setMessage("绑定失败，该手机号已经被绑定，请更换手机号或者使用该手机号登录后前往“个人中心”解绑第三方账号后再进行绑定。")
                                .setPositiveButton("前往解绑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        startActivity(new Intent(BindMobileNewActivity.this, LoginByValidateCodeActivity.class));
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        Toast.makeText(BindMobileNewActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Builds its own body instead of reusing jsonCode, adding member_code from the intent and
     * site_code from the stored base config. Unlike the third-party path it has no 511 branch, and
     * a non-200 reply without msg shows nothing.
     */
    private void bindSystemAccount(String mobile, String code) {
        TMEncryptBean tMEncryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("member_code", memberCode);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());

        TMLoginedUserAjaxModelImpl.getInstance(this, tMEncryptBean.getEncryptHeader()).bindMobile(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object o, String s) {

                Gson gson = new Gson();
                // This local shadows the request object of the same name in the enclosing method.
                JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject dataObject = jsonObject.getAsJsonObject("data");
                            if (dataObject != null && dataObject.has("member_info")) {
                                TMUser user = gson.fromJson(dataObject.getAsJsonObject("member_info").toString(), TMUser.class);
                                if (dataObject.has("token") && user != null) {
                                    if (dataObject.has("appname")) {
                                        user.setAppName(dataObject.get("appname").getAsString());
                                    }
                                    user.setToken(dataObject.get("token").getAsString());
                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, user);
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());//通知登录-绑定成功
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    } else if (jsonObject.has("msg")) {
                        Toast.makeText(BindMobileNewActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        final int id = v.getId();
        // With appBindMobile set, backing out clears the stored user before closing, so the
        // session is not kept without a bound number.
        if (id == R.id.back_rl) {
            if (appBindMobile)
                logout();
            finish();
        }
    }

    /**
     * Posts the same event used after a successful bind, so listeners get one event type for both
     * changes.
     */
    private void logout() {
        TMSharedPUtil.clearTMUser(this);
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    @Override
    protected void onDestroy() {
        // In system mode, a stored user with an empty mobile is cleared whenever the screen is
        // destroyed, by any route. A successful bind has already replaced the stored user through
        // saveTMUser, so this fires only if that user still has no mobile.
        super.onDestroy();
        TMUser user = TMSharedPUtil.getTMUser(this);
        if (type == TYPE_SYSTEM && user != null && TextUtils.isEmpty(user.getMobile())) {
            TMSharedPUtil.clearTMUser(this);
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();

        // The header and bind button take themeColor, inherited from the base activity.
        View rl = findViewById(R.id.base_header_rl);
        if (rl != null) {
            rl.setBackgroundColor(themeColor);
        }
        Drawable btnDrawable = createCommonButton(themeColor);
        bindButton.setBackground(btnDrawable);


        GradientDrawable gd = new GradientDrawable();
        // 13 is in dp and is scaled by display density to pixels; for example, density 3 gives a
        // 39 px radius. The stroke width of 1 is raw pixels.
        gd.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        gd.setStroke(1, themeColor);
        gd.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable gray_gd = new GradientDrawable();
        gray_gd.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        gray_gd.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        gray_gd.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable drawable = new StateListDrawable();
        //注册其两种状态及状态对应显示的结果
        drawable.addState(new int[]{android.R.attr.state_enabled}, gd);
        // A state list uses the first entry that fits, so the enabled state must come before the
        // empty catch-all; if reversed, the gray look would show even when the button is enabled.
        drawable.addState(new int[]{}, gray_gd);
        validateCodeBtn.setBackground(drawable);

        // The same order rule applies here: theme color when enabled, light gray otherwise,
        // following the setEnabled calls from the text watcher and the countdown.
        ColorStateList commonTextColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}},
                new int[]{
                        themeColor,
                        getResources().getColor(R.color.common_light_gray_text_color3)
                }
        );
        validateCodeBtn.setTextColor(commonTextColorList);

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming KEYCODE_BACK here stops both press and release from reaching the activity, so
        // the back key never closes this screen or runs the logout in onClick.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
