// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws;

/** Timeouts of the S3 client's connections, in milliseconds. */
public class ClientConfiguration {
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
