/*
 * Runs one location request with the AMap client. It blocks the calling thread until the answer
 * arrives or ten seconds pass, using a latch that the listener counts down.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 单次定位
 */
public class TMLocationUtils {
    /**
     * 等待定位的最长时间(秒), 超时返回错误码 {@link #ERROR_TIMEOUT}
     */
    private static final int TIMEOUT = 10;
    public static final int ERROR_TIMEOUT = -1;

    /**
     * 阻塞直到定位返回, 不可在主线程调用 (定位结果在主线程回调)
     */
    public static TMLocationInfo getLocation(Context context) {
        final TMLocationInfo info = new TMLocationInfo();
        // Preset so that a timeout or an interrupt returns -1 with no location.
        info.setErrorCode(ERROR_TIMEOUT);
        final CountDownLatch latch = new CountDownLatch(1);
        AMapLocationClient client = new AMapLocationClient(context);
        // Once-only mode, so the listener fires a single time.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(aMapLocation -> {
            info.setErrorCode(aMapLocation.getErrorCode());
            if (aMapLocation.getErrorCode() == 0) {
                info.setLocation(aMapLocation);
                info.getAddressComponent().setCity(aMapLocation.getCity());
                info.getAddressComponent().setDistrict(aMapLocation.getDistrict());
            }
            latch.countDown();
        });
        client.startLocation();
        try {
            latch.await(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the returned info keeps whatever the listener had set,
            // normally -1.
            Thread.currentThread().interrupt();
        }
        // Stopped on both the answered path and the timed-out path.
        client.stopLocation();
        return info;
    }
}
