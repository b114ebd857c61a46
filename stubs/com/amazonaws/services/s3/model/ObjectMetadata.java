// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.services.s3.model;

/** An object's metadata; the app sets none, so the object goes as application/octet-stream. */
public class ObjectMetadata {
}
