/*
 * Tests the single-station TV screen: its station list, the day's timeline, the player's sharpness
 * menu, sharing and full screen, the programme sheet with its day picker, and the menu link to the
 * show list. openTheTvScreen opens the screen fresh before each test and waits until three
 * stations and an eleven-entry timeline are shown; close finishes it afterwards. Playback is
 * checked through the player's url and its GSY state constants.
 */
package com.ixnevex.tvlive2.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.tvlive2.TvTest;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xw.tvlive2.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TvShowDetailsFragmentTest {
    private TvShowDetailsFragment fragment;
    private RecyclerView stations;
    private TvPlayer player;

    @Before
    public void openTheTvScreen() throws Exception {
        fragment = TvTest.open("TvShowDetailsFragment");
        stations = fragment.getView().findViewById(R.id.recycler_station);
        player = fragment.getView().findViewById(R.id.tvPlayer);
        // The timeline is looked up inside the condition because it may not exist yet. The null
        // check keeps the wait going until it appears.
        TvTest.waitFor(() -> {
            RecyclerView timeline = fragment.getView().findViewById(R.id.program_recycler);
            return stations.getAdapter().getItemCount() == 3 && timeline != null && timeline.getAdapter().getItemCount() == 11;
        });
    }

    @After
    public void close() {
        TvTest.finish();
    }

    @Test
    public void showsTheFirstStationAndItsTimelineFromTheServer() throws Exception {
        String screen = TvTest.texts(fragment.getView());
        // The screen text is passed as the assertion message, so a mismatch prints everything
        // shown. It must begin with the play label, the first station, the list title and a first
        // entry marked for replay.
        assertTrue(screen, screen.startsWith("播放\n综合频道\n节目列表\n00:00\n夜间剧场\n回看\n"));
        // The noon entry carries the live label and the 14:00 entry the upcoming label.
        assertTrue(screen, screen.contains("12:00\n午间新闻\n直播中\n14:00\n下午剧场\n待播\n"));
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv1/sd.m3u8"));
        // The first station's standard stream is loaded but not started, so the state is still
        // NORMAL.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void aTappedStationPlaysWithItsWebPanel() throws Exception {
        stations.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The web panel is a child fragment placed in frame_web after the tap, so the test waits
        // for it before checking playback.
        TvTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentById(R.id.frame_web) != null);
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv2/sd.m3u8"));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("正在播放:新闻直播间", ((TextView) fragment.getView().findViewById(R.id.tv_show)).getText().toString());
        // Posting this string on the default EventBus must pause the station's playback, leaving
        // the state at PAUSE.
        EventBus.getDefault().post("stop_tv_original");
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    @Test
    public void thePlayerSwitchesSharpnessSharesAndGoesFullScreen() throws Exception {
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView sharpness = player.findViewById(R.id.tv_sharpness);
        assertEquals("标清", sharpness.getText().toString());
        sharpness.performClick();
        // The sharpness menu is a popup window, reached through the application shadow's latest
        // popup.
        ListView streams = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listView);
        // Item 1 switches the label to high definition and the url from sd to hd.
        shadowOf(streams).performItemClick(1);
        assertEquals("高清", sharpness.getText().toString());
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv1/hd.m3u8"));

        player.findViewById(R.id.image_share).performClick();
        // The share tap starts a chooser, so the real share intent sits in its EXTRA_INTENT extra.
        // Its text must end with the share link for tv_id 1.
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/tv/share?tv_id=1"));

        player.getFullscreenButton().performClick();
        // After the full-screen tap, getCurrentPlayer is the full-screen copy. Its back button
        // must hand control back to the small player.
        TvPlayer full = (TvPlayer) player.getCurrentPlayer();
        assertTrue(full.getScreenState());
        full.getBackButton().performClick();
        assertEquals(player, player.getCurrentPlayer());
    }

    @Test
    public void aProgrammePickedByDayPlaysItsReplayAndLiveComesBack() throws Exception {
        stations.findViewHolderForAdapterPosition(1).itemView.performClick();
        fragment.getView().findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programmes = sheet.findViewById(R.id.show_recycler);
        TvTest.waitFor(() -> programmes.getAdapter().getItemCount() == 5);
        ListView days = sheet.findViewById(R.id.listview_day);
        // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) onto a Monday-first index. For
        // example, Monday gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The next day's index wraps. On Sunday, 6 becomes 0, the Monday already past, so the
        // expected label then is replay instead of upcoming.
        shadowOf(days).performItemClick((today + 1) % 7);
        TvTest.waitFor(() -> TvTest.texts(programmes).startsWith("00:00\n新闻回放\n" + (today == 6 ? "回看" : "待播") + "\n"));
        // Going back to today's row shows the morning entries as replays and the noon programme as
        // now playing.
        shadowOf(days).performItemClick(today);
        TvTest.waitFor(() -> TvTest.texts(programmes).startsWith("00:00\n新闻回放\n回看\n08:00\n早间新闻\n回看\n12:00\n新闻直播间\n正在播放\n"));

        // Row 1 is the morning programme. Its button plays a replay whose url ends in a numeric
        // file name, and the row is marked as being replayed.
        programmes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_butoom).performClick();
        TvTest.waitFor(() -> TvTest.texts(programmes).contains("早间新闻\n回看中"));
        assertTrue(TvTest.url(player), TvTest.url(player).matches(".*/tv/media/tv2/\\d+\\.m3u8"));
        assertEquals("正在播放:早间新闻", ((TextView) fragment.getView().findViewById(R.id.tv_show)).getText().toString());

        // Row 2 is the current programme, so its button returns the player to the live stream and
        // relabels the row as live.
        programmes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_butoom).performClick();
        assertTrue(TvTest.url(player).endsWith("/tv/media/tv2/live.m3u8"));
        assertTrue(TvTest.texts(programmes).contains("新闻直播间\n直播中"));
    }

    @Test
    public void thePlayerShowsItsLiveBar() {
        // linear_time is expected visible as soon as the screen opens, with no tap.
        assertEquals(View.VISIBLE, player.findViewById(R.id.linear_time).getVisibility());
    }

    @Test
    public void theMenuOpensTheStationsShowList() {
        fragment.getView().findViewById(R.id.tv_menu).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The started intent must carry the same extras ShowListActivityTest opens the list with:
        // type tv and station id 1.
        assertEquals(ShowListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tv", started.getStringExtra("show_type"));
        assertEquals(1, started.getIntExtra("show_id", 0));
    }
}
