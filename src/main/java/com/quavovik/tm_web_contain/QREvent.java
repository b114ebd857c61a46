/*
 * An immutable value pairing a scan result with the request timestamp, so a receiver can match the
 * result to the scan it started.
 */
package com.quavovik.tm_web_contain;

/**
 * 扫码结果, timeStamp 为发起扫码时的时间戳
 */
public class QREvent {
    private final long timeStamp;
    private final String result;

    public QREvent(long timeStamp, String result) {
        this.timeStamp = timeStamp;
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getResult() {
        return result;
    }
}
