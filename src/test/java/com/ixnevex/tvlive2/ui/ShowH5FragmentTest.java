/*
 * Tests the chat channel page, ShowH5Fragment, that sits second in the TV and radio tabbed
 * screens. It checks the room URL the WebView loads, how logging in reloads that URL with the
 * member's fields, and that the "tmObj" bridge gives out the user only while the WebView is on the
 * room's page. The radio version's schedule sheet is driven by picking days and rows, checking the
 * row labels and the MusicPlayer queue. Screens are opened with TvTest.open, and TvTest.finish
 * closes them after each test.
 */
package com.ixnevex.tvlive2.ui;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.TvTest;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1600dp height lets the sheet's programme rows be laid out, so they can be found by adapter
 * position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShowH5FragmentTest {

    @After
    public void close() {
        TvTest.finish();
    }

    /** The second channel of the tabbed screen, a chat channel whose page is ShowH5Fragment. */
    private ShowH5Fragment openChatChannel(String screen, int pagerId) throws Exception {
        LazyFragment fragment = TvTest.open(screen);
        TvTest.waitFor(() -> fragment.getChildFragmentManager().getFragments().size() > 1);
        ((ViewPager) fragment.getView().findViewById(pagerId)).setCurrentItem(1);
        return (ShowH5Fragment) fragment.getChildFragmentManager().getFragments().get(1);
    }

    /**
     * Depth-first search that returns the first WebView under view, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theChannelPageReloadsWithTheMemberOnLogin() throws Exception {
        ShowH5Fragment page = openChatChannel("TvShowZjFragment", R.id.viewPager);
        WebView web = webView(page.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tv/room?show_id=2"));
        assertNotNull(shadowOf(web).getJavascriptInterface("tmObj"));
        assertTrue(TvTest.texts(page.getView()).startsWith("新闻频道\n"));

        TMUser user = new TMUser();
        user.setMember_id(7);
        user.setMember_name("reader");
        TMSharedPUtil.saveTMUser(page.getContext(), user);
        // Logging in reloads the room URL with member_id and username appended. avatar reads
        // "null" because this user has none set.
        TMLoginManager.notifyLogin();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tv/room?show_id=2&member_id=7&username=reader&avatar=null"));
    }

    @Test
    public void theRadioSheetListsTheDaysRadioProgrammesAndPlaysAReplay() throws Exception {
        ShowH5Fragment page = openChatChannel("RadioShowZjFragment", R.id.radio_viewPager);
        page.getView().findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programmes = sheet.findViewById(R.id.show_recycler);
        // The sheet loads the programmes asynchronously, so the test waits for all four rows.
        TvTest.waitFor(() -> programmes.getAdapter().getItemCount() == 4);
        ListView days = sheet.findViewById(R.id.listview_day);
        // Index of today counted from Monday, as the day list is ordered. (today + 1) % 7 is
        // tomorrow, except on Sunday (6), where it wraps to this week's Monday (0). That day is
        // past, which is why its first row reads "回听" instead of "待播".
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        shadowOf(days).performItemClick((today + 1) % 7);
        TvTest.waitFor(() -> TvTest.texts(programmes).startsWith("00:00\n路况回顾\n" + (today == 6 ? "回听" : "待播") + "\n"));
        shadowOf(days).performItemClick(today);
        // At about 13:00 today the 00:00 programme is past and the 07:00 programme is the one
        // playing.
        TvTest.waitFor(() -> TvTest.texts(programmes).startsWith("00:00\n路况回顾\n回听\n07:00\n早高峰路况\n正在播放\n"));

        // Clicking the past row queues the day's four programmes and plays index 0 at once, before
        // the label turns to "回听中".
        programmes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_butoom).performClick();
        MusicPlayer player = MusicPlayer.getInstance();
        assertEquals(4, player.getMusicList().size());
        assertEquals(0, player.getPlayingIndex());
        assertTrue(player.isPlaying());
        TvTest.waitFor(() -> TvTest.texts(programmes).startsWith("00:00\n路况回顾\n回听中\n"));

        // the live row goes back to the station and the replay is no longer marked
        programmes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> "radio_12".equals(player.getMusic(player.getPlayingIndex()).getMusicId()) && TvTest.texts(programmes).startsWith("00:00\n路况回顾\n回听\n"));
    }

    @Test
    public void onlyTheRoomsOwnPagesGetTheMember() throws Exception {
        ShowH5Fragment page = openChatChannel("TvShowZjFragment", R.id.viewPager);
        WebView web = webView(page.getView());
        TMUser user = new TMUser();
        user.setMember_id(7);
        user.setToken("secret");
        TMSharedPUtil.saveTMUser(page.getContext(), user);
        Object bridge = shadowOf(web).getJavascriptInterface("tmObj");
        // setAccessible lets the method be invoked even if the bridge's class itself is not
        // public.
        Method getTMUser = bridge.getClass().getMethod("getTMUser");
        getTMUser.setAccessible(true);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The bridge checks the URL last reported through doUpdateVisitedHistory. On the room URL
        // it returns the stored user, token included, and on any other URL it returns an empty
        // string.
        client.doUpdateVisitedHistory(web, shadowOf(web).getLastLoadedUrl(), false);
        assertTrue(((String) getTMUser.invoke(bridge)).contains("secret"));
        client.doUpdateVisitedHistory(web, "https://other.example/page", false);
        assertEquals("", getTMUser.invoke(bridge));
    }
}
