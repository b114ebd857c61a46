/*
 * Signs a member in with a mobile number and an SMS code. The mobile field sets whether the
 * send-code button is enabled. Sending the code calls TMModelManager, and a 200 reply starts a
 * TMCountDown that relabels the button each second. Logging in posts mobile and code through
 * TMUserAjaxModelImpl with fresh encrypted headers and parses the raw JSON reply. It then saves
 * member and token with TMSharedPUtil and posts ModifyMemberSuccessEvent, which UCBaseActivity's
 * MemberWatcher turns into listener calls on TMLoginManager.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录 (action "<包名>.usercenter.login"). 登录的会员没有手机号时转到绑定手机号 (member_code).
 */
public class LoginByValidateCodeActivity extends UCBaseActivity {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below. The button fields must be assigned in
        // onCreate because UCBaseActivity calls initTheme from onPostCreate, and initTheme reads
        // them.
        setContentView(R.layout.activity_login_by_validate_code);
        ((TextView) findViewById(R.id.title_tv)).setText("验证码登录");
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        loginBtn = findViewById(R.id.login_btn);
        // Both buttons route to onClick; back_rl is wired separately by
        // UCBaseActivity.onPostCreate.
        validateCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // RxTextView emits the current text on subscribe, so the button starts disabled for an
        // empty field. It is enabled only while the field holds a full valid number such as
        // 13800000000.
        RxTextView.textChanges(mobileEt)
                .subscribe(s -> validateCodeBtn.setEnabled(TMAccountValidatorUtil.isMobile(s.toString())));
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Runs after super.initTheme so both buttons get the rounded theme-colour background that
        // turns grey when disabled.
        loginBtn.setBackground(createCommonButton(themeColor));
        validateCodeBtn.setBackground(createCommonButton(themeColor));
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to AutoTrackerAgent before it is dispatched.
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.validate_code_btn && checkMobile()) {
            getValidateCode();
        } else if (id == R.id.login_btn && checkMobile()) {
            // Only an empty code is rejected locally; any non-empty code goes to the server, which
            // decides whether it is valid.
            if (TextUtils.isEmpty(validateCodeEt.getText())) {
                Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            } else {
                login();
            }
        }
    }

    private boolean checkMobile() {
        // Shows at most one toast: empty input gets the empty-mobile message and any other
        // non-matching input gets the format message. The return value runs isMobile again instead
        // of tracking which branch ran.
        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
        } else if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
        }
        return TMAccountValidatorUtil.isMobile(mobile);
    }

    /**
     * 200 时按钮停用并倒计时 60 秒
     */
    private void getValidateCode() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobile", mobileEt.getText().toString());
        // The state field tells the server what the code is for; TYPE_LOGIN is 1.
        jsonObj.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
        TMModelManager.getInstance(this).getValidateCode(jsonObj.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object o, int code, String message, TMValidateCode bean) {
                // A non-200 code shows the server's message and leaves the button enabled so the
                // user can ask again.
                if (code != 200) {
                    Toast.makeText(LoginByValidateCodeActivity.this, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // The button is disabled before the timer starts so repeated taps cannot request
                // another code during the countdown.
                validateCodeBtn.setEnabled(false);
                TMCountDown.interval(1, number -> {
                    // Ticks start at 0 one second after success, so the label reads 60, 59 and on
                    // down to 1 at sixty seconds. Tick 60 arrives at sixty-one seconds and gives
                    // num 0, which stops the timer and restores the button.
                    long num = 60 - number;
                    if (num <= 0) {
                        // The timer is cancelled before the button is re-enabled, so no later tick
                        // can relabel the restored button.
                        TMCountDown.cancel();
                        validateCodeBtn.setEnabled(true);
                        validateCodeBtn.setText("验证码");
                    } else {
                        validateCodeBtn.setText(getString(R.string.common_validate_code_count_down, num));
                    }
                });
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                // Transport failures leave the button enabled, since the countdown starts only on
                // a 200 reply.
                Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {
            }
        });
    }

    /**
     * 登录成功: 保存会员与 token, 通知会员变更; 没有手机号的会员去绑定
     */
    private void login() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobile", mobileEt.getText().toString());
        jsonObj.addProperty("code", validateCodeEt.getText().toString());
        // A new encrypted header set is built for each login, so each request carries its own
        // timestamp and random string.
        TMUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).loginByValidateCode(jsonObj.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object o, String s) {
                // The reply arrives as a raw string and is parsed here. An empty body parses to
                // null, and that case or a missing code is shown as a network error.
                JsonObject jsonObject = new Gson().fromJson(s, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    Toast.makeText(LoginByValidateCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (jsonObject.get("code").getAsInt() != 200) {
                    // On a non-200 code the server's msg field is shown and the screen stays open
                    // for another try.
                    Toast.makeText(LoginByValidateCodeActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                } else {
                    // A 200 reply must carry a data object holding member_info and token, which
                    // are read directly.
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    JsonObject memberInfo = data.getAsJsonObject("member_info");
                    TMUser user = new Gson().fromJson(memberInfo, TMUser.class);
                    // The token sits beside member_info rather than inside it, so it is copied
                    // onto the parsed user before saving.
                    user.setToken(data.get("token").getAsString());
                    TMSharedPUtil.saveTMUser(LoginByValidateCodeActivity.this, user);
                    // Saving comes before the event, so MemberWatcher finds the new token and
                    // calls notifyLogin instead of notifyLogout.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    // A member whose mobile is null or empty is sent to bind one, carrying
                    // member_code taken from the raw member_info JSON.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                        intent.putExtra("member_code", memberInfo.get("member_code").getAsString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginByValidateCodeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                    // Both branches close this screen; for an unbound member the bind screen has
                    // already been started, so going back skips the login form.
                    finish();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                // A transport error gets the same message as an unparsable reply.
                Toast.makeText(LoginByValidateCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {
            }
        });
    }
}
