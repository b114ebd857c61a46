// Stand-in for SVGA player's SVGACache (com.opensource.svgaplayer), an animation renderer's cache: onCreate keeps
// the chosen cache type and its folder under the app's cache dir. Static members, so Kotlin calls
// SVGACache.onCreate(context, SVGACache.Type.FILE).
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;

public class SVGACache {
    public enum Type { FILE }

    private static Type type;
    private static File cacheDir;

    public static void onCreate(Context context, Type type) {
        SVGACache.type = type;
        SVGACache.cacheDir = new File(context.getCacheDir(), "svga");
    }
}
