/*
 * Shared base for the user-centre screens. onCreate reads the stored theme colour and makes sure
 * the single MemberWatcher is subscribed to the default EventBus. onPostCreate runs after the
 * subclass has set its layout; it wires back_rl to onClick and calls initTheme, which subclasses
 * extend to colour their own views. MemberWatcher turns each ModifyMemberSuccessEvent into
 * notifyLogin or notifyLogout on TMLoginManager, depending on the stored token.
 */
package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户中心页面的基类: 主题色, 标题栏 (back_rl 交给 onClick), 会员变更转告 TMLoginManager 的监听者.
 * 子类在 onCreate 里 setContentView, initTheme 在其后调用.
 */
public class UCBaseActivity extends TMActivity {
    protected final String TAG = getClass().getSimpleName();
    protected int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor throws IllegalArgumentException for a string that is not a colour, so a
        // valid value must be stored before any of these screens opens.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        // The application context lets the process-wide watcher outlive this activity without
        // holding on to it.
        MemberWatcher.watch(getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up here rather than in onCreate because subclasses call setContentView only after
        // super.onCreate returns.
        View back = findViewById(R.id.back_rl);
        if (back != null) {
            back.setOnClickListener(this);
        }
        initTheme();
    }

    protected void initTheme() {
        // The null checks let layouts without the shared header or title still use this base.
        View header = findViewById(R.id.base_header_rl);
        if (header != null) {
            header.setBackgroundColor(themeColor);
        }
        TextView title = findViewById(R.id.title_tv);
        if (title != null) {
            title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
    }

    /**
     * @return 圆角按钮背景: 可用时为 color, 不可用时为灰色
     */
    protected Drawable createCommonButton(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so the enabled entry must come before
        // the empty catch-all that supplies grey.
        drawable.addState(new int[]{android.R.attr.state_enabled}, roundRect(color));
        drawable.addState(new int[]{}, roundRect(getResources().getColor(R.color.common_light_gray_text_color3)));
        return drawable;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable gd = new GradientDrawable();
        // Converts 22dp to pixels, so the radius is 66px at density 3.
        gd.setCornerRadius(22 * getResources().getDisplayMetrics().density);
        gd.setColor(color);
        return gd;
    }

    /**
     * 登录, 绑定或退出后 (ModifyMemberSuccessEvent), 按本地是否有 token 通知登录或退出
     */
    public static class MemberWatcher {
        /**
         * One instance is registered once per process; each watch call only replaces its context.
         */
        private static final MemberWatcher INSTANCE = new MemberWatcher();
        private Context mContext;

        static void watch(Context context) {
            INSTANCE.mContext = context;
            // Without the isRegistered check, the second screen to open would register the same
            // subscriber again, and EventBus rejects that with an exception.
            if (!EventBus.getDefault().isRegistered(INSTANCE)) {
                EventBus.getDefault().register(INSTANCE);
            }
        }

        @Subscribe
        public void onModifyMemberSuccess(ModifyMemberSuccessEvent event) {
            // Only the stored token matters, so any event posted after the token is cleared
            // reaches listeners as notifyLogout.
            if (TextUtils.isEmpty(TMSharedPUtil.getTMToken(mContext))) {
                TMLoginManager.notifyLogout();
            } else {
                TMLoginManager.notifyLogin();
            }
        }
    }
}
