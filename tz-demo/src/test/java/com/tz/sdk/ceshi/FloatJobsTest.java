/*
 * Tests, under Robolectric, the float window's menu and the screens it opens: the boutique list
 * and its download, the gift and notice lists, phone binding and unbinding, password change and
 * retrieval, and hiding the float. Each test first seeds the shared server with accounts, files,
 * games, gifts or notices. It then drives views by resource-id name through the base class's find
 * and type helpers, and uses waitFor to wait out replies that arrive asynchronously. It checks
 * results through the next started activity or service, the latest toast, or the account the
 * server has stored.
 */
package com.tz.sdk.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.sdk.down.DownloadFileService;
import com.tz.sdk.service.FxService;
import com.tz.sdk.view.BindPhoneSecondActivity;
import com.tz.sdk.view.BoutiqueActivity;
import com.tz.sdk.view.DialogActivity;
import com.tz.sdk.view.GiftActivity;
import com.tz.sdk.view.NoticeActivity;
import com.tz.sdk.view.ReceivePwdActivity;
import com.tz.sdk.view.RetrievePwdActivity;
import com.tz.sdk.view.UNBindPhoneActivity;
import com.tz.sdk.view.UserCenterActivity;
import com.tz.sdk.view.WebViewActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountValidator;
import unnamed.FloatView;
import unnamed.UserDao;

