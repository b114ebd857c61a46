package com.pelnelix.ventures.devkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.tools.TMSharedP;

import java.util.UUID;

public class UUIDUtils {
    private static final String SP_NAME = "tm_devkit";
    private static final String KEY_UUID = "device_uuid";

    /**
     * A random id made on the first call and kept, so the device answers the same id afterwards.
     */
    public static synchronized String getDeviceUUID(Context context) {
        String uuid = TMSharedP.getString(context, SP_NAME, KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            TMSharedP.putString(context, SP_NAME, KEY_UUID, uuid);
        }
        return uuid;
    }
}
