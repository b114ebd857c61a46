/*
 * For each of the two TV screens, plays the channel, enters full screen and leaves it again, once
 * with the BACK key and once with the full-screen player's back arrow. playFullScreen drives a
 * screen into playing, landscape full screen. assertBackOnThePortraitPage then checks what must
 * hold afterwards: still playing, the small player current again, portrait orientation and an
 * activity that is not finishing. Each loop pass finishes its screen before opening the next, and
 * close finishes whatever is left after a test.
 */
package com.ixnevex.tvlive2.ui;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnevex.tvlive2.TvTest;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Both TV screens: leaving full screen by BACK or by the player's back arrow returns to the portrait page, still playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TvFullScreenTest {
    /**
     * These are the names passed to TvTest.open. Both screens hold a TvPlayer under R.id.tvPlayer,
     * so the helpers serve both.
     */
    private static final String[] SCREENS = {"TvShowDetailsFragment", "TvShowZjFragment"};

    @After
    public void close() {
        TvTest.finish();
    }

    /** Opens the screen, plays its channel and enters full screen; returns the small player. */
    private static TvPlayer playFullScreen(Fragment fragment) throws Exception {
        TvPlayer player = fragment.getView().findViewById(R.id.tvPlayer);
        // Start is pressed only once the sharpness label has text.
        TvTest.waitFor(() -> ((TextView) player.findViewById(R.id.tv_sharpness)).length() > 0);
        player.findViewById(R.id.start).performClick();
        TvTest.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        player.getFullscreenButton().performClick();
        // getScreenState is true while full screen, and the activity must have asked for
        // landscape.
        assertTrue(player.getScreenState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fragment.getActivity().getRequestedOrientation());
        return player;
    }

    private static void assertBackOnThePortraitPage(Fragment fragment, TvPlayer player) throws Exception {
        TvTest.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        // Full screen plays in a separate player, so getCurrentPlayer returning the small one
        // means the full-screen copy is gone.
        assertSame(player, player.getCurrentPlayer());
        assertFalse(player.getScreenState());
        assertFalse(fragment.getActivity().isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fragment.getActivity().getRequestedOrientation());
    }

    @Test
    public void backLeavesFullScreenFirst() throws Exception {
        for (String screen : SCREENS) {
            Fragment fragment = TvTest.open(screen);
            TvPlayer player = playFullScreen(fragment);
            // Both press and release are dispatched. The activity must stop at leaving full screen
            // rather than finishing, which the later isFinishing check confirms.
            fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertBackOnThePortraitPage(fragment, player);
            TvTest.finish();
        }
    }

    @Test
    public void theBackArrowLeavesFullScreenToPortrait() throws Exception {
        for (String screen : SCREENS) {
            Fragment fragment = TvTest.open(screen);
            // After this call getCurrentPlayer is the full-screen copy, and its back arrow is the
            // one pressed next.
            TvPlayer player = playFullScreen(fragment);
            ((TvPlayer) player.getCurrentPlayer()).getBackButton().performClick();
            assertBackOnThePortraitPage(fragment, player);
            TvTest.finish();
        }
    }
}
