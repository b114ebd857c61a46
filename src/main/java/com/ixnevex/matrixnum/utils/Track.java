package com.ixnevex.matrixnum.utils;

import android.util.Log;

/**
 * Statistics of the matrix module: which items are shown and which questions are answered.
 */
public class Track {
    private static final String TAG = "MatrixTrack";

    public static void showItem(int id) {
        Log.d(TAG, "show " + id);
    }

    public static void senComment(int qaId) {
        Log.d(TAG, "answer " + qaId);
    }
}
