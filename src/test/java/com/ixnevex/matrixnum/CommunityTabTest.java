/*
 * Opens the home screen on its community tab for a chosen member and checks what the tab loads and
 * what its publish menu allows. openTab starts the replacement server as that member and waits
 * until the pager holds two columns. publish taps the menu button, waits for the popup, taps one
 * entry and returns the next activity started. The tests cover the circle list and posts,
 * recording a short video through to the publish screen, opening the short-video feed at a tapped
 * row, registering a community, and the toast shown for an account under review, with await
 * polling for each asynchronous result.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.pelnelix.ventures.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab: its columns, circles and topics, and the publish menu's checks. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {
    /**
     * Set by openTab and read by publish and the tests, so openTab has to run first.
     */
    private MainActivity home;

    @Before
    public void grantPermissions() {
        // Granted before each test so that the screens' checks for camera, location, audio and
        // storage permissions pass.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ViewPager openTab(int memberId) throws Exception {
        MatrixTests.startAs(memberId);
        // The intent action and the url extra, which names a fragment class, are used as they
        // stand to open the home screen on the community tab.
        home = Robolectric.buildActivity(MainActivity.class, new Intent("com.pelnelix.ventures.find.normal")
                .putExtra("url", "com.ixnevex.matrixnum.ui.ShortVideoListFragment")).setup().get();
        ViewPager pager = home.findViewById(R.id.community_viewPager);
        // The tests take child 0 as the posts column and child 1 as the short-video column.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        return pager;
    }

    /** Taps publish and picks an entry of the menu that opens for the two columns. */
    private Intent publish(int entry) throws Exception {
        home.findViewById(R.id.image_menu).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Taps the entry by its id inside the popup's content view.
        menu.getContentView().findViewById(entry).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array holder
        // from inside the condition; an array is used because a lambda cannot assign a local
        // variable.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void columnsCirclesAndTopicsShowAndAShortVideoIsRecordedForPublishing() throws Exception {
        ViewPager pager = openTab(MatrixTests.USER_WITH_COMMUNITY);
        RecyclerView circles = home.findViewById(R.id.water_recycler);
        // The five circles are already bound right after setup, so this count is not awaited.
        assertEquals(5, circles.getAdapter().getItemCount());
        RecyclerView posts = (RecyclerView) pager.getChildAt(0);
        await(() -> posts.getAdapter().getItemCount() >= 2);

        Intent record = publish(R.id.linear_short);
        assertEquals(CreateShortVideoActivity.class.getName(), record.getComponent().getClassName());
        CreateShortVideoActivity recorder = Robolectric.buildActivity(CreateShortVideoActivity.class, record).setup().get();
        // Tapping done before anything is recorded only shows a toast.
        recorder.findViewById(R.id.btn_done).performClick();
        await(() -> "请先拍摄视频".equals(ShadowToast.getTextOfLatestToast()));
        // Two taps start and then stop a recording, so the next done has a file to pass on.
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_done).performClick();
        Intent[] push = new Intent[1];
        await(() -> (push[0] = shadowOf(recorder).getNextStartedActivity()) != null);
        assertEquals(PushShortActivity.class.getName(), push[0].getComponent().getClassName());
        // The publish screen receives the path of a recorded file that exists on disk.
        assertTrue(new File(push[0].getStringExtra("filePath")).exists());
    }

    @Test
    public void shortVideoRowOpensTheFeedOnItOverTheColumnsList() throws Exception {
        // a second short video, published on the server: the row tapped, the last, is the older one
        MatrixTests.fetchText(MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY).baseUrl()
                + "api/matrix/short/add?user_id=1001&video_title=river&video_src=http://video/river.mp4");
        // Child 1 is the short-video column, which after the extra upload holds at least two rows.
        RecyclerView shorts = (RecyclerView) openTab(MatrixTests.USER_WITH_COMMUNITY).getChildAt(1);
        await(() -> shorts.getAdapter().getItemCount() >= 2);
        int last = shorts.getAdapter().getItemCount() - 1;
        MatrixPagesTest.row(shorts, last).performClick();
        // The feed opens at the same index as the tapped row.
        assertEquals(last, MatrixTests.feedIndex(MatrixTests.awaitStarted(home)));
    }

    @Test
    public void publishingNeedsARegisteredCommunityThatMayPublish() throws Exception {
        // Member 3003 has no community, so the menu button opens a registration dialog instead of
        // the popup.
        openTab(3003);
        home.findViewById(R.id.image_menu).performClick();
        AlertDialog register = (AlertDialog) ShadowDialog.getLatestDialog();
        register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReplacementServer server = ReplacementServer.start();
        // Polls the server's id endpoint until registration has produced a matrixId.
        await(() -> MatrixTests.fetchText(server.baseUrl() + "api/matrix/id?user_id=3003").contains("matrixId"));
        // The sleep and idle give the app's own registration response time to arrive and its
        // callback time to run, before publishing is tried.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MicrographicsActivity.class.getName(), publish(R.id.linear_img_text).getComponent().getClassName());

        // Member 1002's account is under review, so the short-video entry shows a toast and starts
        // nothing.
        openTab(1002);
        home.findViewById(R.id.image_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_short).performClick();
        await(() -> "您的社区账号正在审核中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
