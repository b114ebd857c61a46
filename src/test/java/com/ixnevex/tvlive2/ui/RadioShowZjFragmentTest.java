/*
 * Opens the radio screen through TvTest and waits until the station pager has two pages and the
 * first station's timeline has five programmes. The tests click the play button or a timeline
 * row's button. They then check the shared MusicPlayer's queue, its playing index and the current
 * music id, together with the play button's icon resource and the cover's status. TvTest.finish
 * runs after each test to close the screen and reset the time zone.
 */
package com.ixnevex.tvlive2.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.TvTest;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1600dp tall screen is used because rows are found with findViewHolderForAdapterPosition, which
 * only returns rows that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RadioShowZjFragmentTest {
    private RadioShowZjFragment fragment;
    private ViewPager pager;
    private ImageView play;
    /**
     * The player is a singleton shared by every test. TvTest.open pauses it, but the queue left by
     * an earlier test is not cleared here.
     */
    private MusicPlayer player = MusicPlayer.getInstance();

    @Before
    public void openTheHomesRadioScreen() throws Exception {
        fragment = TvTest.open("RadioDetailsNewFragment");
        pager = fragment.getView().findViewById(R.id.radio_viewPager);
        play = fragment.getView().findViewById(R.id.image_play_radio);
        // Station and programme data come from the server asynchronously, so setup waits for both
        // counts before any test clicks.
        TvTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && timeline().getAdapter().getItemCount() == 5);
    }

    @After
    public void close() {
        TvTest.finish();
    }

    /**
     * The timeline is the root view of the first child fragment. While that fragment has no view
     * yet, an empty RecyclerView is returned instead of null.
     */
    private RecyclerView timeline() {
        View page = fragment.getChildFragmentManager().getFragments().isEmpty() ? null : fragment.getChildFragmentManager().getFragments().get(0).getView();
        return page == null ? new RecyclerView(fragment.getContext()) : (RecyclerView) page;
    }

    /**
     * Reads the resource id that Robolectric recorded for the play button's current drawable, so
     * the icon can be compared with R.mipmap ids.
     */
    private int icon() {
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playAndPauseTheStationWithTheTurningCover() throws Exception {
        // Everything before the first "00:00", where the timeline begins, is the station text
        // shown above it.
        assertEquals("新闻广播\n新闻广播\n交通广播\n", TvTest.texts(fragment.getView()).split("00:00")[0]);
        play.performClick();
        TvTest.waitFor(() -> icon() == R.mipmap.tv_live2_stop);
        assertEquals("radio_11", player.getMusic(player.getPlayingIndex()).getMusicId());
        assertTrue(player.isPlaying());
        // Playing sets the cover's status to 1 and pausing sets it to 2.
        assertEquals(1, ((AlbumCoverView) fragment.getView().findViewById(R.id.albumCover)).getStatus());

        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.tv_live2_play, icon());
        assertEquals(2, ((AlbumCoverView) fragment.getView().findViewById(R.id.albumCover)).getStatus());
    }

    @Test
    public void switchingStationPlaysTheNewOne() throws Exception {
        play.performClick();
        // Moving the pager to station 2 while playing switches playback to radio_12 without
        // another click.
        pager.setCurrentItem(1);
        TvTest.waitFor(() -> player.isPlaying() && "radio_12".equals(player.getMusic(player.getPlayingIndex()).getMusicId()));
        assertEquals(R.mipmap.tv_live2_stop, icon());
    }

    @Test
    public void switchingStationDuringAReplayPlaysTheNewOne() throws Exception {
        // Row 1's button starts a replay. The stop icon appearing means playback has begun.
        timeline().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> icon() == R.mipmap.tv_live2_stop);
        pager.setCurrentItem(1);
        TvTest.waitFor(() -> player.isPlaying() && "radio_12".equals(player.getMusic(player.getPlayingIndex()).getMusicId()));
    }

    @Test
    public void aProgrammeOfTheDayPlaysItsReplayThenLive() throws Exception {
        timeline().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> icon() == R.mipmap.tv_live2_stop);
        // A replay loads one queue entry for each of the five programmes and plays the clicked
        // row's index. The row is then labelled "回听中".
        assertEquals(5, player.getMusicList().size());
        assertEquals(1, player.getPlayingIndex());
        assertTrue(TvTest.texts(timeline()).contains("新闻早班车\n回听中"));

        // With the clock set to about 13:00 by TvTest.open, the test expects row 2 to go back to
        // the live station, radio_11.
        timeline().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> "radio_11".equals(player.getMusic(player.getPlayingIndex()).getMusicId()) && player.isPlaying());
    }
}
