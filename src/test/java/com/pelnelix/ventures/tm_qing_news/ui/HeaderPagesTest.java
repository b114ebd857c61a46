/*
 * Drives the home header that TMMainHeadView builds for a chosen topStyle, clicks its scan or
 * user-centre button and follows the started Intent into the next screen. clickInHeader builds the
 * header into a fresh FrameLayout bound to the launched home fragment. page launches the started
 * Intent and returns the fragment in the container. scan works the scan screen by typing into its
 * first child and clicking its second. Each test relies on setUp having started the server and
 * granted the permissions first.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.qrcode.QRActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.UserCenterNew2Fragment;
import com.quavovik.tm_web_contain.entry.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.launch;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages the home header opens by name: the scanner and the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderPagesTest {

    @Before
    public void setUp() throws Exception {
        // Started again before each test, as every test launches screens.
        ReplacementServer.start();
        // Granted up front through Robolectric, so permission checks made by the launched screens
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    /** Clicks the view with this id in the launched home's header of this style; returns the page it starts. */
    private static Intent clickInHeader(MainActivity activity, int style, int id) {
        // The header is bound to the fragment that the launched MainActivity holds in its
        // container.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppConfig.Config config = new AppConfig.Config();
        config.topStyle = style;
        // This holder is never attached to the window; findViewById and performClick still reach
        // the header's button.
        FrameLayout head = new FrameLayout(activity);
        new TMMainHeadView(home).addHeadView(config, head);
        head.findViewById(id).performClick();
        // Takes the next Intent the shadow recorded, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment page(Intent intent) {
        return launch(intent).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the code on the scan screen the header started; returns what it starts in turn. */
    private static Intent scan(Intent intent, String code) {
        // setup() runs the create, start and resume steps, so the scan screen's views exist before
        // they are typed into.
        QRActivity screen = Robolectric.buildActivity(QRActivity.class, intent).setup().get();
        // The first child of the content view is the scan screen's root; child 0 must be the text
        // field and child 1 the submit button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        layout.getChildAt(1).performClick();
        // The screen must finish itself after a submit, whatever the text was.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void scannedWebAddressOpensInTheWebContainerAndOtherTextIsShown() {
        MainActivity activity = launch(new Intent());
        // Header style 2 provides the scan button.
        Intent scanner = clickInHeader(activity, 2, R.id.image_whitehead_scan);
        String address = TMServerConfig.BASE_URL + "web/index.html";
        Fragment web = page(scan(scanner, address));
        assertTrue(web instanceof MainFragment);
        assertEquals(address, web.getArguments().getString("load_url"));

        // Style 9 also has a scan button. Plain text starts no screen, so scan returns null, and
        // the text is shown as a toast instead.
        assertNull(scan(clickInHeader(activity, 9, R.id.image_whitehead_scan), "票号 42"));
        assertEquals("票号 42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCentreLogsInAndOut() {
        MainActivity activity = launch(new Intent());
        // Header style 6 provides the user-centre button.
        Fragment centre = page(clickInHeader(activity, 6, R.id.image_userCenter));
        assertTrue(centre instanceof UserCenterNew2Fragment);
        View view = centre.getView();
        assertTrue(texts(view).contains("登录"));
        ((ViewGroup) view).getChildAt(1).performClick();
        // While no member is stored, the second child of the page's root starts the login action.
        assertEquals("com.pelnelix.ventures.usercenter.login", shadowOf(centre.getActivity()).getNextStartedActivity().getAction());

        // the login screen stores the member and tells the listeners
        TMSharedPUtil.saveTMUser(activity, new Gson().fromJson("{\"token\":\"tk\",\"mobile\":\"13800001234\"}", TMUser.class));
        // The stored mobile 13800001234 is shown masked as 138****1234: first three digits, four
        // stars, last four.
        TMLoginManager.notifyLogin();
        assertTrue(texts(view).contains("138****1234"));
        List<String> heard = new ArrayList<>();
        // Registered only after the login, so the list can only record the logout that follows.
        TMLoginManager.registerLoginChangeListener(new TMLoginManager.OnLoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        ((ViewGroup) view).getChildAt(1).performClick();
        // The same child, clicked while signed in, clears the stored member, fires exactly one
        // onLogout and brings the login label back.
        assertNull(TMSharedPUtil.getTMUser(activity));
        assertEquals(1, heard.size());
        assertTrue(texts(view).contains("登录"));
    }
}