/** Job 7: the float window and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest extends TzTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The view found under this id name is cast to TextView, so an id naming another view kind
     * throws ClassCastException.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    /**
     * Each call pops one intent from the application's queue of started activities. A click that
     * started nothing makes getNextStartedActivity return null, and getComponent then throws.
     */
    private static String nextStarted() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void floatWindowMenuOpensItsScreens() throws Exception {
        server.addAccount("floater1", "secret1");
        loginThroughDialog("floater1", "secret1");
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1. The static
        // FxService.floatView is read straight afterwards, so the service must have set it by then
        // or the touch events below throw.
        Robolectric.buildService(FxService.class).create().startCommand(0, 1);
        FloatView floatView = FxService.floatView;
        // A DOWN and an UP at the same instant and point (5, 5) form a tap with no movement, which
        // must open the popup as the next assertion checks.
        long now = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(floatView.popup.isShowing());

        View menu = floatView.popup.getContentView();
        // Each pair holds a menu item's id name and the activity it must start. The loop clicks
        // the items in order and consumes one started intent per click, so an item that started
        // two activities would shift every later comparison.
        String[][] entries = { { "tz_ll_boutique", BoutiqueActivity.class.getName() },
                { "tz_ll_gift", GiftActivity.class.getName() }, { "tz_ll_account", UserCenterActivity.class.getName() },
                { "tz_ll_notice", NoticeActivity.class.getName() }, { "tz_ll_hide", DialogActivity.class.getName() } };
        for (String[] entry : entries) {
            menu.findViewById(unnamed.ResourceIds.resId(app(), entry[0])).performClick();
            assertEquals(entry[1], nextStarted());
        }
        // Logout is checked through its toast instead of a started activity.
        menu.findViewById(unnamed.ResourceIds.resId(app(), "tz_ll_logout")).performClick();
        assertEquals("注销成功,回到游戏登录页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boutiqueListsGamesAndDownloadsOne() throws Exception {
        // The 300000 bytes are all 7, and the saved file's length is later compared with
        // apk.length.
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 7);
        server.addFile("game1.apk", apk);
        server.addGame("Game One", "RPG", "300KB", "game1.apk");
        BoutiqueActivity boutique = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
        ListView list = (ListView) find(boutique, "tz_lv");
        // The count waited for is 2 although only one game was added, and row 0 is then read as
        // that game.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Game One", ((TextView) row.findViewById(unnamed.ResourceIds.resId(app(), "tz_tv_name_item"))).getText());
        row.findViewById(unnamed.ResourceIds.resId(app(), "tz_btn_down_item")).performClick();
        // Robolectric only records the service intent, so the test builds DownloadFileService from
        // it and starts the service itself.
        Intent download = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        waitFor(() -> "Game One已下载完成,请查看通知栏".equals(ShadowToast.getTextOfLatestToast()));
        // The file must land under external storage in /aaa/ with the served name. A length equal
        // to 300000 shows that every byte arrived.
        File saved = new File(android.os.Environment.getExternalStorageDirectory() + "/aaa/game1.apk");
        assertEquals(apk.length, saved.length());
    }

    @Test
    public void aBoutiqueDownloadWhosePartsFailIsNotDone() throws Exception {
        server.addFile("game2.apk", new byte[300000]);
        server.addGame("Game Two", "RPG", "300KB", "game2.apk");
        // With ranges off, the server answers every Range request with the whole file and status
        // 200. The test expects the download not to report completion in that case.
        server.rangesServed = false;
        BoutiqueActivity boutique = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
        ListView list = (ListView) find(boutique, "tz_lv");
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(unnamed.ResourceIds.resId(app(), "tz_btn_down_item")).performClick();
        Robolectric.buildService(DownloadFileService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // After the service stops, the sleep and the main-looper idle let any toast still pending
        // be shown. Without them, the negative assertion could pass only because the toast had not
        // been posted yet.
        waitFor(() -> shadowOf(app()).getNextStoppedService() != null);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotEquals("Game Two已下载完成,请查看通知栏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftAndNoticeListsFromTheServer() throws Exception {
        server.addGift("新手礼包", "金币x100");
        server.addNotice("开服公告", "notice1.html", "今日开服");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        ListView giftList = (ListView) find(gifts, "tz_lv");
        // As with the boutique list, 2 is awaited for one added gift.
        waitFor(() -> giftList.getAdapter().getCount() == 2);
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView noticeList = (ListView) find(notices, "tz_lv");
        waitFor(() -> noticeList.getAdapter().getCount() == 2);
        // Clicking row 0 must start a page whose "url" extra is the server URL plus the page name,
        // which is how addNotice built the notice's url.
        noticeList.performItemClick(null, 0, 0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(server.url() + "notice1.html", page.getStringExtra("url"));
        // The intent the notice list produced is handed to WebViewActivity, whose title must show
        // the notice name.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("开服公告", text(web, "tz_tv_title"));
    }

    @Test
    public void userCentreShowsTheUserAndBindsAPhone() throws Exception {
        server.addAccount("binder01", "secret2");
        loginThroughDialog("binder01", "secret2");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The user centre fills its fields asynchronously, so the test polls until the login name
        // shows.
        waitFor(() -> text(centre, "tz_tv_loginname").equals("binder01"));
        assertEquals("未绑定", text(centre, "tz_tv_phone"));
        // A freshly added account has an empty pnumber, so the centre must show it as unbound and
        // hide the unbind button.
        assertEquals(View.GONE, find(centre, "tz_btn_unbind").getVisibility());
        find(centre, "tz_btn_bind").performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        BindPhoneSecondActivity bind = Robolectric.buildActivity(BindPhoneSecondActivity.class, intent).setup().get();
        type(find(bind, "tz_ev_phoneno"), "13800138000");
        find(bind, "tz_btn_getcode").performClick();
        // The code is read back from the server in place of an SMS, then typed into the form.
        waitFor(() -> server.codeSentTo("13800138000") != null);
        type(find(bind, "tz_ev_validate"), server.codeSentTo("13800138000"));
        find(bind, "tz_btn_confirm").performClick();
        waitFor(bind::isFinishing);
        // The bind screen finishing is awaited as the success signal. The stored pnumber then
        // confirms the server accepted the code.
        assertEquals("13800138000", server.account("binder01").getString("pnumber"));
    }

    @Test
    public void unbindPhoneNeedsTheCodeSentToIt() throws Exception {
        // addAccount returns the account object the server keeps, so setting pnumber on it binds
        // the phone without going through the bind protocol.
        server.addAccount("binder02", "secret3").put("pnumber", "13900139000");
        loginThroughDialog("binder02", "secret3");
        UNBindPhoneActivity unbind = Robolectric.buildActivity(UNBindPhoneActivity.class).setup().get();
        assertEquals("binder02", text(unbind, "tz_ev_user"));
        type(find(unbind, "tz_ev_phoneno"), "13900139000");
        find(unbind, "tz_btn_getcode").performClick();
        waitFor(() -> server.codeSentTo("13900139000") != null);
        // The typed code must differ from the one sent: it is "000000" unless that exact code was
        // sent, then "111111". The server must then refuse it with the wrong-code toast.
        type(find(unbind, "tz_ev_validate"), "000000".equals(server.codeSentTo("13900139000")) ? "111111" : "000000");
        find(unbind, "tz_btn_confirm").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The second try uses the real code, after which the server clears pnumber to the empty
        // string.
        type(find(unbind, "tz_ev_validate"), server.codeSentTo("13900139000"));
        find(unbind, "tz_btn_confirm").performClick();
        waitFor(unbind::isFinishing);
        assertEquals("", server.account("binder02").getString("pnumber"));
    }

    @Test
    public void changePasswordFromTheUserCentre() throws Exception {
        server.addAccount("changer1", "oldpass1");
        loginThroughDialog("changer1", "oldpass1");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        find(centre, "tz_btn_changepwd").performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(ReceivePwdActivity.class.getName(), intent.getComponent().getClassName());
        // The intent from the change-password button is passed on, so ReceivePwdActivity sees
        // whatever extras the user centre put in it.
        ReceivePwdActivity change = Robolectric.buildActivity(ReceivePwdActivity.class, intent).setup().get();
        type(find(change, "tz_ev_oldpwd"), "oldpass1");
        type(find(change, "tz_ev_newpwd"), "newpass1");
        find(change, "tz_btn_confirm").performClick();
        waitFor(change::isFinishing);
        // The old password must match the stored one for the server to store the new one.
        assertEquals("newpass1", server.account("changer1").getString("password"));
    }

    @Test
    public void retrievePasswordWithTheBoundPhone() throws Exception {
        server.addAccount("forgot01", "lostpass").put("pnumber", "13700137000");
        // This test needs no login: the forget link on the launch dialog leads to retrieval by
        // login name and bound phone.
        MainActivity activity = launch();
        find(latestDialog(), "tz_tv_forget_pwd").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class, intent).setup().get();
        assertEquals("找回密码", text(retrieve, "tz_tv_title"));
        type(find(retrieve, "tz_ev_user"), "forgot01");
        type(find(retrieve, "tz_ev_phoneno"), "13700137000");
        find(retrieve, "tz_btn_getcode").performClick();
        waitFor(() -> server.codeSentTo("13700137000") != null);
        type(find(retrieve, "tz_ev_validate"), server.codeSentTo("13700137000"));
        type(find(retrieve, "tz_ev_newpwd"), "foundit1");
        find(retrieve, "tz_btn_confirm").performClick();
        waitFor(retrieve::isFinishing);
        assertEquals("foundit1", server.account("forgot01").getString("password"));
        // After the retrieval, the local UserDao store must hold exactly one user.
        assertEquals(1, new UserDao(retrieve).getAllUsers().size());
    }

    @Test
    public void hidingTheFloatLastsUntilTheNextInit() {
        // Setup shows the hide dialog. Clicking its positive button and idling the main looper
        // runs the button's handler before the checks.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AccountValidator.isFloatEnabled(app()));
        assertTrue(dialog.isFinishing());
        // Confirming the hide must also stop FxService, which is the next stopped service.
        assertEquals(FxService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Launching again must turn the float back on, so the hide lasts only until the next init.
        launch();
        assertTrue(AccountValidator.isFloatEnabled(app()));
    }
}
