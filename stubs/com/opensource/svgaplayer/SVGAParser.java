// Stand-in for SVGA player's SVGAParser (com.opensource.svgaplayer), an animation renderer's parser: the shared
// parser that init ties to the app's context. It parses nothing.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    private static final SVGAParser SHARED = new SVGAParser();
    private Context context;

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
