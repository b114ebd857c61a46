// Stand-in for GSYVideoPlayer's GSYVideoADManager (com.shuyu.gsyvideoplayer): the second video device, the one
// for ad players, which the app only releases.
package com.shuyu.gsyvideoplayer;

public class GSYVideoADManager {
    private static final GSYVideoManager AD = new GSYVideoManager();

    public static void releaseAllVideos() {
        AD.releaseListener();
    }
}
