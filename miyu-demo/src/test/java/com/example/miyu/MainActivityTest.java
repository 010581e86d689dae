package com.example.miyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralberen.game.lib.util.InitDialog;
import com.ralberen.game.lib.util.WebViewActivity;
import com.tz.sdk.service.FxService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.sdkserver.BillingServer;
import stubs.sdkserver.SdkServer;
import stubs.tz.TzServer;
import unnamed.AppConfig;
import unnamed.ExitDialog;
import unnamed.LoginDialog;

/** The demo's jobs through its buttons, against the SDK server, billing and TZ sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Recreated before every test, so requests recorded by one test are never seen by the next.
	 */
	private SdkServer sdk;
	private BillingServer billing;
	private TzServer tz;

	@Before
	public void startStandIns() throws Exception {
		sdk = new SdkServer();
		billing = new BillingServer();
		tz = new TzServer();
		System.setProperty("gamesdk.url", sdk.url());
		System.setProperty("gamesdk.pay.url", billing.url());
		System.setProperty("tz.server", tz.url());
		AppConfig.saveUser(null);
	}

	@After
	public void stopStandIns() {
		sdk.stop();
		billing.stop();
		tz.stop();
	}

	/**
	 * Each of up to 1500 rounds advances the main looper's clock by 50 ms and sleeps 20 ms of real
	 * time, so a wait gives up after about 30 s of sleeping and then fails the final assertion.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Resolves the id by its name in the dialog's own context and package; the tests address the
	 * dialogs' views by name rather than through R fields.
	 */
	private static View find(Dialog dialog, String id) {
		Context c = dialog.getContext();
		return dialog.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
	}

	private static View find(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/**
	 * When a type was shown more than once, the reduce keeps the most recent; null when none was
	 * shown.
	 */
	private static Dialog shown(Class<?> type) {
		return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null);
	}

	private Map<String, String> call(String name) {
		synchronized (sdk.received) {
			return sdk.received.stream().filter(m -> name.equals(m.get("call"))).findFirst().orElse(null);
		}
	}

	/** Starts the demo and signs in through the TZ login dialog it opens. */
	private MainActivity startAndSignIn(String name) throws Exception {
		tz.addAccount(name, "secret1");
		// setup() takes the activity through create, start and resume, which opens the login
		// dialog that signIn then fills.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		signIn(name, "secret1");
		return activity;
	}

	private static void signIn(String name, String password) {
		Dialog login = shown(LoginDialog.class);
		((TextView) find(login, "tz_et_account")).setText(name);
		((TextView) find(login, "tz_et_pwd")).setText(password);
		// Nothing waits here; callers wait on activity.userId or a toast for the sign-in result.
		find(login, "tz_btn_login").performClick();
	}

	private String tzId(String name) throws Exception {
		return String.valueOf(tz.account(name).getInt("id"));
	}

	@Test
	public void startActivatesSignsInAndInstallsTheForcedUpdate() throws Exception {
		// A counting byte pattern, so any part written at the wrong offset changes the file and
		// fails the byte comparison below.
		byte[] apk = new byte[250000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		sdk.offerUpdate(2, apk);
		// a longer file left by an older download is written over whole
		File stale = new File(Environment.getExternalStorageDirectory(), "Update/game.apk");
		stale.getParentFile().mkdirs();
		Files.write(stale.toPath(), new byte[300000]);
		MainActivity activity = startAndSignIn("miyu01");
		waitFor(() -> activity.userId != null);
		assertEquals(tzId("miyu01"), activity.userId);
		assertEquals("1001", call("activate").get("gameid"));
		waitFor(() -> shown(InitDialog.class) != null);
		Dialog update = shown(InitDialog.class);
		// Exactly one update dialog, so the update offer is not shown twice.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(InitDialog.class::isInstance).count());
		assertEquals("版本更新", ((TextView) find(update, "fuse19_title")).getText().toString());
		find(update, "fuse19_btn_ok").performClick();
		AtomicReference<Intent> install = new AtomicReference<>();
		// Drains every started activity and keeps the ACTION_VIEW one, since other starts can
		// queue ahead of the install intent.
		waitFor(() -> {
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(started.getAction())) {
					install.set(started);
				}
			}
			return install.get() != null;
		});
		assertEquals("application/vnd.android.package-archive", install.get().getType());
		// Compares the whole file: had the 300000-byte stale file only been overwritten in place,
		// 50000 leftover bytes would fail this.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.get().getData().getPath()).toPath()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUpdateWhosePartsFailIsNotInstalled() throws Exception {
		sdk.offerUpdate(2, new byte[250000]);
		// With ranges not served, the download's parts fail, so the demo should toast the download
		// failure and stay open.
		sdk.rangesServed = false;
		MainActivity activity = startAndSignIn("miyu06");
		waitFor(() -> shown(InitDialog.class) != null);
		find(shown(InitDialog.class), "fuse19_btn_ok").performClick();
		waitFor(() -> ShadowToast.showedToast("下载失败"));
		// Gives late work time to run and then drains the looper, so a finish posted after the
		// toast would still show up in the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginButtonsVerifyTheAccountAndLogoutReachesTheListener() throws Exception {
		MainActivity activity = startAndSignIn("miyu02");
		String id = tzId("miyu02");
		activity.findViewById(R.id.button2).performClick();
		waitFor(() -> activity.userId != null);
		// button2 set LoginCallback, which keeps the server's reply as it is
		assertTrue(activity.userId.contains("\"userid\":\"" + id + "\""));
		assertEquals(id, call("verifyLogin").get("uid"));

		// button1 leaves the plain user id, so this wait ends only when the bare id has replaced
		// the JSON reply kept by button2.
		activity.findViewById(R.id.button1).performClick();
		waitFor(() -> id.equals(activity.userId));

		// The float view is a static field of the service, so the test reaches it without holding
		// the service instance.
		Robolectric.buildService(FxService.class).create().startCommand(0, 1);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, which opens the float view's
		// popup menu.
		FxService.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		FxService.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		View menu = FxService.floatView.popup.getContentView();
		menu.findViewById(activity.getResources().getIdentifier("tz_ll_logout", "id", activity.getPackageName())).performClick();
		assertEquals("登出回调", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGameIdTheServerRefusesFailsActivationAndVerification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putInt("mould_appid", 0);
		MainActivity activity = startAndSignIn("miyu03");
		// Waiting for the later update check means the flow has passed the refused activation
		// before userId and the dialog are checked.
		waitFor(() -> call("updateCheck") != null);
		assertNull(activity.userId);
		Dialog refused = shown(InitDialog.class);
		assertEquals("激活失败：参数错误", ((TextView) find(refused, "fuse19_msg")).getText().toString());
		assertTrue(refused.isShowing());
	}

	@Test
	public void aRefusedSignInReachesTheLoginCallbackAsFailure() throws Exception {
		tz.addAccount("miyu05", "secret1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// button2 goes first so the login callback is in place when the wrong password is refused.
		activity.findViewById(R.id.button2).performClick();
		signIn("miyu05", "wrong1");
		waitFor(() -> ShadowToast.showedToast("登录失败"));
		assertNull(activity.userId);
	}

	/** The pay page, with the test as the browser: fetch the page, hand its body to the "handler" bridge. */
	private void payAndGoBack(MainActivity activity) throws Exception {
		activity.findViewById(R.id.button3).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) find(page, "fuse19_pay_webView");
		String body;
		// The test plays the browser here, because Robolectric's WebView only records the URL it
		// was asked to load.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Object handler = shadowOf(web).getJavascriptInterface("handler");
		// The bridge object's class is looked up at run time, and setAccessible lets the call
		// through even when that class is not public.
		Method show = handler.getClass().getMethod("show", String.class);
		show.setAccessible(true);
		show.invoke(handler, body);
		// The page's back button must finish the page, which leaves the billing result as the
		// latest toast.
		find(page, "fuse19_pay_black").performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void payReportsTheBillingResult() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		payAndGoBack(activity);
		// Billing starts unpaid, so the first round reports failure; setPaid(true) flips the
		// second round to success.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		billing.setPaid(true);
		payAndGoBack(activity);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitDialogConfirmsAndStopsTheFloatWindow() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.button4).performClick();
		Dialog exit = shown(ExitDialog.class);
		assertTrue(exit.isShowing());
		find(exit, "tz_btn_ok").performClick();
		assertFalse(exit.isShowing());
		assertEquals(FxService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void roleCallsReachTheServer() throws Exception {
		MainActivity activity = startAndSignIn("miyu04");
		waitFor(() -> activity.userId != null);
		// Clicked in this order so the recorded action codes read 12345 below; GameSdk sends 1 for
		// the server choice and 2 to 5 for role creation, entering the game, level-up and role
		// submission.
		for (int id : new int[] { R.id.button5, R.id.button8, R.id.button6, R.id.button7, R.id.button9 }) {
			activity.findViewById(id).performClick();
		}
		// Waits for exactly five roleInfo calls, one for each button.
		waitFor(() -> sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).count() == 5);
		StringBuilder actions = new StringBuilder();
		synchronized (sdk.received) {
			sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).forEach(m -> {
				assertEquals(activity.userId, m.get("userid"));
				assertEquals("10", m.get("serverid"));
				actions.append(m.get("action"));
			});
		}
		assertEquals("12345", actions.toString());
	}
}
