/*
 * Holds app-wide static settings, plus two helpers that read the stored user and theme color
 * through TMSharedPUtil. The theme color is cached in a static field that all callers share.
 */
package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

public class ServerConfig {

    public static final String VERSION_URL = TMServerConfig.BASE_URL;
    public static int showScanNum = 1;
    // 当前的分区码
    public static String areaCode = "0";

    public static boolean slowPlayerVoice = false;
    public static boolean itemPlayerPlaying = false;
    // aes加解密  密码
    public static final String AES_PASSWORD = "YOUR_AES_KEY_16B";
    public static float textViewLineSpance = 1.0f;
    // 天气服务的地址, 由系统属性 tm.weather_url 设置 (相对地址从 TMServerConfig.BASE_URL 算起)
    public static final String WEATHER_URL = System.getProperty("tm.weather_url", "http://weather-service.example/saas/api/getweather");

    /**
     * Returns the saved user's member id, or 0 when no user is stored, so 0 stands for no user.
     */
    public static int getUserId(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser != null) {
            return tmUser.getMember_id();
        } else {
            return 0;
        }
    }

    // 主题色解析一次后缓存，解析失败时保持为 0
    public static int getThemeColor(Context mContext) {
        // A color that parses to 0 (fully transparent black) looks the same as unset, so it is
        // parsed again on every call.
        if (themeColor == 0) {
            try {
                themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themeColor;
    }

    private static int themeColor;
}
