/*
 * Small static helpers for the matrix module: dp conversion and screen width, toasts, a login
 * gate, video frame extraction, saving and finding media files, and title bar styling. The methods
 * share no state. Colours come from ServerConfig and the stored title colour, and Color.parseColor
 * throws if a stored string is not a valid colour.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen helpers of the matrix module.
 */
public class UITools {

    public static void setTextSpance(TextView textView) {
        // ServerConfig.textViewLineSpance is the line-spacing multiplier, with no extra pixels
        // added.
        textView.setLineSpacing(0, ServerConfig.textViewLineSpance);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the logged-in user; null after opening the login screen when nobody is logged in
     */
    public static TMUser toLogin(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // A missing user, or a member id of 0, counts as logged out.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            try {
                // The login screen is reached through an implicit action built from the package
                // name. If nothing handles it, startActivity throws, and a short toast asks the
                // user to log in instead.
                context.startActivity(new Intent(context.getPackageName() + ".usercenter.login"));
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
            // null comes back whether or not the login screen opened, so callers stop their
            // action.
            return null;
        }
        return tmUser;
    }

    public static void toastShowLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A frame of the video and its size; the kind is that of MediaStore.Video.Thumbnails.
     */
    public static VideoInfo getVideoThumbnail(String path, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path or an unreadable file makes setDataSource throw. The catch then returns a
            // VideoInfo with a null frame and null sizes.
            retriever.setDataSource(path);
            // Width and height come back as the retriever's metadata strings and may be null when
            // the file lacks them.
            return new VideoInfo(retriever.getFrameAtTime(0),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            return new VideoInfo(null, null, null);
        } finally {
            try {
                // Releasing in finally frees the retriever on both paths, and its own exceptions
                // are swallowed so they cannot replace the return value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Saves the picture as a JPEG among the app's pictures.
     *
     * @return its path, or null when there is no picture or it can't be written
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return null;
        }
        // Uses the app's own external pictures folder. The file name adds the current
        // milliseconds, so "share" becomes share_<millis>.jpg and repeated saves don't overwrite
        // each other.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The try-with-resources closes the stream even when compress
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the newest video in the folder, or "" when it holds none
     */
    public static String getNewestShort(String dir) {
        File newest = null;
        // listFiles returns null when the folder is missing or is not a directory, and that case
        // leaves the result "".
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in ".mp4" count, and the check is case-sensitive. On equal
                // modification times, the file listed first is kept.
                if (file.getName().endsWith(".mp4") && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? "" : newest.getAbsolutePath();
    }

    /**
     * Sizes the title bar to the status bar plus 48dp and paints it in the theme colour.
     */
    public static void initTitleBar(Activity activity, View titleBar) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height is read from the platform dimen by name, or taken as 0 when it is
        // absent. For example, 72px plus 48dp at density 3 gives 72 + 144 = 216px.
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.height = statusBarHeight + dip2px(activity, 48);
        titleBar.setLayoutParams(layoutParams);
        titleBar.setBackgroundColor(ServerConfig.getThemeColor(activity));
    }

    public static void setImageColor(ImageView imageView) {
        // parseColor throws IllegalArgumentException if the stored title colour is not a valid
        // colour string.
        imageView.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(imageView.getContext())));
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext())));
    }
}
