/*
 * Walks more of the news screens against the replacement server: the header's publish menu and its
 * rights checks, the header tint that follows the banner, the bottom tabs, the plate-more screen,
 * a tag page, a service plate and channel video autoplay. publishMenu builds a style-1 header with
 * matrix and media enabled, optionally stores a member, and clicks the media button until a popup
 * shows. The two pick methods and pickGivesToast then choose entries from that popup's list. Tests
 * that override a server route register NewsRoutes on it again in a finally block. Lambdas handed
 * to waitFor click again and check again on each run, so they stay correct when retried.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.QaListActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;

import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.widget.NewsItemPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import server.NewsRoutes;
import server.ReplacementServer;

import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.launch;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.page;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.rows;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.texts;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More of the news screens as a user meets them: the header's publish menu, its tint, the second bottom tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensMoreTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Storage permissions are added to the camera, location and audio ones, since the
        // publishing screens reached here pick media.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The header's media button, for the given member (0: none), opens the publish menu once it has loaded. */
    static ListView publishMenu(MainActivity activity, int memberId) throws InterruptedException {
        // memberId 0 stores nothing. It does not remove a member saved earlier, so a guest menu
        // needs a fresh app.
        if (memberId != 0) {
            TMUser user = new TMUser();
            user.setMember_id(memberId);
            // The token is derived from the id, e.g. member 2 gets "token-2".
            user.setToken("token-" + memberId);
            TMSharedPUtil.saveTMUser(activity, user);
        }
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppConfig.Config config = new AppConfig.Config();
        config.topStyle = 1;
        config.matrixSwitch = true;
        config.isEnableMedia = true;
        FrameLayout head = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(head);
        new TMMainHeadView(home).addHeadView(config, head);
        // The click is repeated on each run because the button shows a popup only once the menu
        // has loaded.
        waitFor(() -> {
            head.findViewById(R.id.matrixa).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // The list comes from the latest popup, the one the last successful click showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listView);
    }

    static void pick(ListView menu, String name) {
        // Linear search by entry name. The loop has no bound, so the name must be in the menu.
        int entry = 0;
        while (!name.equals(((MenuResp.MenuData) menu.getAdapter().getItem(entry)).name)) {
            entry++;
        }
        shadowOf(menu).performItemClick(entry);
    }

    @Test
    public void publishMenuChecksLoginAndRightsThenOpensTheRoute() throws Exception {
        MainActivity activity = launch(new Intent());
        // Member 0 leaves the app without a member, as each test starts fresh.
        ListView menu = publishMenu(activity, 0);
        shadowOf(menu).performItemClick(0);
        // For a guest, the first entry starts the login action instead of a publishing screen.
        assertEquals("com.pelnelix.ventures.usercenter.login", shadowOf(activity).getNextStartedActivity().getAction());
        // a frozen account is told so
        menu = publishMenu(activity, 2);
        shadowOf(menu).performItemClick(0);
        assertEquals("当前账号已冻结", ShadowToast.getTextOfLatestToast());
        // the last entry opens the member's own matrix page
        menu = publishMenu(activity, 1);
        // The last index, menu.getCount() - 1, is picked whatever the number of entries.
        shadowOf(menu).performItemClick(menu.getCount() - 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity", started.getComponent().getClassName());
        // Member 1's own matrix page is opened with matrix_id 7.
        assertEquals(7, started.getIntExtra("matrix_id", 0));
    }

    @Test
    public void publishMenuPicturesEntryOpensTheCommunityPostScreen() throws Exception {
        MainActivity activity = launch(new Intent());
        ListView menu = publishMenu(activity, 1);
        // Picked by name rather than position, so the test holds if the menu order changes.
        pick(menu, "发布图文");
        assertEquals(MicrographicsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishMenuQaEntryListsTheMatrixQuestionsWithStoredLikesAndAnswers() throws Exception {
        MainActivity activity = launch(new Intent());
        ListView menu = publishMenu(activity, 1);
        pick(menu, "问答");
        // The question list is built from the very Intent that the menu entry started.
        QaListActivity qa = Robolectric.buildActivity(QaListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = qa.findViewById(R.id.recyclerView);
        // The server's list has two questions.
        waitFor(() -> list.getChildCount() == 2);
        TextView like = list.getChildAt(0).findViewById(R.id.text_collection);
        like.performClick();
        // Liking the first row raises its shown count to 4.
        waitFor(() -> "4".equals(like.getText().toString()));
        list.getChildAt(0).findViewById(R.id.frame_answer).performClick();
        Intent answer = shadowOf(qa).getNextStartedActivity();
        // The answer frame of the first row opens the reply screen for question 503.
        assertEquals(503, answer.getIntExtra("qa_id", 0));
        ReplyQuestionActivity reply = Robolectric.buildActivity(ReplyQuestionActivity.class, answer).setup().get();
        // Typing waits until the question text has loaded into the reply screen.
        waitFor(() -> ((TextView) reply.findViewById(R.id.tv_question)).getText().length() > 0);
        ((EditText) reply.findViewById(R.id.edit_answer)).setText("每晚亮到十一点。");
        // Posting the answer reloads the list.
        reply.findViewById(R.id.tv_push).performClick();
        // the answer reloads the list from the server, which kept the like too
        waitFor(() -> texts(list).contains("【答】每晚亮到十一点。") && texts(list).contains("4"));
        // a row's more menu deletes the question from one's own matrix
        list.getChildAt(1).findViewById(R.id.image_more).performClick();
        // The row's more button shows an AlertDialog, and its list holds the actions.
        ListView more = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The ListView's own performItemClick needs a view for the position, so one is taken from
        // the adapter for entry 0.
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        // Deleting the second question leaves one row.
        waitFor(() -> list.getChildCount() == 1);
        // no other class type has a screen: the user is told
        NavigateUtils.navigateMedia(activity, "article_type");
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerTakesTheColourOfTheBannerThePageShows() throws Exception {
        MainActivity activity = launch(new Intent());
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("财经"));
        // The page index is the tab's position among the indicator texts.
        Fragment page = page(activity, texts(activity.findViewById(R.id.magic_indicator)).indexOf("财经"));
        waitFor(() -> rows(page, R.id.recycler_view) > 0);
        RecyclerView banner = page.getView().findViewById(R.id.plate_list);
        // A one-pixel scroll starts the banner's turn from one slide to the next.
        banner.scrollBy(1, 0);
        // Runs the callbacks posted on the main looper, so the header's new background is set
        // before it is read.
        ShadowLooper.idleMainLooper();
        // The tint is read from the ColorDrawable background of frame_head_magic.
        int colour = ((ColorDrawable) activity.findViewById(R.id.frame_head_magic).getBackground()).getColor();
        // a pixel into the dark red banner's turn to the dark green one
        assertTrue(Color.red(colour) > 0x28 && Color.green(colour) < 0x10);
    }

    @Test
    public void secondBottomTabLoadsThePlateTheHostConfigNames() throws Exception {
        // the app's start stores the host's base config from the server; the second bottom tab takes its plateId2
        launch(new Intent());
        // The first launch stores the base config. The wait ends once that stored string names
        // plateId2.
        waitFor(() -> TMSharedPUtil.getTMBaseConfigString(RuntimeEnvironment.getApplication()).contains("plateId2"));
        // The url extra names the fragment class the activity is to show in its container.
        MainActivity activity = launch(new Intent().putExtra("url", TMNewsBottom2Fragment.class.getName()));
        Fragment bottom = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the tab has a child page and that page's list has rows.
        waitFor(() -> !bottom.getChildFragmentManager().getFragments().isEmpty()
                && rows(bottom.getChildFragmentManager().getFragments().get(0), R.id.recycler_view) > 0);
        assertTrue(texts(bottom.getView()).contains("轮播: 新年新气象"));
    }

    /** Opens the home header's publish menu and picks an entry (-1: the last); true when the toast then says so. */
    static boolean pickGivesToast(MainActivity activity, int entry, String toast) {
        // Unlike publishMenu, this does not wait. A click before the menu loads shows no popup and
        // returns false, so waitFor can retry.
        ViewGroup head = activity.findViewById(R.id.frame_title_head);
        head.findViewById(R.id.matrixa).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        ListView menu = popup.getContentView().findViewById(R.id.popup_listView);
        // An entry of -1 maps to the last index, e.g. with five entries it picks index 4.
        shadowOf(menu).performItemClick(entry < 0 ? menu.getCount() - 1 : entry);
        // Compares against the most recent toast only.
        return toast.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeReloadsItsPublishMenuOnLoginAndOnTheMenuEvent() throws Exception {
        MainActivity activity = launch(new Intent());
        // The home header counts as present once frame_title_head has exactly one child.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.frame_title_head)).getChildCount() == 1);
        // the guest's menu loaded: a signed-in member without publishing rights is sent to the (absent) asset page
        TMUser user = new TMUser();
        // The member is saved without notifyLogin, so the home still holds the guest's menu.
        user.setMember_id(2);
        user.setToken("token-2");
        TMSharedPUtil.saveTMUser(activity, user);
        // Picking the guest menu's first entry as a signed-in member gives the jump-failed toast.
        waitFor(() -> pickGivesToast(activity, 0, "跳转失败"));
        // logged in, the home reloads the menu with the member's rights: this one is frozen
        TMLoginManager.notifyLogin();
        // After notifyLogin, the reloaded menu carries member 2's rights, which answer with the
        // frozen toast.
        waitFor(() -> pickGivesToast(activity, 0, "当前账号已冻结"));
        // the menu event reloads it too
        user.setMember_id(1);
        user.setToken("token-1");
        TMSharedPUtil.saveTMUser(activity, user);
        // Member 1 is stored, then the "upload_menu" string event is posted for the home to
        // reload.
        EventBus.getDefault().post("upload_menu");
        waitFor(() -> {
            // The toast result is ignored here; the check is the started Intent below.
            // getNextStartedActivity consumes it, so each retry looks at a new click.
            pickGivesToast(activity, -1, "");
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Member 1's last entry opens matrix 7.
            return started != null && started.getIntExtra("matrix_id", 0) == 7;
        });
    }

    @Test
    public void channelVideoPlaysByItselfOnlyWhenTheSettingAllows() throws Exception {
        // The setting is stored as the string "false" under tm_app before launch.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "tm_app", "tm_list_video_auto_play", "false");
        MainActivity activity = launch(new Intent());
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("体育"));
        Fragment page = page(activity, texts(activity.findViewById(R.id.magic_indicator)).indexOf("体育"));
        waitFor(() -> rows(page, R.id.recycler_view) > 0);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Takes the first news_player view inside the list.
        NewsItemPlayer player = list.findViewById(R.id.news_player);
        // A one-pixel scroll lets the list react to scrolling while autoplay is off.
        list.smoothScrollBy(0, 1);
        ShadowLooper.idleMainLooper();
        // With autoplay off, the state is still 0.
        assertEquals(0, player.getCurrentState());
        // Switching the setting to "true" and scrolling again must bring the player to state 2.
        TMSharedP.putString(activity, "tm_app", "tm_list_video_auto_play", "true");
        list.smoothScrollBy(0, 1);
        waitFor(() -> player.getCurrentState() == 2);
    }

    /** Opens the home header's publish menu once loaded and picks the entry of that name: the screen it opens. */
    private static Intent pick(MainActivity activity, String name) throws InterruptedException {
        // The button is looked up once. Each retry clicks it and searches the popup's entries by
        // name.
        View button = activity.findViewById(R.id.frame_title_head).findViewById(R.id.matrixa);
        waitFor(() -> {
            button.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // With no popup showing, menu stays null and the loop is skipped, so that run returns
            // false.
            ListView menu = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.popup_listView);
            for (int i = 0; menu != null && i < menu.getCount(); i++) {
                if (name.equals(((MenuResp.MenuData) menu.getAdapter().getItem(i)).name)) {
                    shadowOf(menu).performItemClick(i);
                    return true;
                }
            }
            return false;
        });
        // Returns the Intent that the chosen entry started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void headerShowsThePublishButtonWhoseMenuLeadsToEachPublishingScreen() throws Exception {
        TMUser user = new TMUser();
        user.setMember_id(1);
        user.setToken("token-1");
        // The member is stored before launch, so the first menu the home loads already has member
        // 1's rights.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
        MainActivity activity = launch(new Intent());
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.frame_title_head)).getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.matrixa).getVisibility());
        // The long-video entry opens the media picker with PostMediaActivity named as the class to
        // go on to.
        assertEquals(PostMediaActivity.class.getName(), pick(activity, "发布长视频").getStringExtra(MatisseActivity.EXTRA_TURN_TO_CLASS));
        assertEquals(CreateShortVideoActivity.class.getName(), pick(activity, "发布短视频").getComponent().getClassName());
        assertEquals(ManuscriptActivity.class.getName(), pick(activity, "我的稿件").getComponent().getClassName());
        PersonalMatrixActivity own = Robolectric.buildActivity(PersonalMatrixActivity.class, pick(activity, "个人中心")).setup().get();
        // Building the own matrix page and waiting for its media name shows that the Intent
        // carries a matrix that loads.
        waitFor(() -> "河湟融媒".equals(((TextView) own.findViewById(R.id.media_name)).getText().toString()));
    }

    /** The pages that the fragment manager holds in the container. */
    static long pages(FragmentManager manager, int container) {
        // Counts the fragments placed in this container id, so a page added twice after recreation
        // counts 2.
        return manager.getFragments().stream().filter(f -> f.getId() == container).count();
    }

    @Test
    public void bottomTabsAndPlateMoreKeepOnePageWhenRecreated() throws Exception {
        launch(new Intent());
        // Waits for the stored base config, which the second bottom tab reads.
        waitFor(() -> TMSharedPUtil.getTMBaseConfigString(RuntimeEnvironment.getApplication()).contains("plateId2"));
        // The first tab gets plate_id as an int (101). The plate-more Intent below passes its
        // plate_id as a String ("104").
        for (Intent intent : new Intent[]{new Intent().putExtra("url", TMNewsBottomFragment.class.getName()).putExtra("plate_id", 101),
                new Intent().putExtra("url", TMNewsBottom2Fragment.class.getName())}) {
            // recreate() rebuilds the activity from its saved state. Idling then runs any fragment
            // transactions the rebuild posted.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().recreate();
            ShadowLooper.idleMainLooper();
            Fragment bottom = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Exactly one page must sit in frameLayout_bottom after the rebuild.
            assertEquals(1, pages(bottom.getChildFragmentManager(), R.id.frameLayout_bottom));
        }
        Intent more = new Intent(RuntimeEnvironment.getApplication(), TMNewsServiceMoreActivity.class)
                .putExtra("title", "服务").putExtra("url", NewsSubMainSingleFragment.class.getName()).putExtra("plate_id", "104");
        ActivityController<TMNewsServiceMoreActivity> controller = Robolectric.buildActivity(TMNewsServiceMoreActivity.class, more).setup().recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages(controller.get().getSupportFragmentManager(), R.id.fragment_container));
    }

    @Test
    public void plateMoreShowsSubChannelsThatComeAfterItsStateWasSaved() throws Exception {
        // start() returns the server, whose route for sub-channels is overridden below.
        ReplacementServer server = ReplacementServer.start();
        CountDownLatch saved = new CountDownLatch(1);
        server.route("/api/news/getCategoryByPlateId", r -> {
            // The response is held until the activity's state has been saved, waiting at most 20
            // seconds.
            saved.await(20, TimeUnit.SECONDS);
            return ReplacementServer.ok(JsonParser.parseString("[{\"plate_id\": 1041, \"plate_name\": \"政务\"}, {\"plate_id\": 1042, \"plate_name\": \"民生\"}]"));
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMNewsServiceMoreActivity.class)
                    .putExtra("title", "服务").putExtra("url", NewsSubMainSingleFragment.class.getName()).putExtra("plate_id", "104");
            ActivityController<TMNewsServiceMoreActivity> controller = Robolectric.buildActivity(TMNewsServiceMoreActivity.class, intent).setup();
            // Pause, save and stop happen while the sub-channel request is still waiting.
            controller.pause().saveInstanceState(new Bundle()).stop();
            // Releases the held response after the state save.
            saved.countDown();
            Fragment single = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Waits until exactly one page sits in fragment_sub_main.
            waitFor(() -> pages(single.getChildFragmentManager(), R.id.fragment_sub_main) == 1);
            controller.restart().resume();
            // After restart and resume, the indicator must list both sub-channels that arrived
            // late.
            waitFor(() -> controller.get().findViewById(R.id.magic_indicator) != null
                    && texts(controller.get().findViewById(R.id.magic_indicator)).size() == 2);
        } finally {
            // Counting down again releases a handler still waiting if the test failed early. At
            // zero, the extra call does nothing.
            saved.countDown();
            // NewsRoutes is registered on the server again whether or not the assertions passed.
            NewsRoutes.register(server);
        }
    }

    @Test
    public void tagPageWithoutNewsStopsRefreshing() throws Exception {
        // class_id is passed as a long, 9L.
        MainActivity activity = launch(new Intent().putExtra("url", TagFragment.class.getName()).putExtra("class_id", 9L));
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The page shows the no-more-data text, and the refreshing text must be gone.
        waitFor(() -> texts(page).contains("没有更多数据了"));
        assertFalse(texts(page).contains("正在刷新..."));
    }

    @Test
    public void servicePlateWithItsHeaderAndNoExtendedStyleShows() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        // A single plate with is_show_header set to 1 and the style news_service16.
        JsonObject plate = JsonParser.parseString("{\"plate_id\": 1014, \"plate_name\": \"办事\", \"is_show_header\": 1,"
                + " \"template_conf\": {\"style\": \"news_service16\", \"limit\": \"5\"}}").getAsJsonObject();
        JsonArray infos = new JsonArray();
        // Its one information is the first entry of the news/informations.json data.
        infos.add(ReplacementServer.data("news/informations.json").getAsJsonArray().get(0));
        plate.add("information_list", infos);
        JsonArray plates = new JsonArray();
        plates.add(plate);
        // The index list now returns only this plate.
        server.route("/api/news/getIndexList", r -> ReplacementServer.ok(plates));
        try {
            MainActivity activity = launch(new Intent());
            waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("推荐"));
            Fragment first = page(activity, 0);
            // Two rows appear: the plate's title row plus its information.
            waitFor(() -> rows(first, R.id.recycler_view) == 2);
            List<?> items = ((MultiTypeAdapter) ((RecyclerView) first.getView().findViewById(R.id.recycler_view)).getAdapter()).getItems();
            // The adapter's first item must be a NewsTitle carrying the plate name.
            assertTrue(items.get(0) instanceof NewsTitle && "办事".equals(((NewsTitle) items.get(0)).titleName));
        } finally {
            NewsRoutes.register(server);
        }
    }
}
