/*
 * Opens the TV show list for station 1 and taps its programmes and album headers, checking where
 * each tap leads. Audio goes into the shared MusicPlayer with a floating view added to the
 * activity; video opens VideoDyItem2Activity with the ids to show. openShowList builds the
 * activity before each test and waits for its five rows. startedFeed asserts that the next started
 * activity is the feed and returns its intent.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.TvTest;
import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.xw.tvlive2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV show list's programmes and albums through StartVideoDetailUtil: audio plays in the shared player, video opens the feed. */
@RunWith(RobolectricTestRunner.class)
public class StartVideoDetailUtilTest {
    private ShowListActivity activity;
    private RecyclerView list;

    @Before
    public void openShowList() throws Exception {
        TvTest.start();
        Intent intent = new Intent().putExtra("show_type", "tv").putExtra("show_id", 1);
        activity = Robolectric.buildActivity(ShowListActivity.class, intent).setup().get();
        list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout).getView();
        TvTest.waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    /** The shared player's floating view in the activity, or null. */
    private View floatingView() {
        // Takes the last child of the content frame and accepts it only if it is a TextView. Any
        // other last child yields null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? last : null;
    }

    private Intent startedFeed() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDyItem2Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void anAudioProgrammePlaysWithItsFloatingView() throws Exception {
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        TvTest.waitFor(() -> MusicPlayer.getInstance().isPlaying() && floatingView() != null);
        assertEquals("1003", MusicPlayer.getInstance().getMusic(0).getMusicId());
        // The floating text must end with the programme's title.
        assertTrue(((TextView) floatingView()).getText().toString().endsWith("今日说法 音频版"));
    }

    @Test
    public void aVideoProgrammeOpensTheFeedOnIt() {
        // Row 1 is the first album's first programme, a video, so the feed opens on that single
        // id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertArrayEquals(new int[]{1001}, startedFeed().getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY));
    }

    @Test
    public void anAlbumPlaysItsAudioOrOpensTheFeedOnItsVideos() throws Exception {
        // Row 3 is the second album's header. Its more button plays the album's audio, starting
        // with id 1003.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_more).performClick();
        TvTest.waitFor(() -> MusicPlayer.getInstance().isPlaying() && "1003".equals(MusicPlayer.getInstance().getMusic(0).getMusicId()));

        // Row 0's more button opens the feed on both of the first album's videos in list order.
        // The show list must stay open beneath it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_more).performClick();
        // peekNextStartedActivity leaves the intent in place, so startedFeed can still consume it
        // below.
        TvTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(new int[]{1001, 1002}, startedFeed().getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY));
        assertFalse(activity.isFinishing());
    }
}
