// Stand-in for AndPermission 1.x's Permission (com.yanzhenjie.permission): the permission groups the code asks for.
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
