// Stand-in for Qiniu short-video SDK's PLRecordSetting (com.qiniu.pili.droid.shortvideo): where the recorder
// writes the finished video.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private String videoFilepath;

    public PLRecordSetting setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
        return this;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }
}
