/*
 * Sets the programme-guide menu's visibility from the module's app config. It first applies the
 * cached or stored config, so the menu is set at once. It then fetches a fresh config from the
 * server, saves it, and applies it again.
 */
package com.ixnevex.tvlive2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.ixnevex.tvlive2.data.AppConfig;
import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 模块配置: 节目单入口 (menu) 按 is_show_program 显示
 */
public class TvRadioUtils {

    @SuppressLint("CheckResult")
    public static void getConfig(Context context, View menu) {
        // A null config here, such as on first launch, hides the menu until the server answers.
        showMenu(menu, AppConfiger.getInstance().getConfig(context));
        Api.getInstance().service.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A response without data or config leaves the current visibility unchanged,
                    // and errors only print their stack trace.
                    if (resp.data != null && resp.data.config != null) {
                        AppConfiger.getInstance().saveConfig(context, resp.data.config);
                        showMenu(menu, resp.data.config);
                    }
                }, Throwable::printStackTrace);
    }

    private static void showMenu(View menu, AppConfig.Config config) {
        if (menu != null) {
            // Only showMenu equal to 1 shows the menu; any other value, or no config, sets it to
            // GONE.
            menu.setVisibility(config != null && config.showMenu == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
