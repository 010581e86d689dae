/*
 * Covers start-up, login, account switching and registration of the demo against the test server,
 * all through the SDK dialogs. Each test launches MainActivity, takes the dialog on top with
 * latestDialog, fills fields with type and clicks buttons found by resource name. Success is
 * judged by MainActivity.loginInfo becoming non-null and by the accounts the server holds, and
 * failure by the text of the latest toast. TzTestBase clears the saved user before each test, so
 * auto-login can only pick up an account logged in earlier in the same test.
 */
package com.tz.sdk.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.sdk.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AutoLoginDialog;
import unnamed.FloatView;
import unnamed.FullScreenDialog;
import unnamed.LoginDialog;

/** Jobs 1-3: start, login (dialog, history, protocol, auto-login, change account), register, one-key register. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends TzTestBase {

    /**
     * Launching alone must set FloatView's logout listener, show a FullScreenDialog at some point,
     * leave LoginDialog on top, and write the APK md5 as 32 upper-case hex digits after the label.
     */
    @Test
    public void startRunsInitSplashLoginAndShowsMd5() {
        MainActivity activity = launch();
        assertNotNull(FloatView.logoutListener);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FullScreenDialog));
        assertTrue(latestDialog() instanceof LoginDialog);
        assertTrue(((TextView) activity.findViewById(R.id.md5text)).getText().toString().matches("APK包md5: [0-9A-F]{32}"));
    }

    /**
     * After one login the account is kept in history: the reopened dialog's choice popup lists
     * exactly that entry, and picking it fills in both account and password. The protocol link
     * then starts WebViewActivity.
     */
    @Test
    public void loginDialogLogsInAndKeepsTheAccountInHistory() throws Exception {
        server.addAccount("player01", "secret1");
        MainActivity activity = loginThroughDialog("player01", "secret1");
        assertEquals("player01", activity.loginInfo.getLoginName());

        unnamed.AccountLogin.showLogin(activity, new LoginCallback(activity));
        Dialog login = latestDialog();
        // Clearing both fields proves the later values come from the history pick and not from the
        // first login.
        type(find(login, "tz_et_account"), "");
        type(find(login, "tz_et_pwd"), "");
        find(login, "tz_ll_choice").performClick();
        // The history list lives in a PopupWindow and not in the dialog, so it is reached through
        // the application's latest popup.
        ListView history = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(unnamed.ResourceIds.resId(activity, "tz_listview"));
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("player01", ((TextView) find(login, "tz_et_account")).getText().toString());
        assertEquals("secret1", ((TextView) find(login, "tz_et_pwd")).getText().toString());

        find(login, "tz_tv_protocol").performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
    }

    /**
     * The first login saves the account, so the next launch shows AutoLoginDialog and logs in with
     * no input. A third launch shows it again, and tz_btn_change dismisses it and brings up
     * LoginDialog.
     */
    @Test
    public void storedAccountLogsInAutomaticallyOrChangesAccount() throws Exception {
        server.addAccount("player02", "secret2");
        loginThroughDialog("player02", "secret2");

        MainActivity again = launch();
        assertTrue(latestDialog() instanceof AutoLoginDialog);
        waitFor(() -> again.loginInfo != null);
        assertEquals("player02", again.loginInfo.getLoginName());

        MainActivity third = launch();
        Dialog auto = latestDialog();
        find(auto, "tz_btn_change").performClick();
        assertFalse(auto.isShowing());
        assertTrue(latestDialog() instanceof LoginDialog);
    }

    /**
     * An empty account is refused at once with a toast, so that check needs no wait. A wrong
     * password is judged by the server, so its toast is polled, and loginInfo must stay null.
     */
    @Test
    public void loginErrors() throws Exception {
        server.addAccount("player03", "secret3");
        MainActivity activity = launch();
        Dialog login = latestDialog();
        type(find(login, "tz_et_account"), "");
        type(find(login, "tz_et_pwd"), "secret3");
        find(login, "tz_btn_login").performClick();
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());

        type(find(login, "tz_et_account"), "player03");
        type(find(login, "tz_et_pwd"), "wrong99");
        find(login, "tz_btn_login").performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.loginInfo);
    }

    /**
     * Registering through the dialog logs the new user in, and the server stores the password
     * exactly as typed.
     */
    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        MainActivity activity = launch();
        find(latestDialog(), "tz_btn_reg").performClick();
        Dialog reg = latestDialog();
        type(find(reg, "tz_et_account"), "newbie01");
        type(find(reg, "tz_et_pwd"), "pass123");
        find(reg, "tz_btn_reg").performClick();
        waitFor(() -> activity.loginInfo != null);
        assertEquals("newbie01", activity.loginInfo.getLoginName());
        assertEquals("pass123", server.account("newbie01").getString("password"));
    }

    /**
     * Registering a name that exists shows its toast, leaves the user logged out and keeps the
     * password the server already stored for that account.
     */
    @Test
    public void registerRefusesAnAccountThatExists() throws Exception {
        server.addAccount("taken01", "secret4");
        MainActivity activity = launch();
        find(latestDialog(), "tz_btn_reg").performClick();
        Dialog reg = latestDialog();
        type(find(reg, "tz_et_account"), "taken01");
        type(find(reg, "tz_et_pwd"), "other12");
        find(reg, "tz_btn_reg").performClick();
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.loginInfo);
        assertEquals("secret4", server.account("taken01").getString("password"));
    }

    /**
     * One-key registration makes up the account name itself, so the test reads it back from
     * loginInfo and checks that the server stored the typed password under it.
     */
    @Test
    public void oneKeyRegisterLogsInAGeneratedAccount() throws Exception {
        MainActivity activity = launch();
        find(latestDialog(), "tz_btn_reg").performClick();
        find(latestDialog(), "tz_btn_onekey_reg").performClick();
        Dialog psw = latestDialog();
        type(find(psw, "tz_et_login_psw"), "quick123");
        find(psw, "tz_btn_login").performClick();
        waitFor(() -> activity.loginInfo != null);
        assertEquals("quick123", server.account(activity.loginInfo.getLoginName()).getString("password"));
    }
}
