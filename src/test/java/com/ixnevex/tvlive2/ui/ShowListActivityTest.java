/*
 * Opens the TV show list for station 1 and checks that its rows show each album's header with its
 * programmes. It also checks that tapping the audio programme loads it into the shared music
 * player. Without a station id the activity closes with an error toast.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixnevex.tvlive2.TvTest;
import com.xw.tvlive2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowListActivityTest {

    @Test
    public void showsTheStationsAlbumsWithTheirProgrammes() throws Exception {
        TvTest.start();
        // These are the same extras the TV screen's menu button sends: type "tv" and station id 1.
        Intent intent = new Intent().putExtra("show_type", "tv").putExtra("show_id", 1);
        ShowListActivity activity = Robolectric.buildActivity(ShowListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout).getView();
        // The five rows are an album header with two programmes, then a second header with one
        // programme.
        TvTest.waitFor(() -> list.getAdapter().getItemCount() == 5);

        assertEquals("新闻联播\n更多\n新闻联播 精编版\n2026-12-16\n新闻联播 周末版\n2026-12-14\n今日说法\n更多\n今日说法 音频版\n2026-12-15\n",
                TvTest.texts(list));
        // an audio programme goes into the shared player before its page opens
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Position 4 is the only audio programme. Its id must land at index 0 of the player's
        // list.
        assertEquals("1003", com.ixnevex.fc.musicplayer.MusicPlayer.getInstance().getMusic(0).getMusicId());
    }

    @Test
    public void aMissingStationIsAnError() {
        // show_id is left out. The activity must treat that as a parameter error and finish at
        // once.
        ShowListActivity activity = Robolectric.buildActivity(ShowListActivity.class, new Intent().putExtra("show_type", "tv")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
