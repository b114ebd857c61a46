/*
 * Gives the app a device identifier that survives restarts by keeping a random ID in a text file
 * on external storage. The first successful call in a process reads that file, or creates it with
 * a new dash-free UUID, and later calls return the cached value.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceIdUtils {
    private static String sDeviceCode;

    /**
     * Resolved once at class load, so the storage location is fixed for the life of the process.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/.ixnevex/";

    public static String getDeviceId() {
        // A failed read leaves an empty code, which this check does not treat as cached, so the
        // next call tries the file again.
        if (!TextUtils.isEmpty(sDeviceCode)) {
            return sDeviceCode;
        }
        File dirs = new File(path);
        if(!dirs.exists()) dirs.mkdirs();

        File file = new File(path + "device.txt");
        String s;
        if (file.exists()) {
            s = openText(file);
        } else {
            // Produces 32 hex characters; if saving fails, the ID exists only in memory and a new
            // one is generated in the next process.
            s = UUID.randomUUID().toString().replace("-", "");
            saveText(file, s);
        }
        sDeviceCode = s;
        return s;
    }

    public static void saveText(File file, String text) {
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(text.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String openText(File file) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
