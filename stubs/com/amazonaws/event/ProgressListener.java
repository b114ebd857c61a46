// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.event;

public interface ProgressListener {
    void progressChanged(ProgressEvent progressEvent);
}
