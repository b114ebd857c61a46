/*
 * Runs one-shot, high-accuracy AMap location requests. Each call builds a new client and keeps it
 * in a shared field, so a later destroy can stop it. The caller's listener receives the result.
 */
package com.pelnelix.ventures.tm_qing_news.lbs;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位: 每次调用一次定位, 结果交给调用者的监听; destroy 停下最近的一次
 */
public class LbsHelper {
    private static final LbsHelper sInstance = new LbsHelper();
    private AMapLocationClient mClient;

    public static LbsHelper getInstance() {
        return sInstance;
    }

    public void location(Context context, AMapLocationListener listener) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode: the listener gets a single result for each call.
        option.setOnceLocation(true);
        // The application context is used so the client does not keep the calling Activity alive.
        mClient = new AMapLocationClient(context.getApplicationContext());
        mClient.setLocationListener(listener);
        mClient.setLocationOption(option);
        mClient.startLocation();
    }

    public void destroy() {
        if (mClient != null) {
            mClient.stopLocation();
            // Cleared after stopping, so a second destroy does nothing.
            mClient = null;
        }
    }
}
