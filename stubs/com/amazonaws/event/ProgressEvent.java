// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.event;

/** What happened to a transfer: completed, failed or canceled. */
public class ProgressEvent {
    public static final int COMPLETED_EVENT_CODE = 4;
    public static final int FAILED_EVENT_CODE = 8;
    public static final int CANCELED_EVENT_CODE = 16;

    private final int eventCode;

    public ProgressEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
