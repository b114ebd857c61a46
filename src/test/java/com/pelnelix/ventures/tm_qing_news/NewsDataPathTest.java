/*
 * Calls the module's real Api service against the replacement server's fixed news data and reads
 * its RxJava observables with blockingFirst. It checks both the decoded values and the local
 * channel logic built on them. ChannelUtils stores channels through the application context, so
 * channels saved in one step are what the next getChannelWarp reads. The last test starts the
 * module and polls ServerConfig until the server's settings have been applied.
 */
package com.pelnelix.ventures.tm_qing_news;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.ApiService;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationRes;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news module's data path through the real Api against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDataPathTest {
    private ApiService service;
    private Context context;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Read after ReplacementServer.start(), so the server is already up before any call is
        // made.
        service = Api.getInstance().service;
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reduces a category list to its plate ids in order, so a whole channel layout can be compared
     * as one list.
     */
    private static List<Integer> ids(List<PCategory.Category> list) {
        List<Integer> ids = new ArrayList<>();
        for (PCategory.Category c : list) {
            ids.add(c.plateId);
        }
        return ids;
    }

    @Test
    public void categoriesSplitIntoMyAndRecommendedChannels() {
        // The served catalogue holds twelve categories, whose plate ids are 101 to 112 as the
        // asserts below show.
        List<PCategory.Category> all = service.getCategory(null, null).blockingFirst().categoryList;
        assertEquals(12, all.size());
        ChannelUtils.saveAllChannel(context, all);

        // nothing picked yet: the first eight are mine
        assertTrue(ChannelUtils.getMyChannel(context).isEmpty());
        // With 2 as the second argument, plates 101 and 102 lead every layout, and the later saved
        // picks come after them.
        ChannelWarp warp = ChannelUtils.getChannelWarp(context, 2);
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108), ids(warp.myChannel));
        assertEquals(Arrays.asList(109, 110, 111, 112), ids(warp.recommendChannel));

        // saved picks follow the fixed ones in their saved order; a pick that is gone is dropped
        PCategory.Category gone = new PCategory.Category();
        gone.plateId = 999;
        // Traced: fixed 101 and 102 come first. Then the saved picks follow in order: 111
        // (all.get(10)), 999 (dropped because it is not in the catalogue), 101 (already fixed, so
        // not repeated) and 104 (all.get(3)). Every remaining plate goes to recommended in
        // catalogue order.
        ChannelUtils.saveMyChannel(context, Arrays.asList(all.get(10), gone, all.get(0), all.get(3))).blockingFirst();
        warp = ChannelUtils.getChannelWarp(context, 2);
        assertEquals(Arrays.asList(101, 102, 111, 104), ids(warp.myChannel));
        assertEquals(Arrays.asList(103, 105, 106, 107, 108, 109, 110, 112), ids(warp.recommendChannel));

        // the integrated home asks for its own set
        assertEquals(Arrays.asList(201, 202, 203), ids(service.getCategory(null, 2).blockingFirst().categoryList));
        // Asking by plate 104 returns its child plates, 1041 and 1042.
        assertEquals(Arrays.asList(1041, 1042), ids(service.getCategoryByPlateId(0, 104).blockingFirst().categoryList));
    }

    @Test
    public void accessCodeIsCheckedAgainstThePlatesCode() {
        assertEquals(201, service.checkAuthorizeCode(101, null).blockingFirst().code);
        assertEquals(200, service.checkAuthorizeCode(103, "1234").blockingFirst().code);
        // A rejection arrives as an error, not as a body. materialize wraps it in a notification,
        // so blockingFirst returns it instead of throwing. A missing code and a wrong code both
        // give 500, each with its own message.
        for (String code : new String[]{null, "0000"}) {
            Throwable error = service.checkAuthorizeCode(103, code).materialize().blockingFirst().getError();
            assertEquals(500, NetDataUtil.getErrorCode(error));
            assertEquals(code == null ? "请输入授权码" : "授权码错误", NetDataUtil.getMessage(error));
        }
        // A transport failure without any HTTP status maps to code -1 and the general network
        // message.
        Throwable offline = new java.io.IOException("offline");
        assertEquals(-1, NetDataUtil.getErrorCode(offline));
        assertEquals("网络错误，请稍后重试", NetDataUtil.getMessage(offline));
    }

    @Test
    public void channelPageLoadsItsPlatesThenPagesTheLastPlate() {
        // Plate 101's first page holds four plates. The fourth is a news_list with five items, and
        // its thumbnails must start with ServerConfig.VERSION_URL.
        Plates plates = service.getIndexList(101, 0, "0", 1).blockingFirst();
        assertEquals(4, plates.plateList.size());
        Plates.Plate news = plates.plateList.get(3);
        assertEquals("news_list", news.templateConf.style);
        assertEquals(5, news.serviceLists.size());
        assertTrue(news.serviceLists.get(2).thumbnail.startsWith(ServerConfig.VERSION_URL + "news/img/"));
        assertEquals(51, plates.plateList.get(2).serviceLists.get(0).videoInfo.videoId);

        // With page size 5, a second page of two items starting at id 6 means the plate holds
        // seven items. The keyword search on page 1 narrows the list to a single item.
        InformationRes page2 = service.getInformationList(news.plateId, 2, 0, 5, 1, null, "0").blockingFirst();
        assertEquals(2, page2.page.totalPage);
        assertEquals(2, page2.page.list.size());
        assertEquals(6, page2.page.list.get(0).informationId);
        assertEquals(1, service.getInformationList(news.plateId, 1, 0, 5, 1, "高原", "0").blockingFirst().page.list.size());
    }

    @Test
    public void tagsCitiesMenuAndWeatherComeFromTheServer() {
        assertEquals("服务", service.getNewsTagList().blockingFirst().data.get(1).showName);
        assertEquals(3, service.getInformationListByClass(2, 1, 0, 10, 1, null, null).blockingFirst().page.list.size());
        assertEquals(4, service.getInformations("630100", 1).blockingFirst().data.informations.size());
        assertEquals(0, service.getPublishMenu(3).blockingFirst().menuResp.identity);
        assertEquals(7, service.getPublishMenu(1).blockingFirst().menuResp.matrix_id);
        // getWeather takes its full URL as an argument, not a path on the service base.
        assertEquals("-3", service.getWeather(ServerConfig.WEATHER_URL, "西宁市").blockingFirst().dataBean.weather.nowWeather.temperature);
        assertEquals(2, service.getAppConfig(1).blockingFirst().data.config.fixedCount);
    }

    @Test
    public void moduleStartTakesTheServersSettings() throws Exception {
        NewsUtils.initModule(context);
        // Polls up to 100 × 50 ms = 5 s until the server's value of 0 has been applied, idling the
        // main looper on each pass in case the result is delivered there.
        for (int i = 0; i < 100 && ServerConfig.showScanNum != 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, ServerConfig.showScanNum);
    }
}
