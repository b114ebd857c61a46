/*
 * Checks where JumpUtils and StartClassUtils send the user, using a set-up plain Activity as the
 * caller. Each check pops the next Intent that activity started and compares the target class and
 * extras. Matrix rows are routed by their type, manuscripts by theirs, and the StartClassUtils
 * entry points are reached only through reflection. Page URLs depend on the user chosen with
 * MatrixTests.startAs, so that call must come before each jump.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;
import com.ixnevex.matrixnum.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Where the matrix rows, manuscripts and the other modules' routes lead. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and an empty
     * queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the oldest intent the activity has started and not yet consumed. Checks must therefore
     * follow the order of the jumps. If nothing was started the intent is null and the test fails
     * with a NullPointerException.
     */
    private Intent started(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * plate_id and matrix_id get different values, 304 and 101, so each assertion shows which of
     * the two fields a screen was given.
     */
    private static Matrixlist item(int type, String url, String extUrl) {
        Matrixlist item = new Matrixlist();
        item.type = type;
        item.plate_id = 304;
        item.matrix_id = 101;
        item.url = url;
        item.extUrl = extUrl;
        return item;
    }

    @Test
    public void rowsOpenTheirScreenByTypeAndPagesCarryTheUserAndShare() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // Type 12 opens the micro details screen with plate_id as the long extra "mic_id". Type 30
        // opens the personal matrix with matrix_id.
        JumpUtils.Jump2Details(activity, item(12, null, null));
        assertEquals(304L, started(MicroDetailsActivity.class).getLongExtra("mic_id", 0));
        JumpUtils.Jump2Details(activity, item(30, null, null));
        assertEquals(101, started(PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));
        JumpUtils.Jump2Details(activity, item(1, "http://pages/301", null));
        assertEquals("http://pages/301/1001", started(MatrixH5Activity.class).getStringExtra("LOAD_URL"));
        // A non-null extUrl is loaded as it is, in place of the built url.
        JumpUtils.Jump2Details(activity, item(1, "http://pages/301", "http://elsewhere/a"));
        assertEquals("http://elsewhere/a", started(MatrixH5Activity.class).getStringExtra("LOAD_URL"));

        // With startAs(0) the user part of the path becomes the literal "undefined".
        MatrixTests.startAs(0);
        JumpUtils.Jump2Details(activity, item(1, "http://pages/301", null));
        Intent page = started(MatrixH5Activity.class);
        assertEquals("http://pages/301/undefined", page.getStringExtra("LOAD_URL"));

        // Opens the page with the very intent the jump produced, so the share button is tested
        // with the extras that routing set.
        MatrixH5Activity h5 = Robolectric.buildActivity(MatrixH5Activity.class, page).setup().get();
        h5.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser intent and also shows the toast checked on the next line.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(h5).getNextStartedActivity().getAction());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manuscriptsOpenTheirEditor() {
        ManusItems manuscript = new ManusItems();
        manuscript.content_id = 77;
        manuscript.type = 4;
        // Type 4 opens the media editor marked with class_type "manus_video_type". Types 10, 11
        // and 12 open their own screens, and type 11 passes content_id under the key "qa_id".
        JumpUtils.navigateEdit(activity, manuscript);
        Intent edit = started(EditMediaActivity.class);
        assertEquals("manus_video_type", edit.getStringExtra("class_type"));
        assertEquals(77, edit.getIntExtra("content_id", 0));
        manuscript.type = 10;
        JumpUtils.navigateEdit(activity, manuscript);
        assertEquals(77, started(PushShortActivity.class).getIntExtra("content_id", 0));
        manuscript.type = 11;
        JumpUtils.navigateEdit(activity, manuscript);
        assertEquals(77, started(ReplyQuestionActivity.class).getIntExtra("qa_id", 0));
        manuscript.type = 12;
        JumpUtils.navigateEdit(activity, manuscript);
        started(MicrographicsActivity.class);
    }

    @Test
    public void otherModulesOpenMatrixScreensByName() throws Exception {
        // Both the class and each method are found by name and parameter types, so renaming one or
        // changing its parameters fails here with ClassNotFoundException or NoSuchMethodException.
        Class<?> utils = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
        Method method = utils.getMethod("startPersonMatrix", Context.class, int.class);
        method.invoke(method, activity, 103);
        assertEquals(103, started(PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));
        method = utils.getMethod("startAttentManager", Context.class, int.class);
        method.invoke(method, activity, 0);
        started(ConcerMoreActivity.class);
        method = utils.getMethod("startShortActivity", Context.class);
        method.invoke(method, activity);
        started(CreateShortVideoActivity.class);
    }
}
