/*
 * Result of one location request as filled by TMLocationUtils: an error code, and on success the
 * location with city and district.
 */
package com.pelnelix.ventures.bean;

import android.location.Location;

/**
 * 一次定位的结果: 位置 (定位 SDK 的位置对象), 错误码 (0 为成功) 与地址
 */
public class TMLocationInfo {
    private Location location;
    /**
     * TMLocationUtils presets this to -1 and replaces it with the SDK's code when an answer
     * arrives; location and address are set only when the code is 0.
     */
    private int errorCode;
    /**
     * Final and created up front, so it is never null.
     */
    private final AddressComponent addressComponent = new AddressComponent();

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public static class AddressComponent {
        /**
         * Has no setter here, unlike city and district.
         */
        private String province;
        private String city;
        private String district;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
