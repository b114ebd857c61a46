/*
 * Checks that the news rows the server lists lead somewhere the server can serve. Two tests tap
 * rows on the home's first channel and follow the started screen to its page or its first video. A
 * third gathers every row from the channel, plate and list APIs, passes each one through
 * NavigateUtils.navigate, maps the started screen to the address it would fetch, and requires
 * answered to accept that address. setUp records the server's base URL, and every expected address
 * is built from it.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixnevex.fc.android.elive.ui.LiveRoomActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.ApiService;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ReplacementServer;

import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.launch;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.page;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.rows;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.texts;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipped news rows lead to their content: each opens a screen, and what that screen asks the server for is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsShippedRowsTest {
    /**
     * The running server's base URL; paths are appended straight to it, as in
     * news/h5/article.html?id=1.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ReplacementServer.start().baseUrl();
    }

    /** The home's first channel, once its rows show. */
    private static Fragment home(MainActivity activity) throws InterruptedException {
        // The home's first tab must load before page 0 can be selected, and its rows before any
        // row can be found.
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("推荐"));
        Fragment home = page(activity, 0);
        waitFor(() -> rows(home, R.id.recycler_view) > 0);
        return home;
    }

    /** The view of the first row of the page whose item is wanted, scrolled into sight. */
    private static View row(Fragment page, Predicate<Object> wanted) {
        // Searches the adapter's items in order, from index 0, for the first match; if nothing
        // matches, items.get throws and the test fails.
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        int i = 0;
        while (!wanted.test(items.get(i))) {
            i++;
        }
        // Only laid-out rows have view holders, so the list is scrolled to the row and the looper
        // drained before the holder is looked up.
        list.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** True when the server answers the address, and a JSON answer carries code 200. */
    private static boolean answered(String url) throws Exception {
        // A synchronous GET on a new OkHttpClient; try-with-resources closes the response. The
        // address passes if the status is 2xx and either the body is not a JSON object (an HTML
        // page or media) or its code field is 200. For example, a 200 response with {"code":404}
        // fails, while a 200 HTML page passes.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String body = response.body().string();
            return response.isSuccessful() && (!body.startsWith("{")
                    || JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt() == 200);
        }
    }

    @Test
    public void aPlainArticleOpensItsPage() throws Exception {
        MainActivity activity = launch(new Intent());
        // The row carrying information 1 is tapped, and the screen it starts must exist.
        row(home(activity), o -> o instanceof Information && ((Information) o).informationId == 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        H5Activity article = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        // The shadow WebView records the last URL loaded, so the article address can be checked
        // without network rendering.
        String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(base + "news/h5/article.html?id=1", url);
        assertTrue(answered(url));
    }

    @Test
    public void theShortVideoStripOpensItsVideo() throws Exception {
        MainActivity activity = launch(new Intent());
        // The short-video strip is a plate row named 短视频, and its player view is what opens the
        // feed.
        View strip = row(home(activity), o -> o instanceof Plates.Plate && "短视频".equals(((Plates.Plate) o).plateName));
        strip.findViewById(R.id.horizontal_player).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoDyItem2Activity feed = Robolectric.buildActivity(VideoDyItem2Activity.class, intent).setup().get();
        RecyclerView pages = feed.findViewById(R.id.recycler_dy);
        // The feed's first page must show the title of the video that the strip opened.
        waitFor(() -> pages.getChildCount() > 0
                && "一分钟看懂新政策".contentEquals(((TextView) pages.getChildAt(0).findViewById(R.id.text_title)).getText()));
    }

    /** Every row the channels list, tapped, opens a screen whose page, video, photos or live room the server holds. */
    @Test
    public void everyIdARowCarriesIsAnswered() throws Exception {
        ApiService news = Api.getInstance().service;
        // A plain TMActivity gives navigate a context whose started intents can be read back.
        Activity activity = Robolectric.buildActivity(TMActivity.class).setup().get();
        List<Information> infos = new ArrayList<>();
        // blockingFirst waits for each call's first emission; every channel, then every plate of
        // each channel, is visited.
        for (PCategory.Category channel : news.getCategory(null, null).blockingFirst().categoryList) {
            for (Plates.Plate plate : news.getIndexList(channel.plateId, 0, "0", 1).blockingFirst().plateList) {
                // Both the plate's inline service rows and its full information list are
                // collected.
                infos.addAll(plate.serviceLists);
                infos.addAll(news.getInformationList(plate.plateId, 1, 0, 100, 1, null, "0").blockingFirst().page.list);
            }
        }
        for (Information info : infos) {
            // Every row must start some screen; a missing intent fails with the row's title.
            NavigateUtils.navigate(activity, info);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(info.informationTitle, started);
            String screen = started.getComponent().getClassName();
            List<String> asks = new ArrayList<>();
            // Each screen fetches its content differently: the video feed once for each id in its
            // array, the live room by room id (0 if the extra is absent), an H5 page by its load
            // URL, and anything else must be the photos screen, which asks by information id.
            if (screen.equals(VideoDyItem2Activity.class.getName())) {
                for (int id : started.getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY)) {
                    asks.add(base + "api/video/getVideoDetail?id=" + id);
                }
            } else if (screen.equals(LiveRoomActivity.class.getName())) {
                asks.add(base + "saas/live/room/details?roomId=" + started.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
            } else if (screen.equals(H5Activity.class.getName())) {
                asks.add(started.getStringExtra(H5Activity.LOAD_URL));
            } else {
                assertEquals(TMNewsPhotosActivity.class.getName(), screen);
                asks.add(base + "api/news/getPhotos?type=1&information_id=" + started.getIntExtra("information_id", 0));
            }
            for (String ask : asks) {
                // The failure message names both the row and the address that was refused.
                assertTrue(info.informationTitle + ": " + ask, answered(ask));
            }
        }
    }
}
