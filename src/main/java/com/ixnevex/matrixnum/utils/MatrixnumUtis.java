package com.ixnevex.matrixnum.utils;

import android.content.Context;

import java.io.File;

/**
 * Prepares the module before its first screen: the folder that recorded videos go to.
 */
public class MatrixnumUtis {
    public static void initModule(Context context) {
        new File(Config.VIDEO_STORAGE_DIR).mkdirs();
    }
}
