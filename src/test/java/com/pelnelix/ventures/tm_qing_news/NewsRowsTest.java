/*
 * Checks how the news feed renders and navigates under Robolectric. feed builds a MultiTypeAdapter
 * with the same CommonUtils registrations the pages use and shows it in a RecyclerView on a bare
 * TMActivity. bind creates and binds one row directly, and tap clicks a row and reads the next
 * started Intent from the activity's shadow. Tests that follow a tap build the target activity
 * from that Intent and use await to pump the main looper until its server-loaded content appears.
 * Row items are decoded by Gson from short JSON, so each case states only the fields its binder or
 * route reads.
 */
package com.pelnelix.ventures.tm_qing_news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.HorizontalScrollCalculatorHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity;
import com.pelnelix.ventures.tm_qing_news.viewbinder.*;
import com.pelnelix.ventures.tm_qing_news.web.AdvertiseH5Activity;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news feed's rows: each style binds its binder, and a tap opens the row's screen with its content from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest {
    /**
     * The JSON uses the serialized names the pojos declare, such as information_title, which
     * reaches the informationTitle field.
     */
    private static final Gson GSON = new Gson();
    /**
     * Two services added to every plate, one with a thumbnail and one marked fslive. The text
     * starts with a comma because plate() splices it in after template_conf. A later
     * information_list passed in more is what the five-item cases use to replace this one.
     */
    private static final String SERVICES = ", \"information_list\": [{\"information_title\": \"a\", \"thumbnail\": \"t\"},"
            + " {\"information_title\": \"b\", \"module_name\": \"fslive\"}]";
    private Activity activity;
    private RecyclerView list;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ReplacementServer.start().baseUrl();
        activity = Robolectric.buildActivity(TMActivity.class).setup().get();
        // the home stores the app's config before any feed shows
        AppConfiger.getInstance().saveConfig(activity, Api.getInstance().service.getAppConfig(1).blockingFirst().data.config);
    }

    private static Information info(String json) {
        return GSON.fromJson(json, Information.class);
    }

    /**
     * A standard row. The thumbnail is a comma-separated list, and for several styles its count
     * picks the binder. For example, "u,v,w" on news_list gives NewsItem3Binder, and "u,v" on
     * news_right_img gives RightNewsItem3Binder.
     */
    private static Information info(String style, String thumbnail) {
        return info("{\"style\": \"" + style + "\", \"information_title\": \"t\", \"thumbnail\": \"" + thumbnail
                + "\", \"tag\": \"a|b\", \"time\": \"2026-12-17\", \"informationExtend\": {\"row\": 2, \"widthHeight\": 2}}");
    }

    /**
     * more is spliced in as raw JSON, so it must be empty or begin with a comma.
     */
    private static Plates.Plate plate(String style, String more) {
        return GSON.fromJson("{\"plate_name\": \"p\", \"template_conf\": {\"style\": \"" + style + "\"}" + SERVICES + more + "}", Plates.Plate.class);
    }

    /** The feed's adapter as the pages register it, holding the items, in a list on the screen. */
    private MultiTypeAdapter feed(Object... items) {
        // Each call makes a fresh adapter and RecyclerView and replaces the list field, so bind
        // and tap always act on the latest feed.
        MultiTypeAdapter adapter = new MultiTypeAdapter(new Items());
        CommonUtils.registerAll(adapter, null);
        CommonUtils.registerRecommend(adapter);
        CommonUtils.registerPersonality(adapter);
        for (Object item : items) {
            ((Items) adapter.getItems()).add(item);
        }
        // The list becomes the activity's content, so rows created with it as parent belong to the
        // same activity whose started intents tap inspects.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return adapter;
    }

    /** Binds row i of the feed and returns its view. */
    private View bind(MultiTypeAdapter adapter, int i) {
        // Creates and binds the holder outside the RecyclerView's own layout, so any row can be
        // bound even if it would be off screen; each call makes a new holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Taps the row of a feed holding only the item, and returns the screen it starts. */
    private Intent tap(Object item, int viewId) {
        // A viewId of 0 means the whole row; otherwise the click goes to that child, which must
        // exist in the row's layout.
        View row = bind(feed(item), 0);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // This is null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the screen has what the server sent (up to 15 s, on a loaded machine). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeping lets network threads finish, and idling then runs whatever they posted to the
        // main thread. The final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachStyleBindsItsBinder() {
        // Each entry pairs an item with the binder its view type must resolve to. Examples:
        // news_big_img with "", "u" and "u,v" gives the 0-, 1- and 3-image binders. module_name
        // fcvideo with video_info switches news_big_img and news_card to video binders, while
        // fslive on news_list stays NewsItem1Binder. news_service1 and news_service7 switch on
        // having five services, and news_service14 on slide. An unknown plate style falls back to
        // BannerViewBinder.
        Object[][] rows = {
                {info("news_list", ""), NewsItem0Binder.class}, {info("news_list", "u"), NewsItem1Binder.class},
                {info("news_list", "u,v,w"), NewsItem3Binder.class}, {info("news_right_img", ""), RightNewsItem0Binder.class},
                {info("news_right_img", "u"), RightNewsItem1Binder.class}, {info("news_right_img", "u,v"), RightNewsItem3Binder.class},
                {info("news_big_img", ""), BigNewsItem0Binder.class}, {info("news_big_img", "u"), BigNewsItem1Binder.class},
                {info("news_big_img", "u,v"), BigNewsItem3Binder.class}, {info("news_card", ""), CardNewsItem0Binder.class},
                {info("news_card", "u"), CardNewsItem1Binder.class}, {info("news_card", "u,v"), CardNewsItem3Binder.class},
                {info("jx_banner", "u"), NewsRectBannerBinder.class}, {info("zhengku", "u"), ZhengKuBinder.class},
                {info("{\"style\": \"jx_banner\", \"thumbnail\": \"u\", \"informationExtend\": {}}"), NewsRectBannerBinder.class},
                {info("renshi", "u"), RenShiBinder.class}, {info("leader_classify", "u"), LeaderTitleBinder.class},
                {info("BIGIMG", "u"), AdvertisBigBinder.class}, {info("SLIDE", "u,v"), AdvertisFlipperBinder.class},
                {info("three_image", "u"), ThirdItemBinder.class}, {info("live_horizontally", "u"), FilletRectangleBinder.class},
                {info("live_vertical", "u"), FilletSquareBinder.class},
                {info("{\"style\": \"news_big_img\", \"module_name\": \"fcvideo\", \"thumbnail\": \"u\", \"video_info\": {\"video_src\": \"v\"}}"), BigNewsVideoItem1Binder.class},
                {info("{\"style\": \"news_card\", \"module_name\": \"fcvideo\", \"thumbnail\": \"u\", \"video_info\": {\"video_src\": \"v\"}}"), CardNewsVideoItemBinder.class},
                {info("round_left_43", "u"), RoundLeft1Binder.class}, {info("round_right_43", "u"), RoundRight1Binder.class},
                {info("round_big_169", "u,v"), Round3ItemBinder.class}, {info("round_big_169", "u"), RoundBigItemBinder.class},
                {info("news_service15", "u"), PlatformViewBinder.class}, {info("leader_style", "u"), LeaderBinder.class},
                {info("{\"style\": \"news_list\", \"module_name\": \"fslive\", \"thumbnail\": \"u\"}"), NewsItem1Binder.class},
                {plate("news_banner", ""), BannerViewBinder.class}, {plate("news_banner2", ""), BannerBorderViewBinder.class},
                {plate("news_service1", ""), DiscoverOneViewBinder.class},
                {plate("news_service1", ", \"information_list\": [{}, {}, {}, {}, {}]"), DiscoverViewBinder.class},
                {plate("news_express", ""), ExpressViewBinder.class}, {plate("news_banner3", ""), BannerOutTitleBinder.class},
                {plate("news_service5", ""), LeftLogoBinder.class},
                {plate("news_service7", ", \"information_list\": [{}, {}, {}, {}, {}]"), TwoLineHoriBinder.class},
                {plate("news_service7", ""), OneLineHoriBinder.class}, {plate("news_service6", ""), TvRadioBinder.class},
                {plate("sliding_banner", ""), HorizatalImgBinder.class}, {plate("roll_up_down", ""), UpFlipperBinder.class},
                {plate("recommend_matrix", ""), AttentionGridBinder.class}, {plate("news_banner4", ""), BannerOutBigTitleBinder.class},
                {plate("slow_live", ""), SlowLiveBinder.class}, {plate("slide_three_image", ""), ThirdMoreHorinBinder.class},
                {plate("news_banner5", ""), BannerAngleGradientBinder.class}, {plate("news_banner6", ""), BannerOutTitleLogoBinder.class},
                {plate("news_banner7", ""), Banner3Bi4ViewBinder.class}, {plate("news_service13", ""), FiveleftLogoBinder.class},
                {plate("news_service14", ", \"slide\": 2"), UpFlipperServiceBinder.class}, {plate("news_service14", ""), ServiceBannerBinder.class},
                {plate("video_slide", ", \"extend_style\": {\"kuaixun_proportion\": \"16:9\"}"), PlayerHorizontalBinder.class},
                {plate("unknown", ""), BannerViewBinder.class},
                {new NewsTitle(), NewsTitleBinder.class}, {new NewsDecoration(), NewsDecorationBinder.class},
                {new NewsDecoration2(), NewsDecoration2Binder.class},
                {GSON.fromJson("{\"type\": 0, \"typeName\": \"n\"}", DiscoverTitle.class), DiscoverCenterTitleBinder.class},
                {GSON.fromJson("{\"type\": 4}", DiscoverTitle.class), DiscoverLineBinder.class},
                {GSON.fromJson("{\"type\": 5, \"backColor\": \"#FFFFFF\"}", DiscoverTitle.class), DiscoverDefaultTitleBinder.class},
                {GSON.fromJson("{}", RecommendInfo.class), Recommend0Binder.class},
                {GSON.fromJson("{\"cover_url\": \"u\", \"item_type\": 4}", RecommendInfo.class), Recommend1Binder.class},
                {GSON.fromJson("{\"cover_url\": \"u,v,w\", \"item_type\": 2}", RecommendInfo.class), Recommend3Binder.class},
                {GSON.fromJson("{\"type\": 1}", PersonalityBean.class), PersonalityTxtBinder.class},
                {GSON.fromJson("{\"type\": 32, \"cover_url\": \"u\"}", PersonalityBean.class), PersonalityRightBinder.class},
                {GSON.fromJson("{\"type\": 5, \"cover_url\": \"u\"}", PersonalityBean.class), PersonalityVideoBinder.class},
                {GSON.fromJson("{\"type\": 32, \"cover_url\": \"u,v\"}", PersonalityBean.class), PersonalityImgTxtBinder.class},
                {GSON.fromJson("{\"type\": 22, \"cover_url\": \"u\"}", PersonalityBean.class), PersonalityBigBinder.class},
        };
        List<Object> items = new ArrayList<>();
        for (Object[] row : rows) {
            items.add(row[0]);
        }
        MultiTypeAdapter adapter = feed(items.toArray());
        for (int i = 0; i < rows.length; i++) {
            // Checks the binder resolved from the row's view type, then binds the row so every
            // binder also runs once against its item. The row index in the message points back
            // into the table.
            assertEquals("row " + i, rows[i][1], adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass());
            bind(adapter, i);
        }
    }

    @Test
    public void aRecycledRowDropsALiveItemsBadge() {
        // Both round styles show a live badge. A holder bound to an fslive item shows it, and
        // rebinding the same holder with a non-live item must hide it again, or a recycled view
        // would keep the badge.
        for (String style : new String[]{"round_left_43", "round_big_169"}) {
            MultiTypeAdapter adapter = feed(info("{\"style\": \"" + style + "\", \"module_name\": \"fslive\", \"thumbnail\": \"u\"}"),
                    info("{\"style\": \"" + style + "\", \"type\": 2, \"thumbnail\": \"u\"}"));
            // Reusing one holder for both rows imitates recycling; both items share a style, so
            // they map to the same view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            assertEquals(style, View.VISIBLE, holder.itemView.findViewById(R.id.live_state).getVisibility());
            adapter.bindViewHolder(holder, 1);
            assertEquals(style, View.GONE, holder.itemView.findViewById(R.id.live_state).getVisibility());
        }
    }

    @Test
    public void aVideoStripStartsItsPlayerWhenItComesToRestTwiceWithinTheDelay() {
        // A video_slide plate with a single video item; the inner strip and its player are found
        // inside the bound feed.
        feed(GSON.fromJson("{\"template_conf\": {\"style\": \"video_slide\"}, \"information_list\": [{\"video_info\": {\"video_src\": \"v\"}}]}", Plates.Plate.class));
        // Lets the RecyclerView lay out, so the inner strip and its player view exist before they
        // are looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView strip = list.findViewById(R.id.horizontal_player_recycler_view);
        HorizontalScrollCalculatorHelper helper = PlayerHorizontalBinder.getHorizontalScrollCalculatorHelper(activity);
        // auto is called twice in a row to stand for two rest events close together. After 500 ms
        // of looper time, the player must have left its normal state.
        PlayerHorizontalBinder.auto((LinearLayoutManager) strip.getLayoutManager(), helper);
        PlayerHorizontalBinder.auto((LinearLayoutManager) strip.getLayoutManager(), helper);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, ((GSYBaseVideoPlayer) strip.findViewById(R.id.horizontal_player)).getCurrentState());
    }

    @Test
    public void anH5RowOpensItsPage() {
        // A type 1 item with an h5url; a viewId of 0 clicks the whole row.
        Intent intent = tap(info("{\"type\": 1, \"information_title\": \"t\", \"h5url\": \"" + base + "news/h5/article.html?id=1\"}"), 0);
        // The started intent is replayed into a real H5Activity to check that it loads the exact
        // URL and shows the item's title.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals(base + "news/h5/article.html?id=1", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("t", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPhotoSetRowOpensItsPicturesAndCaptions() throws Exception {
        // A photo-set row is type 2 with information_id 3. The photos screen fetches that set from
        // the server, so the caption is awaited before it is checked.
        Intent intent = tap(info("{\"type\": 2, \"information_id\": 3, \"thumbnail\": \"u,v\", \"style\": \"news_list\"}"), 0);
        assertEquals(TMNewsPhotosActivity.class.getName(), intent.getComponent().getClassName());
        TMNewsPhotosActivity photos = Robolectric.buildActivity(TMNewsPhotosActivity.class, intent).setup().get();
        TextView caption = photos.findViewById(R.id.photo_caption);
        await(() -> caption.getText().length() > 0);
        assertEquals("雪后高原风光", ((TextView) photos.findViewById(R.id.title)).getText().toString());
        assertEquals("雪后的湖面", caption.getText().toString());
        ((ViewPager) photos.findViewById(R.id.photo_pager)).setCurrentItem(2);
        assertEquals("夕阳下的雪山", caption.getText().toString());
        assertEquals("3/3", ((TextView) photos.findViewById(R.id.photo_index)).getText().toString());
    }

    @Test
    public void aTitlesMoreOpensThePlatesPagedList() throws Exception {
        NewsTitle title = new NewsTitle();
        title.titleName = "要闻";
        title.plateId = 1011;
        title.style = "news_list";
        // Clicks the title's more button, not the row itself.
        Intent intent = tap(title, R.id.news_group_more);
        TMNewsListMoreActivity more = Robolectric.buildActivity(TMNewsListMoreActivity.class, intent).setup().get();
        RecyclerView rows = more.findViewById(R.id.recycler_view);
        // The more screen loads the first page of plate 1011 by itself; seven items are expected,
        // with the first title as served.
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("全省春耕备耕工作全面展开", ((Information) ((MultiTypeAdapter) rows.getAdapter()).getItems().get(0)).informationTitle);
    }

    @Test
    public void aServiceRowOpensTheServicesPage() throws Exception {
        // A type 0 item with module fcfind and used_id 1. The services screen fetches that service
        // and loads its URL, which is awaited because it comes from the server.
        Intent intent = tap(info("{\"type\": 0, \"module_name\": \"fcfind\", \"used_id\": 1, \"style\": \"news_list\"}"), 0);
        TMNewsNavigateActivity page = Robolectric.buildActivity(TMNewsNavigateActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(base + "news/h5/article.html?id=9", shadowOf(web).getLastLoadedUrl());
        assertEquals("社保查询", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** NavigateUtils routes by url first, then by type, and a type 0 or banner item by its module. */
    @Test
    public void navigationFollowsTypeAndModule() {
        // Each entry pairs item JSON with the activity it must start, where null means nothing is
        // started. For example, type 2 with a url goes to H5Activity, and an h5url under web/fsad/
        // picks AdvertiseH5Activity. Type 1 without any URL starts nothing. For type 3, a
        // banner_module_name the router does not single out falls back to the h5url.
        Object[][] routes = {
                {"{\"type\": 2, \"url\": \"http://x/a\"}", H5Activity.class},
                {"{\"type\": 1, \"h5url\": \"http://x/web/fsad/h5.html\"}", AdvertiseH5Activity.class},
                {"{\"type\": 1}", null},
                {"{\"type\": 0, \"module_name\": \"fcinformation_theme\", \"h5url\": \"http://x/t\"}", H5Activity.class},
                {"{\"type\": 0, \"module_name\": \"fslive\"}", null},
                {"{\"type\": 3, \"banner_module_name\": \"fcinformation\", \"banner_used_type\": 2, \"banner_used_id\": 3}", TMNewsPhotosActivity.class},
                {"{\"type\": 3, \"banner_module_name\": \"fcfind\", \"banner_used_id\": 2}", TMNewsNavigateActivity.class},
                {"{\"type\": 3, \"banner_module_name\": \"other\", \"h5url\": \"http://x/b\"}", H5Activity.class},
        };
        for (Object[] route : routes) {
            // Every route uses the same activity. getNextStartedActivity removes the intent it
            // returns, so each check sees only the start made by this route.
            NavigateUtils.navigate(activity, info((String) route[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (route[1] == null) {
                assertNull((String) route[0], started);
            } else {
                assertEquals((String) route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            }
        }
        // Repeats the banner photo-set route to check the id it passes: banner_used_id 3 must
        // arrive as the information_id extra.
        NavigateUtils.navigate(activity, info((String) routes[5][0]));
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("information_id", 0));
    }
}
