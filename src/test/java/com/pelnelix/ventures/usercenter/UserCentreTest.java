/*
 * Drives the login and mobile-binding screens as a user would and checks both the stored member
 * and the login events the modules hear. RxJava's computation scheduler is replaced by a
 * TestScheduler, so countdowns and delays move only when a test advances clock; tap advances it by
 * 2 seconds after each click. Codes are not known in advance: sendCode deletes the outbox,
 * requests a code and reads the line "mobile code" from the outbox file. setUp resets the outbox,
 * installs the clock and registers the listener, and tearDown undoes the hook and listener,
 * cancels any countdown and restores the 5-minute code life that some tests change.
 */
package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelix.ventures.MainActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.ReplacementServer;
import server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre driven as a user: type, tap, read the code the replacement server wrote to its outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Virtual time for anything on the computation scheduler; it only moves through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Login events in the order heard, compared through toString, as in "[login, logout]".
     */
    private final List<String> heard = new ArrayList<>();
    private final TMLoginManager.OnLoginListener listener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            heard.add("login");
        }

        @Override
        public void onLogout() {
            heard.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Codes and outbox lines from earlier tests are removed, so a missing outbox file also
        // shows that no code was requested.
        UserRoutes.OUTBOX.delete();
        // Every computation scheduler RxJava asks for becomes the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        TMLoginManager.registerLoginChangeListener(listener);
    }

    @After
    public void tearDown() {
        TMLoginManager.unregisterLoginChangeListener(listener);
        // Stops a countdown left running, so it cannot tick into the next test.
        TMCountDown.cancel();
        RxJavaPlugins.reset();
        // 5 * 60 * 1000 = 300000 ms; tests that set an expired life rely on this reset.
        UserRoutes.codeLifeMillis = 5 * 60 * 1000;
    }

    @Test
    public void askingForACodeSendsItAndCountsDown() throws Exception {
        BindMobileNewActivity bind = open(BindMobileNewActivity.class, new Intent().putExtra("member_code", "M0")).get();
        TextView codeBtn = bind.findViewById(R.id.validate_code_btn);
        // The code read back from the outbox has six characters.
        assertEquals(6, sendCode(bind, "13700000001").length());
        await(() -> !codeBtn.isEnabled());
        // The countdown ticks on the test clock; one more second must show the count-down text
        // formatted with 60.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(bind.getString(R.string.common_validate_code_count_down, 60L), codeBtn.getText().toString());
        // After 60 more seconds the countdown ends, and the button is re-enabled with its plain
        // label.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("验证码", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
    }

    /** From a screen asking for a login: log in with the outbox's code, bind a mobile, the modules see the member. */
    @Test
    public void logInByCodeThenBindAMobile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The implicit login action must resolve to the code-login screen through the package
        // manager.
        main.startActivity(new Intent(main.getPackageName() + ".usercenter.login"));
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginByValidateCodeActivity.class.getName(),
                main.getPackageManager().resolveActivity(asked, 0).activityInfo.name);

        LoginByValidateCodeActivity login = logIn(open(LoginByValidateCodeActivity.class, asked).get(), "13800000001");
        TMUser user = TMSharedPUtil.getTMUser(login);
        assertFalse(TMSharedPUtil.getTMToken(login).isEmpty());
        // A fresh member logged in by code has no mobile yet, so the login is followed by the bind
        // screen.
        assertEquals("", user.getMobile());
        assertEquals("[login]", heard.toString());
        Intent toBind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindMobileNewActivity.class.getName(), toBind.getComponent().getClassName());

        ActivityController<BindMobileNewActivity> controller = open(BindMobileNewActivity.class, toBind);
        BindMobileNewActivity bind = controller.get();
        sendCodeAndBind(bind, "13900000001");
        // The bind screen finishes only after a successful bind.
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000001", TMSharedPUtil.getTMUser(bind).getMobile());
        assertEquals(user.getMember_id(), TMSharedPUtil.getTMUser(bind).getMember_id());
        // Binding reports a second login, so the modules see the member with the new mobile.
        assertEquals("[login, login]", heard.toString());
        // Destroying the bind screen after a successful bind leaves the member stored.
        controller.pause().stop().destroy();
        assertNotNull(TMSharedPUtil.getTMUser(bind));

        // Logging in again with the bound mobile starts no bind screen and gives the same member.
        LoginByValidateCodeActivity again = logIn(open(LoginByValidateCodeActivity.class, new Intent()).get(), "13900000001");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(user.getMember_id(), TMSharedPUtil.getTMUser(again).getMember_id());
    }

    @Test
    public void thirdPartyBindLogsTheMemberIn() throws Exception {
        // A third-party account passed as JSON in the data extra; binding it to a mobile logs the
        // member in.
        BindMobileNewActivity bind = open(BindMobileNewActivity.class,
                new Intent().putExtra("data", "{\"type\":\"wechat\",\"open_id\":\"wx-1\"}")).get();
        sendCodeAndBind(bind, "13600000001");
        await(bind::isFinishing);
        assertEquals("13600000001", TMSharedPUtil.getTMUser(bind).getMobile());
        assertEquals("[login]", heard.toString());
    }

    @Test
    public void thirdPartyBindOfAMobileBoundToAnotherAccountOffersTheLogin() throws Exception {
        BindMobileNewActivity first = open(BindMobileNewActivity.class,
                new Intent().putExtra("data", "{\"type\":\"qq\",\"open_id\":\"qq-1\"}")).get();
        sendCodeAndBind(first, "13600000002");
        await(first::isFinishing);

        BindMobileNewActivity second = open(BindMobileNewActivity.class,
                new Intent().putExtra("data", "{\"type\":\"qq\",\"open_id\":\"qq-2\"}")).get();
        sendCodeAndBind(second, "13600000002");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginByValidateCodeActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void skippingTheBindAfterALoginLogsTheMemberOut() throws Exception {
        LoginByValidateCodeActivity login = logIn(open(LoginByValidateCodeActivity.class, new Intent()).get(), "13800000002");
        ActivityController<BindMobileNewActivity> controller = open(BindMobileNewActivity.class, shadowOf(login).getNextStartedActivity());
        // tv_skip must be enabled and visible for tap to accept it.
        tap(controller.get().findViewById(R.id.tv_skip));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Skipping the bind after a login clears the member once the screen is destroyed and
        // reports a logout.
        assertNull(TMSharedPUtil.getTMUser(login));
        assertEquals("[login, logout]", heard.toString());
    }

    @Test
    public void backInAppBindMobileModeLogsOut() throws Exception {
        LoginByValidateCodeActivity login = logIn(open(LoginByValidateCodeActivity.class, new Intent()).get(), "13800000003");
        ActivityController<BindMobileNewActivity> controller = open(BindMobileNewActivity.class, new Intent().putExtra("appBindMobile", true));
        BindMobileNewActivity bind = controller.get();
        // In app-bind mode the skip option is hidden, so back is the only way out.
        assertEquals(View.GONE, bind.findViewById(R.id.tv_skip).getVisibility());
        tap(bind.findViewById(R.id.back_rl));
        assertTrue(bind.isFinishing());
        controller.pause().stop().destroy();
        assertNull(TMSharedPUtil.getTMUser(login));
        assertEquals("[login, logout]", heard.toString());
    }

    @Test
    public void aWrongCodeLogsNobodyIn() throws Exception {
        LoginByValidateCodeActivity login = open(LoginByValidateCodeActivity.class, new Intent()).get();
        String code = sendCode(login, "13800000004");
        // Types a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.validate_code_et, code.equals("000000") ? "111111" : "000000");
        tap(login.findViewById(R.id.login_btn));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TMSharedPUtil.getTMUser(login));
        assertFalse(login.isFinishing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aBadMobileIsRefusedBeforeAnyRequest() throws Exception {
        BindMobileNewActivity bind = open(BindMobileNewActivity.class, new Intent().putExtra("member_code", "M0")).get();
        // The mobile 12345 must keep the code button disabled.
        type(bind, R.id.mobile_et, "12345");
        assertFalse(bind.findViewById(R.id.validate_code_btn).isEnabled());
        type(bind, R.id.validate_code_et, "123456");
        tap(bind.findViewById(R.id.bind_btn));
        assertEquals(bind.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        // The outbox was deleted in setUp and never recreated, so no code request reached the
        // server.
        assertFalse(UserRoutes.OUTBOX.exists());
    }

    @Test
    public void anExpiredCodeNeitherLogsInNorBinds() throws Exception {
        // A negative code life makes every code issued from now on already expired.
        UserRoutes.codeLifeMillis = -1;
        LoginByValidateCodeActivity login = open(LoginByValidateCodeActivity.class, new Intent()).get();
        type(login, R.id.validate_code_et, sendCode(login, "13800000005"));
        tap(login.findViewById(R.id.login_btn));
        await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TMSharedPUtil.getTMUser(login));

        // The life is restored so this login succeeds; it is shortened again only before the
        // bind's code is sent.
        UserRoutes.codeLifeMillis = 5 * 60 * 1000;
        login = logIn(open(LoginByValidateCodeActivity.class, new Intent()).get(), "13800000006");
        BindMobileNewActivity bind = open(BindMobileNewActivity.class, shadowOf(login).getNextStartedActivity()).get();
        UserRoutes.codeLifeMillis = -1;
        sendCodeAndBind(bind, "13900000006");
        await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The failed bind leaves the member without a mobile and keeps the screen open.
        assertEquals("", TMSharedPUtil.getTMUser(bind).getMobile());
        assertFalse(bind.isFinishing());
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // The controller is returned so that tests can later pause, stop and destroy the screen
        // themselves.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Work posted during creation runs before the caller looks at the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private LoginByValidateCodeActivity logIn(LoginByValidateCodeActivity login, String mobile) throws Exception {
        // The login screen finishes only on success, so waiting for that is the success check; the
        // same activity is returned for reading prefs and started intents.
        type(login, R.id.validate_code_et, sendCode(login, mobile));
        tap(login.findViewById(R.id.login_btn));
        await(login::isFinishing);
        return login;
    }

    private void sendCodeAndBind(BindMobileNewActivity bind, String mobile) throws Exception {
        // Does not wait for the outcome; callers await finishing, a toast or a dialog as the case
        // needs.
        type(bind, R.id.validate_code_et, sendCode(bind, mobile));
        tap(bind.findViewById(R.id.bind_btn));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void tap(View view) {
        // performClick would fire even on a disabled or hidden view, so the check keeps taps to
        // what a user could do.
        assertTrue(view.isEnabled() && view.getVisibility() == View.VISIBLE);
        view.performClick();
        // The clock is moved on 2 seconds so that delayed work on the computation scheduler
        // triggered by the tap can run.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Types the mobile, asks for a code and reads it from the server's outbox. */
    private String sendCode(Activity activity, String mobile) throws Exception {
        type(activity, R.id.mobile_et, mobile);
        // Deleting the outbox first means the only code found is the one for this request.
        UserRoutes.OUTBOX.delete();
        tap(activity.findViewById(R.id.validate_code_btn));
        // A one-element array lets the lambda hand the code back.
        String[] code = new String[1];
        await(() -> {
            if (UserRoutes.OUTBOX.exists()) {
                for (String line : Files.readAllLines(UserRoutes.OUTBOX.toPath(), StandardCharsets.UTF_8)) {
                    // The trailing space keeps one mobile from matching a longer one that shares
                    // its digits; for the line "13700000001 123456" the code read is "123456". The
                    // last matching line wins.
                    if (line.startsWith(mobile + " ")) {
                        code[0] = line.substring(mobile.length() + 1);
                    }
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 polls 20 ms apart, about 10 seconds in all; Callable lets the condition throw,
        // as the outbox read may.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
