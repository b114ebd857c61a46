/*
 * Drives the home's matrix page, a matrix's own page and single row binders under Robolectric
 * against the replacement server. The tests check which rows appear, what their titles and buttons
 * show, and which screen a tap starts. Each test first calls MatrixTests.startAs to choose the
 * logged-in member, then builds an activity and polls with await until the asynchronous loads have
 * filled its list. The row helper forces a layout so that a list position has a bound holder. The
 * rebound and followFirstThenRecycle helpers bind one holder to several items in turn, as
 * recycling does, to check that a row shows only its latest item and that a follow reply reaches
 * the item that was tapped.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.ui.LiveRoomActivity;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.BaseMediaViewHolder;
import com.ixnevex.matrixnum.binder.ClassAtlasBinder;
import com.ixnevex.matrixnum.binder.ClassCommunityBinder;
import com.ixnevex.matrixnum.binder.ClassLeftBinder;
import com.ixnevex.matrixnum.binder.MatrixBannerBinder;
import com.ixnevex.matrixnum.binder.MatrixCardBinder;
import com.ixnevex.matrixnum.binder.MaxtrixClassBinder;
import com.ixnevex.matrixnum.binder.Round3ImgBinder;
import com.ixnevex.matrixnum.binder.RoundLeftBinder;
import com.ixnevex.matrixnum.binder.adapter.MediaClassAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaNmAdapter;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matrix page of the home and a matrix's own page, with their rows, from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MatrixPagesTest {

    /**
     * Scrolls to the position, then measures and lays out the list at a fixed 1080 by 1920 so that
     * a holder exists for that position. Without this layout pass,
     * findViewHolderForAdapterPosition returns null for rows that were never created, and the last
     * line would throw a NullPointerException.
     */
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
        // Waits for more than six rows because the assertions below reach position 6. The list
        // fills only after the server replies.
        await(() -> list.getAdapter().getItemCount() > 6);

        // The expected layout is a banner at 0, a titled header at 1 with its card strip at 2,
        // another header at 3, and at 5 a header whose more link is hidden, with content rows
        // starting at 6.
        assertNotNull(row(list, 0).findViewById(R.id.banner));
        assertEquals("推荐媒体号", ((TextView) row(list, 1).findViewById(R.id.text_title)).getText().toString());
        RecyclerView cards = row(list, 2).findViewById(R.id.recycler_card);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("热门领域", ((TextView) row(list, 3).findViewById(R.id.text_title)).getText().toString());
        assertEquals("最新发布", ((TextView) row(list, 5).findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.text_more).getVisibility());
        assertTrue(((TextView) row(list, 6).findViewById(R.id.tv_title)).getText().length() > 0);

        // Each header's more link starts its own activity. getNextStartedActivity consumes the
        // intent, so each assertion sees only the start caused by the click just before it.
        row(list, 1).findViewById(R.id.text_more).performClick();
        assertEquals(ConcerMoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(list, 3).findViewById(R.id.text_more).performClick();
        assertEquals(HotClassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matrixOwnPageFollowsFromTheButtonAndTheRowMenu() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // The asserted name, follower count and row contents all come from the server's data for
        // matrix 102.
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent().putExtra("matrix_id", 102)).setup().get();
        TextView follow = page.findViewById(R.id.tv_attent);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("江畔文旅", ((TextView) page.findViewById(R.id.media_name)).getText().toString());
        assertEquals("+ 关注", follow.getText().toString());

        // Following sends a request and the label changes only after the reply, so the test polls
        // for the new label before it reads the follower count the page shows.
        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("87 关注", ((TextView) page.findViewById(R.id.tv_attention_num)).getText().toString());

        // The row's more icon opens an AlertDialog list whose first item unfollows.
        // performItemClick runs that dialog's item listener the way a real tap would.
        row(list, 0).findViewById(R.id.image_more).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("取消关注", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        await(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // Tapping the row's icon starts a screen for the same matrix, passed in the matrix_id
        // extra.
        row(list, 0).findViewById(R.id.iv_icon).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(102, next.getIntExtra("matrix_id", 0));
    }

    @Test
    public void theCommunityTabReloadsForTheMemberWhoLogsInWithoutItsCirclesList() throws Exception {
        // Member id 0 clears the stored user, so the home starts logged out.
        ReplacementServer server = MatrixTests.startAs(0);
        // Grants these permissions to the application before the home is built, so any check for
        // them during setup finds them granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Wraps the existing config route. The original handler still builds the reply, and the
        // wrapper only sets isShowMatrixClassTopicGroup to false, so the rest of the config stays
        // as the server gives it.
        ReplacementServer.Route config = server.routeOf("/api/app/getAppConfig");
        server.route("/api/app/getAppConfig", request -> {
            JsonObject answer = (JsonObject) config.handle(request);
            answer.getAsJsonObject("data").getAsJsonObject("config_json").addProperty("isShowMatrixClassTopicGroup", false);
            return answer;
        });
        // The finally block puts the original route back, so later users of the server see the
        // unmodified config.
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent("com.pelnelix.ventures.find.normal")
                    .putExtra("url", "com.ixnevex.matrixnum.ui.ShortVideoListFragment")).setup().get();
            ViewPager pager = home.findViewById(R.id.community_viewPager);
            // A pager with two pages is the logged-out state that this test starts from.
            await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            ViewGroup tabs = home.findViewById(R.id.community_indicator);
            // Keeps the first tab view so that a reload can be detected when that child is
            // replaced.
            View loggedOut = tabs.getChildAt(0);

            // Stores the member with a community and then announces the login. The tab strip is
            // rebuilt, which shows up as a different first child.
            MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
            TMLoginManager.notifyLogin();
            await(() -> tabs.getChildAt(0) != loggedOut);
            // After the reload the menu button must open a popup window and show no dialog.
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
        // Waits for at least three rows, then scans the adapter's items for the plate id, because
        // row positions follow the order the server returns.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Every item on this page is cast to Matrixlist, so an item of any other type would
            // throw ClassCastException here.
            if (((Matrixlist) items.get(i)).plate_id == plateId) {
                return row(list, i);
            }
        }
        // Fails the calling test when no item has the id.
        throw new AssertionError("no row " + plateId);
    }

    @Test
    public void shortVideoRowOpensTheFeedOnItOverTheCommunitysShortVideos() throws Exception {
        View row = contentRow(305);
        row.performClick();
        // Polls for the started intent. feedIndex then checks the feed's id list and returns the
        // current index, which must point at plate 305.
        Intent feed = MatrixTests.awaitStarted((Activity) row.getContext());
        assertEquals(305, feed.getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY)[MatrixTests.feedIndex(feed)]);
    }

    @Test
    public void liveRowOpensTheLiveRoomOfItsId() throws Exception {
        // Plate 2 is the live row, and its room id is checked as a long extra.
        View row = contentRow(2);
        row.performClick();
        Intent room = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2L, room.getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
    }

    /** One holder of the binder bound to each item in turn, as a recycled row is: its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rebound(ItemViewBinder binder, Object... items) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(Arrays.asList(items));
        // Registers the binder only for the first item's class, so every item passed in must share
        // that class.
        adapter.register(items[0].getClass(), binder);
        // A real activity context is used to inflate the row, and view type 0 is the only
        // registered type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new LinearLayout(Robolectric.buildActivity(Activity.class).setup().get()), 0);
        // Binding every item in order to the same holder leaves it showing the last item, plus
        // whatever the earlier binds left behind.
        for (int i = 0; i < items.length; i++) {
            adapter.bindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    /**
     * Builds a minimal content item with only the type, a fixed title and a comma-separated
     * thumbnail list set. Every other field keeps its default.
     */
    private static Matrixlist content(int type, String thumbnail) {
        Matrixlist item = new Matrixlist();
        item.type = type;
        item.title = "标题";
        item.thumbnail = thumbnail;
        return item;
    }

    /**
     * Wraps the items in a section bean. With no arguments, matrix_list is an empty list, not
     * null.
     */
    private static MatixDataBean section(Matrixlist... items) {
        MatixDataBean bean = new MatixDataBean();
        bean.matrix_list = Arrays.asList(items);
        return bean;
    }

    @Test
    public void recycledRowsShowTheirOwnPicturesAndARowWithoutTitleBinds() {
        // Each pair binds one item and then another with a different number of pictures, and the
        // checks require the picture views to follow the second item. For example, after three
        // pictures and then one, image2 and image3 must no longer be visible.
        View left = rebound(new RoundLeftBinder(), content(1, ""), content(2, "a.png"));
        assertEquals(View.VISIBLE, left.findViewById(R.id.image).getVisibility());
        View classLeft = rebound(new ClassLeftBinder(), content(1, ""), content(2, "a.png"));
        assertEquals(View.VISIBLE, classLeft.findViewById(R.id.image).getVisibility());
        View three = rebound(new Round3ImgBinder(), content(1, "a.png,b.png,c.png"), content(1, "a.png"));
        assertNotEquals(View.VISIBLE, three.findViewById(R.id.image2).getVisibility());
        assertNotEquals(View.VISIBLE, three.findViewById(R.id.image3).getVisibility());
        // The community and atlas binders are built here with null and 0 as their arguments.
        View community = rebound(new ClassCommunityBinder(null, 0), content(12, "a.png,b.png,c.png"), content(12, "a.png"));
        assertEquals(View.VISIBLE, community.findViewById(R.id.linear_image).getVisibility());
        View atlas = rebound(new ClassAtlasBinder(null, 0), content(2, "a.png"), content(2, "a.png,b.png,c.png,d.png"));
        assertEquals(View.VISIBLE, atlas.findViewById(R.id.image3).getVisibility());

        // Builds a row with a logo and two texts but no title view, so setView must bind without a
        // title. The source text must then show the matrix name.
        LinearLayout noTitle = new LinearLayout(RuntimeEnvironment.getApplication());
        for (View view : new View[]{new ImageView(noTitle.getContext()), new TextView(noTitle.getContext()), new TextView(noTitle.getContext())}) {
            noTitle.addView(view);
        }
        noTitle.getChildAt(0).setId(R.id.image_logo);
        noTitle.getChildAt(1).setId(R.id.tv_source);
        noTitle.getChildAt(2).setId(R.id.tv_times);
        BaseMediaViewHolder holder = new BaseMediaViewHolder(noTitle);
        holder.item = content(1, "");
        holder.item.matrix_name = "江畔文旅";
        holder.setView();
        assertEquals("江畔文旅", ((TextView) noTitle.getChildAt(1)).getText().toString());
    }

    @Test
    public void recycledSectionsShowNoneOfAnEarlierSectionsItems() {
        // Binds a two-item section and then an empty one to the same holder. Each inner list must
        // drop to zero items instead of keeping the first section's items.
        MatixDataBean full = section(content(1, "a.png"), content(1, "b.png"));
        RecyclerView cards = rebound(new MatrixCardBinder(), full, section()).findViewById(R.id.recycler_card);
        assertEquals(0, cards.getAdapter().getItemCount());
        RecyclerView fields = rebound(new MaxtrixClassBinder(), full, section()).findViewById(R.id.gradView);
        assertEquals(0, fields.getAdapter().getItemCount());
        ViewGroup banner = rebound(new MatrixBannerBinder(), full, section()).findViewById(R.id.banner);
        // The banner's first child is its ViewPager, whose page count must also reach zero.
        assertEquals(0, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    /** A list of the adapter's rows. */
    private static RecyclerView followList(RecyclerView.Adapter<?> adapter) {
        // A LinearLayoutManager lets row() lay the rows out.
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Taps the first row's follow button, binds its holder to the second row (as when it is
     * recycled) before the reply, and waits for the reply; gives the row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View followFirstThenRecycle(RecyclerView list) throws InterruptedException {
        View row = row(list, 0);
        // The tap sends the follow request. The next line rebinds the same holder to position 1
        // before the reply arrives, and the reply must still update the item that was tapped.
        row.findViewById(R.id.tv_attent).performClick();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), 1);
        // The follow button being visible is the sign that the reply has been handled.
        await(() -> row.findViewById(R.id.tv_attent).getVisibility() == View.VISIBLE);
        return row;
    }

    @Test
    public void aFollowReplyChangesTheRowTappedWhereverItsHolderWent() throws Exception {
        // a member who follows neither, so cancelling changes nothing on the server
        MatrixTests.startAs(3207);
        // Both items start as followed. Tapping the first unfollows only it, even though its
        // holder now shows the second item.
        AreaMatrix area101 = new AreaMatrix(), area102 = new AreaMatrix();
        area101.matrixId = 101;
        area102.matrixId = 102;
        area101.isFollow = area102.isFollow = 1;
        MediaNmAdapter areas = new MediaNmAdapter();
        RecyclerView areaList = followList(areas);
        areas.addList(Arrays.asList(area101, area102));
        followFirstThenRecycle(areaList);
        assertEquals(0, area101.isFollow);
        assertEquals(1, area102.isFollow);

        // Runs the same check for the class adapter's items.
        MatrixInfo info101 = new MatrixInfo(), info102 = new MatrixInfo();
        info101.matrix_id = 101;
        info102.matrix_id = 102;
        info101.is_follow = info102.is_follow = 1;
        MediaClassAdapter infos = new MediaClassAdapter();
        RecyclerView infoList = followList(infos);
        infos.addList(Arrays.asList(info101, info102));
        View infoRow = followFirstThenRecycle(infoList);
        assertEquals(0, info101.is_follow);
        assertEquals(1, info102.is_follow);

        // Clears earlier toasts so that the toast assertion below sees only this tap's toast.
        ShadowToast.reset();
        // Taps the holder, which now shows item 102. The test then calls addList with an empty
        // list and lays the list out again before the reply arrives. Item 102 must still become
        // unfollowed and the toast must still appear.
        infoRow.findViewById(R.id.tv_attent).performClick();
        infos.addList(Collections.emptyList());
        infoList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        infoList.layout(0, 0, 1080, 1920);
        await(() -> infoRow.findViewById(R.id.tv_attent).getVisibility() == View.VISIBLE);
        assertEquals(0, info102.is_follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }
}
