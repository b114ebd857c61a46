// Stand-in for SizeUtils of the me.ingxin android devkit (me.ingxin.android.devkit.utils): dp to pixels.
package me.ingxin.android.devkit.utils;

import android.content.Context;

public final class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
