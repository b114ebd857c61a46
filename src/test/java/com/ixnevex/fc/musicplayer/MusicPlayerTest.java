/*
 * Exercises the MusicPlayer singleton under Robolectric's media player shadow, after TvTest.start.
 * The first test plays, pauses, resumes and switches across a two-item list, recording every
 * status and track change through listeners, and then checks the floating view's label and its
 * tap-to-pause. The second test registers a load failure for one address and checks that playing
 * it leaves neither playback nor the play service running. Both tests call initialize with a
 * freshly set-up activity before getInstance.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.TvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * The title is a fixed prefix plus the id, and the floating view's label ends with it (id "2"
     * gives the prefix followed by 2).
     */
    private static Music music(String id, String url) {
        Music music = new Music();
        music.setMusicId(id);
        music.setTitle("节目" + id);
        music.setUrl(url);
        return music;
    }

    @Test
    public void playsPausesResumesAndSwitchesThroughTheList() throws Exception {
        TvTest.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        MusicPlayer.initialize(activity);
        MusicPlayer player = MusicPlayer.getInstance();
        List<Integer> statuses = new ArrayList<>();
        List<String> changes = new ArrayList<>();
        player.registerStatusChangeListener(statuses::add);
        player.registerMusicChangeListener((position, total) -> changes.add(position + "/" + total));
        player.setMusicList(Arrays.asList(music("1", "http://127.0.0.1/tv/media/a.mp3"), music("2", "http://127.0.0.1/tv/media/b.mp3")));

        player.play(0);
        player.showFloatingView(activity);
        // Idling runs the player's posted work before isPlaying is read.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        // Replaying the paused index 0 resumes it, which records PLAYING with no PREPARING;
        // play(1) then prepares the second item.
        player.play(0);
        player.play(1);
        ShadowLooper.idleMainLooper();
        // The first play gives PREPARING and PLAYING, the pause gives PAUSE, the resume gives
        // PLAYING, and the switch to index 1 gives PREPARING and PLAYING again.
        assertEquals(Arrays.asList(MusicPlayer.STATUS_PREPARING, MusicPlayer.STATUS_PLAYING, MusicPlayer.STATUS_PAUSE,
                MusicPlayer.STATUS_PLAYING, MusicPlayer.STATUS_PREPARING, MusicPlayer.STATUS_PLAYING), statuses);
        // Position/total is recorded only when the index changes: "0/2" on the first play and
        // "1/2" on the switch; resuming index 0 adds nothing.
        assertEquals(Arrays.asList("0/2", "1/2"), changes);
        assertEquals("2", player.getMusic(player.getPlayingIndex()).getMusicId());

        // the floating view shows the programme and pauses it on a tap
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The floating view is taken as the last child of the content view, where showFloatingView
        // added it. Its text is a pause or play glyph followed by the playing title.
        View floating = content.getChildAt(content.getChildCount() - 1);
        assertEquals("❚❚ 节目2", ((TextView) floating).getText().toString());
        floating.performClick();
        assertFalse(player.isPlaying());
        assertEquals("▶ 节目2", ((TextView) floating).getText().toString());
    }

    @Test
    public void anAddressThatCantPlayStops() throws Exception {
        TvTest.start();
        MusicPlayer.initialize(Robolectric.setupActivity(Activity.class));
        // Makes the shadow throw this IOException when the address is set as the data source, so
        // play(0) takes the failure path.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/missing.mp3"), new IOException("no such file"));
        MusicPlayer.getInstance().setMusicList(Arrays.asList(music("3", "http://127.0.0.1/missing.mp3")));
        MusicPlayer.getInstance().play(0);
        assertFalse(MusicPlayer.getInstance().isPlaying());
        // A failed load must stop both the playback and the play service.
        assertFalse(MusicPlayer.getInstance().isRunningPlayService());
    }
}
