// Stand-in for Mob tools' ResHelper (com.mob.tools.utils), the member the app calls: the screen's height.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
