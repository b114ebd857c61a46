// Stand-in for Qiniu short-video SDK's PLShortVideoEnv (com.qiniu.pili.droid.shortvideo), a recorder's set-up:
// init keeps the application context and does nothing else.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {
    private static Context context;

    public static void init(Context context) {
        PLShortVideoEnv.context = context.getApplicationContext();
    }
}
