package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Picks media through the system's content chooser: {@code Matisse.from(this).choose(...)...forResult(code)}.
 * The caller gets the picked files' paths (a content URI is first copied to a file), and the first
 * under {@link #EXTRA_RESULT_VIDEO_URI}; with a turn-to class, that screen is opened with the path and
 * the key values as extras instead.
 */
public final class Matisse {
    public static final String EXTRA_RESULT_VIDEO_URI = "extra_result_video_uri";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    void start(Intent intent, int requestCode) {
        intent.setClass(activity, MatisseActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
