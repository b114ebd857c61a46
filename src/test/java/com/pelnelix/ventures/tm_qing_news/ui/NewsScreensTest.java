/*
 * Robolectric tests that open the news screens against the replacement server, which is started
 * before each test, and drive them the way a user would: pager moves, taps, typed text and
 * activity results handed back by hand. Server data reaches the UI asynchronously, so each check
 * first polls with waitFor, which drains the main looper between tries. The static helpers
 * waitFor, texts, launch, page and rows are package-visible, and NewsShippedRowsTest imports them
 * statically. Intents that a screen starts are read from the activity's shadow, and the test then
 * builds the target activity from that intent.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.tm_qing_news.common.AuthCodeUtils;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news screens as a user meets them, from the launcher against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's screens can reach the server from their first
        // request.
        ReplacementServer.start();
    }

    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms between tries, which
     * allows about 5 seconds in all. The final assertTrue turns a timeout into a test failure
     * rather than a silent return. A condition that is already true is never idled.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order; EditTexts
     * count because they are TextViews. A null view or a non-TextView leaf adds nothing, so
     * waiting on an indicator that has not been filled yet simply keeps polling.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Tells whether the class is on the test classpath. Class.forName also initialises it.
     */
    static boolean loads(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views can be looked up straight away.
     */
    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The pager only builds the chosen page once the looper runs, hence the idle before searching.
     * The returned fragment is the first child whose user-visible hint is set and whose view
     * exists; if none qualifies, the test fails with an AssertionError.
     */
    static Fragment page(MainActivity activity, int position) {
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ViewPager pager = home.getView().findViewById(R.id.news_view_pager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * An adapter that has not been set yet counts as zero rows, so callers can poll before any
     * data binds.
     */
    static int rows(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeShowsHeaderAndOnlyTheChannelsWhoseScreensLoad() throws Exception {
        MainActivity activity = launch(new Intent());
        View magic = activity.findViewById(R.id.magic_indicator);
        // The tabs come from the server, so they are read only once the first tab has appeared.
        waitFor(() -> texts(magic).contains("推荐"));
        List<String> tabs = texts(magic);
        assertTrue(tabs.containsAll(java.util.Arrays.asList("推荐", "本地", "党建", "服务", "体育")));
        // hidden by the server (is_show 2); TV only with the TV and radio screens, the community with its screen
        assertFalse(tabs.contains("旧栏目"));
        // The TV tab is expected exactly when both of these screen classes load; if either one is
        // missing, the tab must be absent.
        assertEquals(loads("com.ixnevex.tvlive2.ui.TvShowDetailsFragment") && loads("com.ixnevex.tvlive2.ui.RadioDetailsNewFragment"),
                tabs.contains("电视"));
        assertEquals(loads("com.ixnevex.matrixnum.ui.ShortVideoListFragment"), tabs.contains("社区"));
        ViewGroup head = activity.findViewById(R.id.frame_title_head);
        // The header container must end up holding exactly one view, the head built for the
        // configured style.
        waitFor(() -> head.getChildCount() == 1);
        // the first channel's plates are shown
        Fragment first = page(activity, 0);
        // The page is a plate list, so wait until it holds at least one row before inspecting its
        // adapter items.
        waitFor(() -> rows(first, R.id.recycler_view) > 0);
        // a plate with its header and no extended style still shows, under its title
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) first.getView().findViewById(R.id.recycler_view)).getAdapter()).getItems();
        // The adapter holds model objects, so the check is made on a NewsTitle item's titleName
        // rather than on view text.
        assertTrue(items.stream().anyMatch(o -> o instanceof NewsTitle && "要闻".equals(((NewsTitle) o).titleName)));
        // getNextStartedActivity pops the most recent started intent, so this assertion sees the
        // search screen that the click started.
        head.findViewById(R.id.search).performClick();
        assertEquals(TMNewsSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyHeaderStyleShowsItsLayoutWithSearch() throws Exception {
        MainActivity activity = launch(new Intent());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // One head builder is reused across the styles; each style gets a fresh FrameLayout, so a
        // count of exactly one shows that addHeadView added a single head.
        TMMainHeadView headView = new TMMainHeadView(home);
        for (int style = 1; style <= 10; style++) {
            AppConfig.Config config = new AppConfig.Config();
            config.topStyle = style;
            FrameLayout head = new FrameLayout(activity);
            headView.addHeadView(config, head);
            assertEquals("style " + style, 1, head.getChildCount());
            // Each style has its own search view id: 1 uses search, 3 yellow, 4 weather/service, 5
            // camera, and 2 and 6 to 10 the white search. For example, style 7 falls through to
            // linear_white_search.
            View search = style == 1 ? head.findViewById(R.id.search) : style == 3 ? head.findViewById(R.id.linear_yellow_search)
                    : style == 4 ? head.findViewById(R.id.wea_service_search) : style == 5 ? head.findViewById(R.id.linear_camera_search)
                    : head.findViewById(R.id.linear_white_search);
            // The intent is popped on each pass, so every style must start the search screen
            // itself.
            search.performClick();
            assertEquals(TMNewsSearchActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void lockedChannelAsksForItsCodeUntilTheRightOne() throws Exception {
        MainActivity activity = launch(new Intent());
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("党建"));
        // Page 2 is the locked channel; selecting it should raise the code dialog, and no rows
        // load until a code is accepted.
        Fragment page = page(activity, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, rows(page, R.id.recycler_view));
        ((EditText) dialog.findViewById(R.id.auth_code)).setText("0000");
        dialog.findViewById(R.id.auth_ensure).performClick();
        waitFor(() -> "授权码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.auth_code)).setText("1234");
        dialog.findViewById(R.id.auth_ensure).performClick();
        waitFor(() -> rows(page, R.id.recycler_view) > 0);
        assertFalse(dialog.isShowing());
        assertEquals("1234", AuthCodeUtils.getCode(activity, 103));
    }

    @Test
    public void cancellingTheCodeGoesBackToTheFirstChannel() throws Exception {
        MainActivity activity = launch(new Intent());
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("党建"));
        // Selecting the locked page raises the code dialog that is then cancelled.
        page(activity, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_cancel).performClick();
        // The looper is drained so the pager has moved before its position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.news_view_pager)).getCurrentItem());
    }

    @Test
    public void localNewsFollowsThePickedCity() throws Exception {
        MainActivity activity = launch(new Intent());
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("本地"));
        // Page 1 is the local channel; its city label is filled asynchronously, so wait for text
        // before tapping.
        Fragment local = page(activity, 1);
        TextView city = local.getView().findViewById(R.id.tv_city);
        waitFor(() -> city.getText().length() > 0);
        local.getView().findViewById(R.id.linear_city).performClick();
        // The picker is started for a result, so it is read from the for-result queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SwitchCityActivity.class.getName(), pick.getComponent().getClassName());

        // The picker is built separately from the intent the fragment sent.
        SwitchCityActivity picker = Robolectric.buildActivity(SwitchCityActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.city_list);
        waitFor(() -> cities.getCount() == 3);
        // The first of the three listed cities is picked, which must set RESULT_CITY with a result
        // intent.
        shadowOf(cities).performItemClick(0);
        assertEquals(SwitchCityActivity.RESULT_CITY, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result is not routed back between separately built activities, so it is handed to
        // the fragment directly with request code 10101.
        local.onActivityResult(10101, SwitchCityActivity.RESULT_CITY, result);
        assertEquals("西宁市", city.getText().toString());
        // the tab takes the city's name, the list the city's news
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("西宁市"));
        // The local list uses the recyclerView id, not recycler_view; the picked city's news fills
        // exactly 4 rows.
        waitFor(() -> rows(local, R.id.recyclerView) == 4);
    }

    @Test
    public void searchShowsTheNewsWhoseTitleHoldsTheWords() throws Exception {
        // The search screen runs on its own, without the home.
        TMNewsSearchActivity search = Robolectric.buildActivity(TMNewsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("新能源");
        search.findViewById(R.id.search).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Only one news title on the server holds these words, so the result list must reach
        // exactly one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void bottomTabLoadsItsPlateAtOnceAndMoreAtItsEnd() throws Exception {
        // The url extra names the fragment class to host in fragment_container, and plate_id 101
        // chooses its plate.
        MainActivity activity = launch(new Intent().putExtra("url", TMNewsBottomFragment.class.getName()).putExtra("plate_id", 101));
        Fragment bottom = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The bottom tab hosts its plate page as a child fragment; wait until the child exists and
        // its list has rows.
        waitFor(() -> !bottom.getChildFragmentManager().getFragments().isEmpty()
                && rows(bottom.getChildFragmentManager().getFragments().get(0), R.id.recycler_view) > 0);
        // scrolled to its end, the page loads the last plate's next page (7 news of 1011, 5 a page)
        RecyclerView list = bottom.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The count before scrolling is the first page of the last plate plus any other rows.
        int before = list.getAdapter().getItemCount();
        // A large scroll reaches the end of the list, which triggers the next-page request.
        list.scrollBy(0, 100000);
        // The second page of plate 1011 holds the remaining 7 - 5 = 2 news, so the count grows by
        // exactly 2.
        waitFor(() -> list.getAdapter().getItemCount() == before + 2);
    }

    @Test
    public void plateMoreHostsTheSubChannelsOfThePlate() throws Exception {
        // Here plate_id is passed as the string "104", and the title extra becomes the screen
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMNewsServiceMoreActivity.class)
                .putExtra("title", "服务").putExtra("url", NewsSubMainSingleFragment.class.getName()).putExtra("plate_id", "104");
        Activity more = Robolectric.buildActivity(TMNewsServiceMoreActivity.class, intent).setup().get();
        assertEquals("服务", ((TextView) more.findViewById(R.id.title)).getText().toString());
        // The indicator may not exist until the sub-channels load, hence the null check; plate 104
        // has two sub-channel tabs.
        waitFor(() -> more.findViewById(R.id.magic_indicator) != null
                && texts(more.findViewById(R.id.magic_indicator)).size() == 2);
    }

    @Test
    public void tagBrowserOpensOnTheNamedTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("tag_name", "服务");
        Activity tags = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        ViewPager pager = tags.findViewById(R.id.news_view_pager);
        // The pager must open on index 1, the position of the named tag.
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
    }

    /** The home's manage button, and the channel editor it starts, once its grid shows. */
    static TMNewsManage2Activity openEditor(MainActivity activity) throws InterruptedException {
        // The manage button is tapped only after the tabs have loaded, so the editor receives the
        // full channel list.
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).contains("体育"));
        activity.findViewById(R.id.manage).performClick();
        // The editor is started for a result; its intent is popped and used to build the editor.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        TMNewsManage2Activity editor = Robolectric.buildActivity(TMNewsManage2Activity.class, edit).setup().get();
        RecyclerView grid = editor.findViewById(R.id.recycler);
        // More than five children means the header and channel cells have been laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 5);
        return editor;
    }

    @Test
    public void channelEditorPicksAChannelAndTheHomeFollows() throws Exception {
        MainActivity activity = launch(new Intent());
        TMNewsManage2Activity editor = openEditor(activity);
        RecyclerView grid = editor.findViewById(R.id.recycler);
        // the fourth of my channels (after the header)
        grid.getChildAt(4).findViewById(R.id.tv).performClick();
        // Tapping a channel outside edit mode finishes with RESULT_OK and the tapped position.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(3, result.getIntExtra("click_position", -1));
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The result is handed to the home fragment with request code 0x01, and the home moves its
        // pager to that position.
        home.onActivityResult(0x01, Activity.RESULT_OK, result);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.news_view_pager)).getCurrentItem());
    }

    @Test
    public void channelEditorSavesARemovedChannelAndTheHomeRebuildsItsTabs() throws Exception {
        MainActivity activity = launch(new Intent());
        TMNewsManage2Activity editor = openEditor(activity);
        RecyclerView grid = editor.findViewById(R.id.recycler);
        // The header's edit button switches the grid into edit mode, where tapping a channel moves
        // it out of my channels.
        grid.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The scan starts after the header and taps the first cell whose text is 体育.
        for (int i = 1; i < grid.getChildCount(); i++) {
            TextView channel = grid.getChildAt(i).findViewById(R.id.tv);
            if (channel != null && "体育".contentEquals(channel.getText())) {
                channel.performClick();
                break;
            }
        }
        // The first eight texts cover the header and my channels, so 体育 leaving them means it has
        // moved out; subList needs at least eight texts.
        waitFor(() -> !texts(grid).subList(0, 8).contains("体育"));
        // The second edit tap leaves edit mode, and the channel list is stored.
        grid.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        waitFor(() -> {
            // Wait until the stored channels of type 1 list 体育 among the recommended channels.
            for (PCategory.Category c : ChannelUtils.getChannelWarp(editor, 1).recommendChannel) {
                if ("体育".equals(c.plateName)) {
                    return true;
                }
            }
            return false;
        });
        Thread.sleep(200);
        // Going back finishes the editor with is_edited set, because the channel list was changed.
        editor.onBackPressed();
        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(result.getBooleanExtra("is_edited", false));
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The edited result makes the home rebuild its tabs without the removed channel.
        home.onActivityResult(0x01, Activity.RESULT_OK, result);
        waitFor(() -> !texts(activity.findViewById(R.id.magic_indicator)).contains("体育"));
    }

    @Test
    public void integratedHomeShowsItsOwnChannels() throws Exception {
        // The url extra puts the integrated home in place of the default one; its own channel set
        // must appear in the indicator.
        MainActivity activity = launch(new Intent().putExtra("url", TMNewsMain3Fragment.class.getName()));
        waitFor(() -> texts(activity.findViewById(R.id.magic_indicator)).containsAll(java.util.Arrays.asList("综合", "专题", "图片")));
        activity.findViewById(R.id.frame_manager).performClick();
        // Its manage button starts the editor with type Integrat, not the default editor mode.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Integrat", edit.getStringExtra("type"));
    }
}
