// Stand-in for AMap location SDK's AMapLocation (com.amap.api.location): a location device's fix, as the
// app reads it. AMapLocationClient fills it from the amap.* system properties (see README).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String district;
    String city;
    String adCode;
    String cityCode;
    String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix, anything else when there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
