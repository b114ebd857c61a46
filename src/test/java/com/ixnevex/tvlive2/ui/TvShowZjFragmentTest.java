/*
 * Tests the tabbed TV screen, where each channel is a ViewPager page named on a magic_indicator
 * tab and one shared player plays the current page's channel. openTheTabbedTvScreen waits for
 * three pages and an eleven-entry timeline on the first page. timeline() looks that list up again
 * on every call, so waits keep working once the page view exists. The tests cover tab switching,
 * replay and live from the timeline, and recovery after a player error.
 */
package com.ixnevex.tvlive2.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.tvlive2.TvTest;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TvShowZjFragmentTest {
    private TvShowZjFragment fragment;
    private ViewPager pager;
    private TvPlayer player;

    @Before
    public void openTheTabbedTvScreen() throws Exception {
        fragment = TvTest.open("TvShowZjFragment");
        pager = fragment.getView().findViewById(R.id.viewPager);
        player = fragment.getView().findViewById(R.id.tvPlayer);
        TvTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && timeline().getAdapter().getItemCount() == 11);
    }

    @After
    public void close() {
        TvTest.finish();
    }

    private RecyclerView timeline() {
        // Reads program_recycler from the first child fragment's view. With no child fragment or
        // no view yet, it returns a new RecyclerView instead of null.
        View page = fragment.getChildFragmentManager().getFragments().isEmpty() ? null : fragment.getChildFragmentManager().getFragments().get(0).getView();
        return page == null ? new RecyclerView(fragment.getContext()) : page.findViewById(R.id.program_recycler);
    }

    @Test
    public void eachChannelIsATabAndSwitchingPlaysIt() throws Exception {
        assertEquals("综合频道\n新闻频道\n影视频道\n", TvTest.texts(fragment.getView().findViewById(R.id.magic_indicator)));
        // Page 2's channel has only a url, so switching to it plays that live stream at once.
        pager.setCurrentItem(2);
        TvTest.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        // a channel with only a url plays it
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv3/live.m3u8"));
        pager.setCurrentItem(1);
        // The second child fragment must be a ShowH5Fragment, and the player must move to the
        // second channel's standard stream.
        Fragment chat = fragment.getChildFragmentManager().getFragments().get(1);
        assertTrue(chat instanceof ShowH5Fragment);
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv2/sd.m3u8"));
    }

    @Test
    public void aProgrammeOfTheTimelinePlaysItsReplayThenLive() throws Exception {
        // Timeline row 1's button starts a replay with a numeric file name and marks that row as
        // being replayed.
        timeline().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> TvTest.texts(timeline()).contains("朝闻天下\n回看中"));
        assertTrue(TvTest.url(player), TvTest.url(player).matches(".*/tv/media/tv1/\\d+\\.m3u8"));
        // Row 3 is the noon programme. Its button takes the player back to the first channel's
        // live stream.
        timeline().findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> TvTest.texts(timeline()).contains("午间新闻\n直播中"));
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv1/live.m3u8"));
    }

    @Test
    public void aPlayerErrorReloadsTheChannelsAndPlaysTheFirst() throws Exception {
        player.setUp("", false, null);
        player.startPlayLogic();
        TvTest.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        // After the error the channels are loaded again: the pager still has three pages, and the
        // first channel's standard stream plays.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv1/sd.m3u8"));
    }
}
