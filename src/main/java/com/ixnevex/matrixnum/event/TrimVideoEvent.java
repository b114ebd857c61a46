package com.ixnevex.matrixnum.event;

/**
 * Posted on EventBus with a video file that is ready to publish.
 */
public class TrimVideoEvent {
    public String filePath;

    public TrimVideoEvent(String filePath) {
        this.filePath = filePath;
    }
}
