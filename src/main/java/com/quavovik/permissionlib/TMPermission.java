/*
 * A single shared instance whose one check reports, through ContextCompat, whether the given
 * runtime permission is currently granted.
 */
package com.quavovik.permissionlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class TMPermission {
    private static final TMPermission INSTANCE = new TMPermission();

    public static TMPermission getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
