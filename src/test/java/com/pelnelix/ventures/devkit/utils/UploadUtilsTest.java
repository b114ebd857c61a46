/*
 * Runs UploadUtils end to end against the replacement server. Each test rewrites the cloudCompany
 * in the served app config, lets GetUploaderConfig fetch it and hand back an uploader, uploads a
 * temporary file, then downloads the reported URL to prove the bytes arrived. setUp captures the
 * unchanged config before each test, and the After hook puts it back so a rewritten route does not
 * outlive its test. The upload helper turns the listener's asynchronous callbacks into a single
 * blocking string result.
 */
package com.pelnelix.ventures.devkit.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing's uploads through each cloud the app config can name, to the replacement server and back. */
@RunWith(RobolectricTestRunner.class)
public class UploadUtilsTest {
    /**
     * A single shared client for the plain GET requests the test makes itself; the uploads go
     * through the code under test.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private ReplacementServer server;
    private JsonObject appConfig;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        context = RuntimeEnvironment.getApplication();
        // The whole response body is kept, wrapper included, so routes can serve it back unchanged
        // or with one field altered.
        try (Response response = CLIENT.newCall(new Request.Builder().url(server.baseUrl() + "api/app/getAppConfig?type=1").build()).execute()) {
            appConfig = JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @After
    public void restoreAppConfig() {
        // Serves the captured original again; without this, the route set by uploaderFor would
        // remain on the server after the test.
        server.route("/api/app/getAppConfig", request -> appConfig);
    }

    /** Answers the app config with this cloudCompany and gives the uploader that the matrix screens get. */
    private UploadUtils uploaderFor(String cloudCompany) throws Exception {
        // deepCopy leaves appConfig itself untouched, so the After hook still restores the
        // original value.
        JsonObject answer = appConfig.deepCopy();
        answer.getAsJsonObject("data").getAsJsonObject("config_json").addProperty("cloudCompany", cloudCompany);
        server.route("/api/app/getAppConfig", request -> answer);
        GetUploaderConfig uploaderConfig = new GetUploaderConfig(context);
        // The config arrives asynchronously, so this polls up to 500 × 10 ms = 5 s until the
        // devkit singleton reports the new cloud. The assert that follows then fails plainly
        // instead of letting the test run with the uploader for the previous cloud.
        for (int i = 0; i < 500 && !cloudCompany.equals(TmDevkit.getInstance().getCloudCompany()); i++) {
            Thread.sleep(10);
        }
        assertEquals(cloudCompany, TmDevkit.getInstance().getCloudCompany());
        return uploaderConfig.getUploader();
    }

    /** "complete URL" or "fail message", once the upload has ended. */
    private static String upload(UploadUtils uploadUtils, String objKey, String path) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. countDown followed by await makes the write visible to the waiting thread.
        String[] result = new String[1];
        uploadUtils.uploadFiles(objKey, path, new UploadListener() {
            @Override
            public void uploadComplete(String url) {
                result[0] = "complete " + url;
                done.countDown();
            }

            @Override
            public void uploadFail(String errorMsg) {
                result[0] = "fail " + errorMsg;
                done.countDown();
            }

            @Override
            public void updateProgress(int percentage) {
            }
        });
        // Fails if neither callback fires within 10 s; progress updates are ignored.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    /** Uploads a video file and asserts that the reported URL, which holds the key, fetches its bytes. */
    private void assertUploadsAndServes(String cloudCompany, String expectedUrl) throws Exception {
        // The current time in milliseconds with a fixed suffix gives each run a fresh key, so a
        // download cannot succeed from an object left by an earlier run.
        String objKey = System.currentTimeMillis() + "42";
        byte[] video = ("video of " + cloudCompany).getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), video);

        String result = upload(uploaderFor(cloudCompany), objKey, file.getPath());

        // The expected URL is the server base, then the cloud-specific bucket path, then the key,
        // for example base + "obs/media/" + key.
        assertEquals("complete " + server.baseUrl() + expectedUrl + objKey, result);
        // substring(9) strips the nine-character prefix "complete " and leaves the bare URL.
        try (Response response = CLIENT.newCall(new Request.Builder().url(result.substring(9)).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(video, response.body().bytes());
        }
    }

    @Test
    public void ecloudS3UploadsThroughTheS3ClientToTheDomainsUrl() throws Exception {
        assertUploadsAndServes("ecloud_S3", "oos/media/");
    }

    @Test
    public void huaweiObsUploadsToTheObsServer() throws Exception {
        assertUploadsAndServes("huaweiyun_OBS", "obs/media/");
    }

    @Test
    public void anyOtherCloudUploadsToOss() throws Exception {
        assertUploadsAndServes("oss_style", "oss/media/");
    }

    @Test
    public void aMissingFileOrARefusedPutReportsUploadFail() throws Exception {
        // A source file that does not exist must be reported through uploadFail with exactly this
        // exception text.
        assertEquals("fail java.lang.Exception: 文件不存在", upload(uploaderFor("ecloud_S3"), "1", "/no/such/video.mp4"));

        // Builds the uploader directly from an OssConfig, bypassing the app config, with an
        // endpoint the test expects the server to refuse.
        OssConfig nowhere = new OssConfig();
        nowhere.ecloudEndpoint = server.baseUrl() + "nowhere";
        nowhere.ecloudBucket = "media";
        nowhere.ecloudAccessKeyId = "devkit-access-key";
        nowhere.ecloudSecretAccessKey = "devkit-secret-key";
        // The cover file exists but is empty, so only the server's refusal can make this upload
        // fail.
        File file = File.createTempFile("cover", ".jpg");
        assertEquals("fail java.lang.Exception: 上传失败", upload(new UploadUtils(context, nowhere), "2", file.getPath()));
    }
}
