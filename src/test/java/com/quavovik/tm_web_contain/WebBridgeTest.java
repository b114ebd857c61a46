/*
 * Robolectric tests that drive the web container's JavaScript bridge end to end: each test starts
 * ReplacementServer, opens MainActivity hosting MainFragment, takes the object registered as
 * "android" on the fragment's WebView, posts JSON commands to it as the page would, and checks the
 * javascript: URL loaded back into the view or the intents the host starts. The open helper
 * reassigns the fragment, web and page fields to the newest host, so later sends go to that host's
 * page. The send helper covers replies that arrive once the main looper is idled, and await polls
 * for replies that come later. The answer helper turns a reply URL into the JSON its callback
 * would see.
 */
package com.quavovik.tm_web_contain;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.quavovik.tm_web_contain.entry.MainFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container shows the server's H5 page, and each bridge command, sent as the page sends it
 * (window.android.postMessage(json)), answers the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Set only by setUp, so it stays the first host even after a test opens more.
     */
    private MainActivity activity;
    private MainFragment fragment;
    /**
     * Shadow of the platform WebView inside the fragment's view; it records the last loaded URL
     * and the registered JavaScript interfaces.
     */
    private ShadowWebView web;
    private AnalyticsWebInterface page;
    /**
     * Every controller built by open, including extra hosts a test opens, so tearDown can take
     * each one down.
     */
    private final List<ActivityController<MainActivity>> hosts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the activity so the page the fragment loads at setup can be served; the
        // first test fetches that page from TMServerConfig.BASE_URL.
        ReplacementServer.start();
        // The title extra "H5" is what getHeadInfo reports at the end of its reply.
        activity = open(new Intent("com.pelnelix.ventures.find.normal").putExtra("url", MainFragment.class.getName()).putExtra("title", "H5"));
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> host : hosts) {
            host.pause().stop().destroy();
        }
        // The recorder is a single shared instance, so a recording left running by one test is
        // stopped before the next.
        TMAudioRecorder.getInstance().stopRecordAudio();
        // System properties live for the whole JVM; the location client answers with a fix
        // whenever any amap.* property is set, so leaving these would change later location
        // replies.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    private MainActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the fragment's view and
        // WebView exist when the lines below read them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        hosts.add(controller);
        MainActivity host = controller.get();
        fragment = (MainFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView x5 = fragment.getView().findViewById(R.id.wvWebView);
        // The SDK WebView wraps a platform WebView, returned by getView(); only that inner view
        // has a Robolectric shadow.
        web = shadowOf((android.webkit.WebView) x5.getView());
        // The interface registered under "android" is what the page reaches as window.android.
        page = (AnalyticsWebInterface) web.getJavascriptInterface("android");
        return host;
    }

    /** Sends a command as the page does and returns what was loaded back into the page. */
    private String send(String json) {
        page.postMessage(json);
        // Runs the work the bridge posted to the main thread, so the reply is loaded before it is
        // read. If a command gives no reply, the previous URL comes back, which the
        // malformed-message test relies on.
        ShadowLooper.idleMainLooper();
        return web.getLastLoadedUrl();
    }

    /** Sends a command and waits for a new answer to the callback, given from another thread. */
    private String await(String json, String callback) throws InterruptedException {
        // Compared by reference below, so a new load whose text equals the previous reply still
        // counts as a new answer, while the old String object does not.
        String before = web.getLastLoadedUrl();
        // Null posts nothing and only waits, for replies set off by an activity result or a timer.
        if (json != null) {
            page.postMessage(json);
        }
        // At most 1500 rounds of 10 ms, so about 15 seconds before failing.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            String url = web.getLastLoadedUrl();
            // The prefix keeps replies to other callbacks from being taken as this one.
            if (url != null && url != before && url.startsWith("javascript:" + callback + "(")) {
                return url;
            }
            Thread.sleep(10);
        }
        fail("no " + callback + ", last " + web.getLastLoadedUrl());
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    /** The JSON the page's callback gets: the reply's string literal, unescaped as JavaScript does. */
    private static JsonObject answer(String url) {
        // Takes the text between the first "('" and the last "')"; for "javascript:f('{\"a\":1}')"
        // the literal is {"a":1}.
        String literal = url.substring(url.indexOf("('") + 2, url.lastIndexOf("')"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && literal.charAt(++i) == 'u') {
                c = (char) Integer.parseInt(literal.substring(i + 1, i + 5), 16);
                i += 4;
            } else if (c == '\\') {
                // \n becomes a newline and any other escape yields the character itself, so it\'s
                // becomes it's.
                c = literal.charAt(i) == 'n' ? '\n' : literal.charAt(i);
            }
            text.append(c);
        }
        // Throws if the reply is not a JSON object.
        return JsonParser.parseString(text.toString()).getAsJsonObject();
    }

    private void grant(String... permissions) {
        // Granted on the shadow application, so the bridge's permission checks pass.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The app config with the cloud storage arrives, as the launcher fetches it at the app's start. */
    private void storageConfigured() throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about 5 seconds; if the cloud company never arrives, it
        // returns anyway and the upload assertions fail later.
        for (int i = 0; i < 500 && TmDevkit.getInstance().getCloudCompany() == null; i++) {
            Thread.sleep(10);
        }
    }

    private static String fetch(String url) throws Exception {
        // A blocking call that returns the body whatever the HTTP status.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void showsTheServersH5PageWhichCallsTheBridge() throws Exception {
        String home = TMServerConfig.BASE_URL + "web/index.html";
        assertEquals(home, web.getLastLoadedUrl());
        // Ties the served page to the bridge: the page the view loaded calls the same postMessage
        // the tests call.
        assertTrue(fetch(home).contains("window.android.postMessage"));
    }

    @Test
    public void userTokenAndLogin() {
        // With no saved user, getTMUserInfo answers an empty literal and checkTMLogin answers
        // false.
        assertEquals("javascript:getTMUserInfoCallback('')", send("{\"fcName\":\"getTMUserInfo\"}"));
        assertEquals("javascript:checkTMLoginCallback(false)", send("{\"fcName\":\"checkTMLogin\"}"));
        TMUser user = new TMUser();
        user.setMember_id(7);
        user.setToken("tk7");
        // Saving a user with id 7 and token tk7 is enough to turn the next three answers.
        TMSharedPUtil.saveTMUser(activity, user);
        assertTrue(send("{\"fcName\":\"getTMUserInfo\"}").contains("\"member_id\":7"));
        assertEquals("javascript:getTMTokenCallback('tk7')", send("{\"fcName\":\"getTMToken\"}"));
        assertEquals("javascript:checkTMLoginCallback(true)", send("{\"fcName\":\"checkTMLogin\"}"));

        send("{\"fcName\":\"goToLogin\"}");
        assertEquals("com.pelnelix.ventures.usercenter.login", shadowOf(activity).getNextStartedActivity().getAction());
        // goToLogin marks the fragment as waiting for login, and notifyLogin answers
        // goToLoginCallback with the saved user and clears the mark.
        assertTrue(fragment.isGotoLogin());
        TMLoginManager.notifyLogin();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:goToLoginCallback('{\"member_id\":7,"));
        assertTrue(!fragment.isGotoLogin());
        TMLoginManager.notifyLogout();
        // A logout calls nativeLogoutCallback with no argument.
        assertEquals("javascript:nativeLogoutCallback()", web.getLastLoadedUrl());
    }

    @Test
    public void locationAnswersTheFixOrTheError() throws Exception {
        String before = send("{\"fcName\":\"getTMLocationInfo\"}");
        // Without location permission the bridge asks for fine location and loads nothing, so the
        // last URL stays unchanged.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(before, web.getLastLoadedUrl());
        // Coarse permission alone is enough for the request to go ahead. With no amap.* property
        // set, the client answers error code 1, which becomes result false and errorInfo 1.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("javascript:getTMLocationInfoCallback('{\"result\":false,\"errorInfo\":1}')",
                await("{\"fcName\":\"getTMLocationInfo\"}", "getTMLocationInfoCallback"));

        System.setProperty("amap.latitude", "30.5");
        System.setProperty("amap.longitude", "104.0");
        System.setProperty("amap.city", "成都市");
        String reply = await("{\"fcName\":\"getTMLocationInfo\"}", "getTMLocationInfoCallback");
        // Setting latitude 30.5 and longitude 104.0 gives a fix, and its longitude, latitude and
        // city appear in that order.
        assertTrue(reply, reply.contains("\"result\":true,\"longitude\":104.0,\"latitude\":30.5,\"city\":\"成都市\""));
    }

    @Test
    public void qrCodeTypedOnTheScanScreenReachesThePage() {
        send("{\"fcName\":\"goToQRcode\"}");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(QRScanActivity.class, scan).setup().get();
        // The scan screen's content root holds a LinearLayout with the text field at index 0 and
        // the button at index 1.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("https://example.org/it's");
        ((Button) layout.getChildAt(1)).performClick();
        // The apostrophe reaches the page escaped as \' so it cannot end the single-quoted literal
        // early.
        assertEquals("javascript:goToQRcodeCallback('https://example.org/it\\'s')", web.getLastLoadedUrl());
        // The scan time is back at 0 once the code has been delivered.
        assertEquals(0L, fragment.getQrcodeTime());
    }

    @Test
    public void pageControlsHostBackAndLevels() {
        assertEquals("javascript:getHomePageLevelCallback('{\"level\":2}')", send("{\"fcName\":\"getHomePageLevel\"}"));
        // Counting the fragment root's children shows the loading animation adds exactly one view
        // and stopping it removes it.
        int views = ((android.view.ViewGroup) fragment.getView()).getChildCount();
        send("{\"fcName\":\"startLoadingAnimated\"}");
        assertEquals(views + 1, ((android.view.ViewGroup) fragment.getView()).getChildCount());
        send("{\"fcName\":\"stopLoadingAnimated\"}");
        assertEquals(views, ((android.view.ViewGroup) fragment.getView()).getChildCount());
        send("{\"fcName\":\"homeBackClicked\"}");
        // homeBackClicked finishes the host activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageAnswersInItsOwnActivity() throws Exception {
        MainActivity first = activity;
        // Saved because open below reassigns page to the second host.
        AnalyticsWebInterface firstPage = page;
        MainActivity second = open(new Intent("com.pelnelix.ventures.find.normal").putExtra("url", MainFragment.class.getName()));
        // Posted from another thread, as the page's bridge calls arrive. The send to the second
        // page below idles the main looper, running the first page's work too.
        Thread bridge = new Thread(() -> firstPage.postMessage("{\"fcName\":\"homeBackClicked\"}"));
        bridge.start();
        bridge.join();
        send("{\"fcName\":\"getHomePageLevel\"}");
        assertTrue(first.isFinishing());
        // The back command closes the activity that owns the page that sent it, not the one opened
        // last.
        assertTrue(!second.isFinishing());
    }

    @Test
    public void bridgeAnswersAfterTheViewIsRecreated() {
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detach and attach rebuild the fragment's view with a new WebView, whose shadow replaces
        // web. The page field is left as it was, so the interface taken before the rebuild must
        // answer into the new view.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        WebView x5 = fragment.getView().findViewById(R.id.wvWebView);
        web = shadowOf((android.webkit.WebView) x5.getView());
        assertEquals("javascript:getHomePageLevelCallback('{\"level\":2}')", send("{\"fcName\":\"getHomePageLevel\"}"));
    }

    @Test
    public void shareAndMiniProgramReportCompletion() {
        String reply = send("{\"fcName\":\"goToShare\",\"data\":{\"title\":\"t\",\"content\":\"c\",\"url\":\"http://h/p\",\"thumbna\":\"\",\"type\":0}}");
        // Share type 0 answers code 200 at once and starts a system chooser.
        assertEquals("javascript:goToShareCallback('{\"code\":200,\"type\":0}')", reply);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mini program type is accepted both as the string "0" and as the number 0.
        assertEquals("javascript:gotoWXMiniProgramCallback('{\"code\":200}')",
                send("{\"fcName\":\"gotoWXMiniProgram\",\"data\":{\"username\":\"gh_news\",\"path\":\"p\",\"type\":\"0\"}}"));
        assertEquals("javascript:gotoWXMiniProgramCallback('{\"code\":200}')",
                send("{\"fcName\":\"gotoWXMiniProgram\",\"data\":{\"username\":\"gh_news\",\"path\":\"p\",\"type\":0}}"));
    }

    @Test
    public void nativeComponentsOpenThroughTheLauncher() {
        // With native false, src is a path on the server: the bridge starts the container action
        // with type 2, and opening that intent loads BASE_URL plus src.
        send("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"web/index.html?id=2\",\"native\":false,\"paramStr\":\"{}\"}}}");
        Intent web2 = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelnelix.ventures.find.normal", web2.getAction());
        assertEquals(2, web2.getIntExtra("type", 0));
        // From here send goes to this new host's page, while the started intents are still read
        // through the first activity's shadow.
        open(web2);
        assertEquals(TMServerConfig.BASE_URL + "web/index.html?id=2", web.getLastLoadedUrl());

        // With native true and a fragment class as src, type is 1, url carries src and param
        // carries paramStr unchanged.
        send("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"" + MainFragment.class.getName()
                + "\",\"native\":true,\"paramStr\":\"{\\\"title\\\":\\\"T\\\"}\"}}}");
        Intent page2 = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, page2.getIntExtra("type", 0));
        assertEquals(MainFragment.class.getName(), page2.getStringExtra("url"));
        assertEquals("{\"title\":\"T\"}", page2.getStringExtra("param"));

        // A src naming an Activity class starts it directly, and paramStr's "id":"5" arrives as
        // the int extra 5.
        send("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"" + QRScanActivity.class.getName()
                + "\",\"paramStr\":\"{\\\"id\\\":\\\"5\\\"}\"}}}");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(5, screen.getIntExtra("id", 0));

        // openSystemBrowser starts ACTION_VIEW on the given URL.
        send("{\"fcName\":\"openSystemBrowser\",\"data\":{\"url\":\"http://example.org/\"}}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/", view.getDataString());
    }

    @Test
    public void headInfoGivesThemeDomainAndTitle() {
        String reply = send("{\"fcName\":\"getHeadInfo\"}");
        // Only the start and end of the reply are fixed; the fields between siteCode and title are
        // not checked.
        assertTrue(reply, reply.startsWith("javascript:getHeadInfoCallback('{\"themeColor\":\"D32F2F\",\"titleColor\":\"FFFFFF\",\"backgroundType\":0,\"backgroundValue\":\"D32F2F\",\"domain\":\"" + TMServerConfig.BASE_URL + "\",\"siteCode\":0,"));
        // The title comes from the intent extra set in setUp.
        assertTrue(reply, reply.endsWith(",\"title\":\"H5\"}')"));
    }

    @Test
    public void pickedFilesAreUploadedAndTheirUrlsSent() throws Exception {
        storageConfigured();
        // Uploads need the cloud storage settings and storage permissions first.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String upload = "{\"fcName\":\"uploadFile\",\"data\":{\"type\":0,\"maxCount\":9}}";
        send(upload);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result under request code 12131.
        assertEquals(12131, picker.requestCode);
        File photo = new File(activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), "png-bytes".getBytes());
        // A file written to the cache dir is handed back as the picked item.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload answers later, so await only waits for uploadFileCallback.
        JsonObject reply = answer(await(null, "uploadFileCallback"));
        assertEquals(200, reply.get("code").getAsInt());
        // The first URL returned serves back the same bytes that were written.
        assertEquals("png-bytes", fetch(reply.getAsJsonArray("data").get(0).getAsString()));

        send(upload);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled picker answers code -999 without waiting for an upload.
        assertEquals(-999, answer(web.getLastLoadedUrl()).get("code").getAsInt());
    }

    @Test
    public void recordingStopsAtItsDurationAndItsUploadedUrlIsSent() throws Exception {
        storageConfigured();
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A successful start answers code 4 at once, the same code recorderResultCodes expects.
        assertEquals(4, answer(send("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":2}}")).get("code").getAsInt());
        // Moves the main looper's clock 3 seconds, past the 2-second duration, so the automatic
        // stop runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The automatic stop answers TM_AutoStopRecordAudio once the recording is uploaded: code
        // 0, a duration of at least one, and a URL on BASE_URL.
        JsonObject reply = answer(await(null, "TM_AutoStopRecordAudio"));
        assertEquals(0, reply.get("code").getAsInt());
        assertTrue(reply.get("duration").getAsInt() >= 1);
        assertTrue(reply.get("url").getAsString().startsWith(TMServerConfig.BASE_URL));
        assertEquals("", fetch(reply.get("url").getAsString()));
    }

    @Test
    public void recorderResultCodes() throws Exception {
        String start = "{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":10}}";
        String stop = "{\"fcName\":\"stopRecordAudio\"}";
        // The package's declared permissions are edited in place to switch the recorder's
        // permission check.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        String[] granted = app.requestedPermissions;
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "tm_audio_recorder");
        // A plain file at the recorder's folder path makes start answer -1; it is deleted before
        // the next start.
        assertTrue(folder.createNewFile());
        assertEquals(-1, answer(send(start)).get("code").getAsInt());
        assertTrue(folder.delete());
        // With no declared permissions, start answers 3 and asks for RECORD_AUDIO; restoring them
        // makes it answer 4.
        app.requestedPermissions = new String[0];
        assertEquals(3, answer(send(start)).get("code").getAsInt());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        app.requestedPermissions = granted;
        assertEquals(4, answer(send(start)).get("code").getAsInt());
        // A second start while recording answers 2. The first stop answers 5, and a stop with
        // nothing recording answers 1.
        assertEquals(2, answer(send(start)).get("code").getAsInt());
        assertEquals(5, answer(send(stop)).get("code").getAsInt());
        assertEquals(1, answer(send(stop)).get("code").getAsInt());
    }

    @Test
    public void encryptedDataComesBackDecrypted() {
        // The text to encrypt is a JSON string inside data. The reply carries a header string
        // holding tmencrypt "1" and a data string whose tm_encrypt_data field is the ciphertext.
        JsonObject encrypted = answer(send("{\"fcName\":\"encryptionData\",\"data\":{\"data\":\"{\\\"page\\\":1}\"}}"));
        assertEquals(200, encrypted.get("code").getAsInt());
        JsonObject header = JsonParser.parseString(encrypted.get("header").getAsString()).getAsJsonObject();
        assertEquals("1", header.get("tmencrypt").getAsString());
        // Rebuilds a server reply from that ciphertext and header, so decryptData should return
        // the original {"page":1}.
        JsonObject response = new JsonObject();
        response.addProperty("tmencrypt", "1");
        response.addProperty("data", JsonParser.parseString(encrypted.get("data").getAsString()).getAsJsonObject().get("tm_encrypt_data").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("data", response.toString());
        data.addProperty("header", header.toString());
        JsonObject message = new JsonObject();
        message.addProperty("fcName", "decryptData");
        message.add("data", data);
        JsonObject decrypted = answer(send(message.toString()));
        assertEquals(200, decrypted.get("code").getAsInt());
        assertEquals("{\"tmencrypt\":\"1\",\"data\":{\"page\":1}}", decrypted.get("data").getAsString());
        // The message object is reused; with tmencrypt "0" the payload is passed back unchanged.
        data.addProperty("data", "{\"tmencrypt\":\"0\",\"data\":{\"page\":2}}");
        JsonObject plain = answer(send(message.toString()));
        assertEquals(200, plain.get("code").getAsInt());
        assertEquals("{\"tmencrypt\":\"0\",\"data\":{\"page\":2}}", plain.get("data").getAsString());
    }

    @Test
    public void malformedMessagesGetNoAnswer() {
        String before = web.getLastLoadedUrl();
        // Text that isn't JSON, an unknown fcName, goToShare without data, and a missing fcName
        // each leave the view untouched.
        assertEquals(before, send("not json"));
        assertEquals(before, send("{\"fcName\":\"nothing\"}"));
        assertEquals(before, send("{\"fcName\":\"goToShare\"}"));
        assertEquals(before, send("{\"data\":1}"));
        // A header that is not JSON makes decryption fail. That answer goes to decryptData itself,
        // not a ...Callback name, with code 999.
        assertEquals("javascript:decryptData('{\"code\":999,\"msg\":\"解密失败\"}')",
                send("{\"fcName\":\"decryptData\",\"data\":{\"data\":\"{}\",\"header\":\"none\"}}"));
    }
}
