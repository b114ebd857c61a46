package com.ixnevex.tvlive2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.pelnelix.ventures.MainActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.assertTrue;

/** The TV tests' setup: the replacement server, an audio output for MediaPlayer, waiting for answers, screen text. */
public class TvTest {
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    public static void start() throws Exception {
        ReplacementServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Opens a screen through the launcher's find.normal host by its class name, at about 13:00 local time. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(String screen) throws Exception {
        start();
        middayToday();
        MusicPlayer.getInstance().pause();
        Intent intent = new Intent("com.pelnelix.ventures.find.normal").putExtra("url", "com.ixnevex.tvlive2.ui." + screen);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(controller);
        return (T) controller.get().getSupportFragmentManager().findFragmentById(com.pelnelix.ventures.R.id.fragment_container);
    }

    /** Closes what the test opened and gives the machine its clock back. */
    public static void finish() {
        for (ActivityController<MainActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        TimeZone.setDefault(null);
    }

    /** Puts this machine's clock at about 13:00 local time, so a day's programmes are past, live and to come. */
    private static void middayToday() {
        int offset = 13 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** The address the video player was last set up with. */
    public static String url(View player) throws Exception {
        Field url = GSYBaseVideoPlayer.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(player);
    }

    /** Runs the main looper until the server's answers have arrived and done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertTrue(done.getAsBoolean());
    }

    /** The visible text under a view, one line each, laid out at 1080 x 1920. */
    public static String texts(View view) {
        if (view.getParent() == null || view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
        }
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
