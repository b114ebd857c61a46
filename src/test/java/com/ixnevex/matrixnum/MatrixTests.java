/*
 * Shared helpers for the matrix tests. startAs starts the replacement server and stores or clears
 * the logged-in member, await polls the main looper for asynchronous results, and the fetch
 * helpers read back what the server holds. Tests call startAs before building any activity, then
 * use await or awaitStarted wherever work finishes off the main thread. video registers a fake
 * recording with Robolectric's media retriever so that code reading a video's frame and size gets
 * answers for it.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the matrix tests share: the server, a logged-in user with a community, a recorded video. */
public class MatrixTests {
    /**
     * Member id for tests that need a logged-in user with a community. In startAs, 0 means logged
     * out instead.
     */
    public static final int USER_WITH_COMMUNITY = 1001;

    /**
     * Starts the server first, then sets the stored user. An id of 0 clears the user, and any
     * other id saves a user with only that member id set.
     */
    public static ReplacementServer startAs(int memberId) throws Exception {
        ReplacementServer server = ReplacementServer.start();
        if (memberId == 0) {
            TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
        } else {
            TMUser user = new TMUser();
            user.setMember_id(memberId);
            TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests and uploads run on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds, each idling the looper and then sleeping 20 ms, which is about
        // ten seconds plus idle time before it fails. The condition is checked after each idle, so
        // main-thread callbacks posted by background work have already run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The activity that the given one starts next (a route may ask the server first). */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        // The one-element array keeps the intent the lambda consumed, since getNextStartedActivity
        // removes it from the queue.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Checks that the short-video feed opened over the community's short videos as the server lists them; its start. */
    public static int feedIndex(Intent feed) throws Exception {
        assertEquals(VideoDyItem2Activity.class.getName(), feed.getComponent().getClassName());
        // Lists the short videos straight from the server and requires the feed's id array to
        // match that list in order. Returns the starting index, or -1 when the extra is absent.
        JsonArray list = JsonParser.parseString(fetchText(ReplacementServer.start().baseUrl() + "api/matrix/community/list?type=10"))
                .getAsJsonObject().getAsJsonArray("data");
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getAsJsonObject().get("plate_id").getAsInt();
        }
        assertArrayEquals(ids, feed.getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY));
        return feed.getIntExtra(VideoDyItem2Activity.CURRENT_INDEX, -1);
    }

    /** A video file whose first frame and size the media retriever knows. */
    public static File video(String name) throws Exception {
        // Writes placeholder bytes, then registers a 64 by 36 blue frame at time 0 and a 640 by
        // 360 size for the path, so the retriever answers for this file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("video bytes of " + name).getBytes());
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return file;
    }

    /** Waits for the uploaders' cloud settings from the app config. */
    public static void awaitUploadSettings() throws InterruptedException {
        // Polls until the devkit reports a cloud company, which the upload code reads.
        await(() -> TmDevkit.getInstance().getCloudCompany() != null);
    }

    /**
     * Any failure, including a non-success status from fetch, returns an empty string instead of
     * throwing.
     */
    public static String fetchText(String url) {
        try {
            return new String(fetch(url), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the response. A non-2xx status fails the test with the URL and
        // the status code.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(url + " " + response.code(), response.isSuccessful());
            return response.body().bytes();
        }
    }
}
