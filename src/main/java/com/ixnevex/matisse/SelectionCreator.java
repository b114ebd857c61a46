/*
 * Collects the settings of one pick into an Intent's extras: the MIME types joined by commas, the
 * theme, the limit, the turn-to screen and the key values. forResult() hands the Intent to
 * Matisse, which points it at MatisseActivity and starts it for a result.
 */
package com.ixnevex.matisse;

import android.content.Intent;

import com.ixnevex.matisse.engine.ImageEngine;
import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The settings of one pick.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Intent intent = new Intent();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        StringBuilder types = new StringBuilder();
        for (MimeType type : mimeTypes) {
            // Joins the types in the set's iteration order, e.g. ofVideo() gives
            // "video/mp4,video/3gpp,video/quicktime". MatisseActivity builds its base type from
            // the first entry.
            types.append(types.length() == 0 ? "" : ",").append(type.mimeTypeName);
        }
        intent.putExtra(MatisseActivity.EXTRA_MIME_TYPES, types.toString());
    }

    public SelectionCreator theme(int themeId) {
        intent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // A limit above 1 lets the chooser return several items, and MatisseActivity keeps at most
        // this many.
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** The screen that gets the pick instead of the caller; null hands it back to the caller. */
    public SelectionCreator setTurnToClass(String className) {
        intent.putExtra(MatisseActivity.EXTRA_TURN_TO_CLASS, className);
        return this;
    }

    /** Extras handed on to the turn-to screen. */
    public SelectionCreator setKeyValues(Map<String, String> keyValues) {
        // The map is copied into a HashMap because the extra needs a Serializable value.
        intent.putExtra(MatisseActivity.EXTRA_KEY_VALUES, new HashMap<>(keyValues));
        return this;
    }

    public void forResult(int requestCode) {
        matisse.start(intent, requestCode);
    }
}
