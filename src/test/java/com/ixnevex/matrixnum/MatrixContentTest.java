/*
 * Checks matrix screens against the replacement server's seeded data. On a matrix page, rows open
 * a video feed, a photo atlas or an article page. A member's manuscripts show their stored states,
 * and can be deleted or added. Registering a community names it after the member, and an unknown
 * matrix id brings a toast. Deleting a post on one's own page leaves the follow display as it was.
 * Helpers find a row by the text of one of its views after forcing a layout, wait for a page's
 * list to fill, and tap a titled row to capture the intent it starts.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the shipped data: what the matrix rows open, the manuscripts' states, a member's community and own page. */
@RunWith(RobolectricTestRunner.class)
public class MatrixContentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the decor view, so it works for any activity without a cast.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The laid out row of a list whose view of that id shows the text; null when none does. */
    private static View row(RecyclerView list, int id, String text) {
        // Forcing a measure and layout at 1080 by 6000 px makes the list bind child views for the
        // rows that fit that height; rows further down are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a view of that id are skipped, so rows of other types are passed
            // over.
            if (list.getChildAt(i).findViewById(id) != null && text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView page(PersonalMatrixActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and has at least one item.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the row of that title on a matrix's page: the screen it opens. */
    private static Intent open(int matrixId, String title) throws InterruptedException {
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, new Intent().putExtra("matrix_id", matrixId)).setup().get();
        // The titled row must lie within the laid-out height for the tap to happen.
        row(page(page), R.id.tv_title, title).performClick();
        // Returns the intent the row started without launching it; tests build the target activity
        // from it.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void videoAtlasAndArticleRowsOpenTheirContent() throws Exception {
        ReplacementServer server = MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // The video row of matrix 102 opens the feed, whose first page carries the same title.
        VideoDyItem2Activity video = Robolectric.buildActivity(VideoDyItem2Activity.class, open(102, "航拍江畔初冬")).setup().get();
        RecyclerView pages = video.findViewById(R.id.recycler_dy);
        await(() -> pages.getChildCount() > 0 && "航拍江畔初冬".equals(text(pages.getChildAt(0), R.id.text_title)));

        TMNewsPhotosActivity atlas = Robolectric.buildActivity(TMNewsPhotosActivity.class, open(103, "运动会精彩瞬间")).setup().get();
        // "1/3" means the atlas opened on the first of its three photos.
        await(() -> "运动会精彩瞬间".equals(text(atlas, R.id.title)) && "1/3".equals(text(atlas, R.id.photo_index)));

        // The article row passes a LOAD_URL under the server's page path for 301, and fetching
        // that address returns the article body.
        String article = open(101, "城南街道启动老旧小区改造").getStringExtra("LOAD_URL");
        assertTrue(article.startsWith(server.baseUrl() + "api/matrix/page/301/"));
        assertTrue(MatrixTests.fetchText(article).contains("更换管网"));
    }

    @Test
    public void manuscriptsShowTheirStoredStateAndANewPostAwaitsReview() throws Exception {
        // Member 1 has three manuscripts: a draft, a rejected one and a published one.
        MatrixTests.startAs(1);
        ManuscriptActivity mine = Robolectric.buildActivity(ManuscriptActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 3);
        View draft = row(rows, R.id.manuscrit_title, "周末市集的草稿");
        assertEquals("草稿", text(draft, R.id.tv_menuscript_state));
        View rejected = row(rows, R.id.manuscrit_title, "老城墙下的早市");
        assertEquals("未通过", text(rejected, R.id.tv_menuscript_state));
        // The rejected row shows its edit button.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_manuscript_edit).getVisibility());
        assertEquals("通过已上架", text(row(rows, R.id.manuscrit_title, "河边步道的晨练人群"), R.id.tv_menuscript_state));

        // The draft row shows a delete button, and tapping it brings the count from 3 down to 2.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.tv_manuscript_delet).getVisibility());
        draft.findViewById(R.id.tv_manuscript_delet).performClick();
        await(() -> rows.getAdapter().getItemCount() == 2);

        MicrographicsActivity post = Robolectric.buildActivity(MicrographicsActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.edit_content)).setText("桥头新开的书店");
        post.findViewById(R.id.tv_push).performClick();
        // The manuscript screen is still open, and its list grows back to 3 with the new post in
        // the pending review state.
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("待审核", text(row(rows, R.id.manuscrit_title, "桥头新开的书店"), R.id.tv_menuscript_state));
    }

    @Test
    public void registeredCommunityIsNamedFromTheMemberAndAMissingPageSaysWhy() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReplacementServer server = MatrixTests.startAs(3005);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent("com.pelnelix.ventures.find.normal")
                .putExtra("url", "com.ixnevex.matrixnum.ui.ShortVideoListFragment")).setup().get();
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.community_viewPager);
        await(() -> pager.getAdapter() != null);
        home.findViewById(R.id.image_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String url = server.baseUrl() + "api/matrix/id?user_id=3005";
        await(() -> MatrixTests.fetchText(url).contains("matrixId"));
        // The regex keeps only the digits after "matrixId": in the response, so text containing
        // "matrixId":57 gives 57.
        int id = Integer.parseInt(MatrixTests.fetchText(url).replaceAll(".*\"matrixId\":(\\d+).*", "$1"));

        PersonalMatrixActivity own = Robolectric.buildActivity(PersonalMatrixActivity.class, new Intent().putExtra("matrix_id", id)).setup().get();
        // The community's name is built from the member id 3005.
        await(() -> "会员3005的社区".equals(text(own, R.id.media_name)));
        // Only setup is run for the unknown id 4242; the outcome is checked through the toast.
        Robolectric.buildActivity(PersonalMatrixActivity.class, new Intent().putExtra("matrix_id", 4242)).setup();
        await(() -> "媒体号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingFromOnesOwnPageDropsTheRowAndKeepsTheFollowState() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, new Intent().putExtra("matrix_id", 101)).setup().get();
        RecyclerView list = page(page);
        // The follower count is read before the delete so it can be compared afterward.
        String followers = text(page, R.id.tv_attention_num);
        row(list, R.id.tv_title, "今天社区活动室的手工课来了好多小朋友").findViewById(R.id.image_more).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("删除", menu.getAdapter().getItem(0).toString());
        // Clicks item 0 of the dialog's list, the delete entry checked above, through its own
        // view.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // row lays out the list again on each call, so the check sees the list after the delete.
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(list, R.id.tv_title, "今天社区活动室的手工课来了好多小朋友") == null);
        // The follow button still shows the unfollowed label after the delete.
        assertEquals("+ 关注", text(page, R.id.tv_attent));
        assertEquals(followers, text(page, R.id.tv_attention_num));
    }
}
