// Stand-in for Qiniu short-video SDK's PLVideoSaveListener (com.qiniu.pili.droid.shortvideo): told when the
// recorded sections are saved as one video.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);
}
