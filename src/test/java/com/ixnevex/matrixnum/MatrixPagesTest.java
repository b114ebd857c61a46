package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.ui.LiveRoomActivity;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matrix page of the home and a matrix's own page, with their rows, from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MatrixPagesTest {

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void matrixPageShowsBannerCardsFieldsAndContentUnderTheirTitles() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent("com.pelnelix.ventures.find.normal")
                .putExtra("url", "com.ixnevex.matrixnum.ui.MatrixFragment")).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 6);

        assertNotNull(row(list, 0).findViewById(R.id.banner));
        assertEquals("推荐媒体号", ((TextView) row(list, 1).findViewById(R.id.text_title)).getText().toString());
        RecyclerView cards = row(list, 2).findViewById(R.id.recycler_card);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("热门领域", ((TextView) row(list, 3).findViewById(R.id.text_title)).getText().toString());
        assertEquals("最新发布", ((TextView) row(list, 5).findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.text_more).getVisibility());
        assertTrue(((TextView) row(list, 6).findViewById(R.id.tv_title)).getText().length() > 0);

        row(list, 1).findViewById(R.id.text_more).performClick();
        assertEquals(ConcerMoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(list, 3).findViewById(R.id.text_more).performClick();
        assertEquals(HotClassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matrixOwnPageFollowsFromTheButtonAndTheRowMenu() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent().putExtra("matrix_id", 102)).setup().get();
        TextView follow = page.findViewById(R.id.tv_attent);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("江畔文旅", ((TextView) page.findViewById(R.id.media_name)).getText().toString());
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("87 关注", ((TextView) page.findViewById(R.id.tv_attention_num)).getText().toString());

        row(list, 0).findViewById(R.id.image_more).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("取消关注", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        await(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.iv_icon).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(102, next.getIntExtra("matrix_id", 0));
    }

    @Test
    public void theCommunityTabReloadsForTheMemberWhoLogsInWithoutItsCirclesList() throws Exception {
        ReplacementServer server = MatrixTests.startAs(0);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field routes = ReplacementServer.class.getDeclaredField("mRoutes");
        routes.setAccessible(true);
        ReplacementServer.Route config = ((Map<String, ReplacementServer.Route>) routes.get(server)).get("/api/app/getAppConfig");
        server.route("/api/app/getAppConfig", request -> {
            JsonObject answer = (JsonObject) config.handle(request);
            answer.getAsJsonObject("data").getAsJsonObject("config_json").addProperty("isShowMatrixClassTopicGroup", false);
            return answer;
        });
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent("com.pelnelix.ventures.find.normal")
                    .putExtra("url", "com.ixnevex.matrixnum.ui.ShortVideoListFragment")).setup().get();
            ViewPager pager = home.findViewById(R.id.community_viewPager);
            await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            ViewGroup tabs = home.findViewById(R.id.community_indicator);
            View loggedOut = tabs.getChildAt(0);

            MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
            TMLoginManager.notifyLogin();
            await(() -> tabs.getChildAt(0) != loggedOut);
            home.findViewById(R.id.image_menu).performClick();
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.route("/api/app/getAppConfig", config);
        }
    }

    /** The row of matrix 102's own page that shows the given content. */
    private static View contentRow(int plateId) throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent().putExtra("matrix_id", 102)).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((Matrixlist) items.get(i)).plate_id == plateId) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + plateId);
    }

    @Test
    public void shortVideoRowOpensTheFeedOnItOverTheCommunitysShortVideos() throws Exception {
        View row = contentRow(305);
        row.performClick();
        Intent feed = MatrixTests.awaitStarted((Activity) row.getContext());
        assertEquals(305, feed.getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY)[MatrixTests.feedIndex(feed)]);
    }

    @Test
    public void liveRowOpensTheLiveRoomOfItsId() throws Exception {
        View row = contentRow(2);
        row.performClick();
        Intent room = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2L, room.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
    }
}
