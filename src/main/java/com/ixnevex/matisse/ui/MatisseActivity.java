/*
 * Opens the system content chooser for the requested MIME types, then turns the picked items into
 * file paths, copying content URIs into the cache first. The paths go back to the caller, or, when
 * a turn-to class is given, to that screen, which is started with the key values as extras. In
 * both cases the activity then finishes.
 */
package com.ixnevex.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixnevex.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Opens the system's content chooser for the asked mime types and hands the picked files on.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_THEME = "matisse_theme";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_TURN_TO_CLASS = "matisse_turn_to_class";
    public static final String EXTRA_KEY_VALUES = "matisse_key_values";
    private static final int REQUEST_CHOOSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the chooser has already been started, so it is not started again.
        if (savedInstanceState != null) {
            return;
        }
        String[] types = getIntent().getStringExtra(EXTRA_MIME_TYPES).split(",");
        Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
        choose.addCategory(Intent.CATEGORY_OPENABLE);
        choose.setType(types.length == 1 ? types[0] : types[0].substring(0, types[0].indexOf('/')) + "/*");
        choose.putExtra(Intent.EXTRA_MIME_TYPES, types);
        choose.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        startActivityForResult(Intent.createChooser(choose, null), REQUEST_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
            // Several picks arrive as ClipData and are capped at the limit. A failed copy adds no
            // path, so later items can still fill the cap: with a limit of 2 and the first of
            // three items failing, the second and third are kept.
            for (int i = 0; clip != null && i < clip.getItemCount() && paths.size() < max; i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
            // Falls back to getData() when the clip gave no path.
            if (paths.isEmpty() && data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        // If nothing was picked or nothing could be copied, the result is RESULT_CANCELED.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(Matisse.EXTRA_RESULT_VIDEO_URI, paths.get(0));
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        String turnTo = getIntent().getStringExtra(EXTRA_TURN_TO_CLASS);
        if (turnTo != null) {
            // The turn-to screen is looked up in this app's package and gets the paths plus the
            // key values; no result is set for the caller.
            result.setClassName(this, turnTo);
            @SuppressWarnings("unchecked")
            Map<String, String> keyValues = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_KEY_VALUES);
            if (keyValues != null) {
                for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                    result.putExtra(entry.getKey(), entry.getValue());
                }
            }
            startActivity(result);
        } else {
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** A file URI gives its path; other content is copied into the cache first. */
    private void addPath(ArrayList<String> paths, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        // Names the copy by time and position, e.g. "matisse_<millis>_1.mp4". The extension
        // depends only on whether the first requested type is video.
        File file = new File(getCacheDir(), "matisse_" + System.currentTimeMillis() + "_" + paths.size()
                + "." + (getIntent().getStringExtra(EXTRA_MIME_TYPES).startsWith("video") ? "mp4" : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            paths.add(file.getAbsolutePath());
        } catch (Exception e) {
            // A failed copy deletes the partial file and adds no path.
            file.delete();
        }
    }
}
