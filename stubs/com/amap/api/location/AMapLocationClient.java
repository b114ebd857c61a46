// Stand-in for AMap location SDK's AMapLocationClient (com.amap.api.location), a location device. startLocation
// answers the listener once, on the main thread, with the fix set in the system properties amap.district,
// amap.city, amap.adcode, amap.citycode, amap.address, amap.latitude and amap.longitude, or with error code 1
// when none of them is set. stopLocation drops an answer not yet given.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String[] SETTINGS = {"amap.district", "amap.city", "amap.adcode", "amap.citycode",
            "amap.address", "amap.latitude", "amap.longitude"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable answer = this::answer;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void stopLocation() {
        handler.removeCallbacks(answer);
    }

    private void answer() {
        AMapLocation location = new AMapLocation("amap");
        location.errorCode = 1;
        for (String setting : SETTINGS) {
            if (System.getProperty(setting) != null) {
                location.errorCode = 0;
            }
        }
        if (location.errorCode == 0) {
            location.district = System.getProperty("amap.district");
            location.city = System.getProperty("amap.city");
            location.adCode = System.getProperty("amap.adcode");
            location.cityCode = System.getProperty("amap.citycode");
            location.address = System.getProperty("amap.address");
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "0")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "0")));
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
