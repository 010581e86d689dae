package com.example.miyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralberen.game.lib.util.WebViewActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.sdkserver.BillingServer;
import stubs.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private SdkServer sdk;
	private BillingServer billing;

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@Before
	public void startStandIns() throws Exception {
		sdk = new SdkServer();
		billing = new BillingServer();
		System.setProperty("gamesdk.url", sdk.url());
		System.setProperty("gamesdk.pay.url", billing.url());
	}

	@After
	public void stopStandIns() {
		sdk.stop();
		billing.stop();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Map<String, String> call(String name) {
		synchronized (sdk.received) {
			return sdk.received.stream().filter(m -> name.equals(m.get("call"))).findFirst().orElse(null);
		}
	}

	@Test
	public void startActivatesTheDevice() throws Exception {
		start();
		waitFor(() -> call("activate") != null);
		assertEquals("1001", call("activate").get("gameid"));
		assertEquals("tz", call("activate").get("channel"));
	}

	@Test
	public void refusedActivationShowsTheServersMessage() throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putInt("mould_appid", 0);
		start();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView msg = dialog.findViewById(app.getResources().getIdentifier("fuse19_msg", "id", app.getPackageName()));
		assertEquals("激活失败：参数错误", msg.getText().toString());
		assertTrue(dialog.isShowing());
	}

	/** The pay page (played here as the browser: fetch the page, hand its body to the "handler" bridge). */
	private void payAndGoBack(MainActivity activity) throws Exception {
		activity.findViewById(R.id.button3).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(page.getResources().getIdentifier("fuse19_pay_webView", "id", page.getPackageName()));
		String url = shadowOf(web).getLastLoadedUrl();
		String body;
		try (InputStream in = new URL(url).openStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Object handler = shadowOf(web).getJavascriptInterface("handler");
		Method show = handler.getClass().getMethod("show", String.class);
		show.setAccessible(true);
		show.invoke(handler, body);
		page.findViewById(page.getResources().getIdentifier("fuse19_pay_black", "id", page.getPackageName())).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void payReportsTheBillingResult() throws Exception {
		MainActivity activity = start();
		payAndGoBack(activity);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		billing.setPaid(true);
		payAndGoBack(activity);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleCallsReachTheServer() throws Exception {
		MainActivity activity = start();
		activity.userId = "42";
		for (int id : new int[] { R.id.button5, R.id.button8, R.id.button6, R.id.button7, R.id.button9 }) {
			activity.findViewById(id).performClick();
		}
		waitFor(() -> sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).count() == 5);
		StringBuilder actions = new StringBuilder();
		synchronized (sdk.received) {
			sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).forEach(m -> {
				assertEquals("42", m.get("userid"));
				actions.append(m.get("action"));
			});
		}
		assertEquals("12345", actions.toString());
		assertNotNull(call("roleInfo").get("servername"));
	}
}
