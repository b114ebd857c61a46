/*
 * Lists the picker's media kinds, each with the MIME type string sent to the system chooser.
 * ofVideo() and ofImage() each return a new set of the video kinds or the picture kinds.
 */
package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the picker offers.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), MP4("video/mp4"), THREEGPP("video/3gpp"), QUICKTIME("video/quicktime");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, QUICKTIME);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG);
    }
}
