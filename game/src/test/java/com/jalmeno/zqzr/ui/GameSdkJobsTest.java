package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.tz.sdk.service.FxService;

import unnamed.ExitDialog;
import unnamed.LoginDialog;

/** The game and the game SDK around its screens: live update, the back key, logout and change account, role reports. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobsTest extends LoginStandIns {

	static File filesDir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** The client's file list in the app's files dir (as a previous install leaves it), naming folder as the update folder. */
	static void clientList(String folder) throws Exception {
		Files.write(new File(filesDir(), "_filelist.json").toPath(),
				("@flst,1,1,base,\n0,\n" + folder + "\n\n").getBytes(StandardCharsets.UTF_8));
	}

	static void waitFor(java.util.function.BooleanSupplier done) {
		GameStart.runFrames(done, 60000);
	}

	static Dialog shown(Class<?> type) {
		return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null);
	}

	/** A returning player (made on the game server) signs in and reaches the city. */
	void toCity(String name, String lead) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		// guide step 1 begun, so the city stays (at step 0 it plays the intro scene)
		game.setProperty(game.addPlayer(uid, lead, 1, 1001), "Guide", "1");
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
	}

	/** Live update: the server's list names two new files; both are fetched and saved, the new list kept, then the login goes on. */
	@Test
	public void liveUpdateFetchesTwoNewFilesThenLoginGoesOn() throws Exception {
		byte[] one = "{\"one\":1}".getBytes(StandardCharsets.UTF_8);
		byte[] two = new byte[3000];
		java.util.Arrays.fill(two, (byte) 'x');
		game.addFile("extra_1.json", one);
		game.addFile("extra_2.txt", two);
		clientList(game.filesUrl());
		tz.addAccount("player1", "secret1");
		GameLoginTest.toLoginScene();
		tap(((LoginScene) GlobalServices.sceneManager.currentScene).enterGameButton);
		// the server's list names two files the client lacks: the download dialog (dialog 1)
		waitFor(() -> GlobalServices.sceneManager.overlay.messageBox != null);
		assertEquals(2, GlobalServices.liveUpdate.newFiles.root.count(0));
		assertEquals(one.length + two.length, GlobalServices.liveUpdate.totalSize);
		confirm();
		// LoginScene2 downloads them with its progress bar, saves the new list, then starts over
		waitFor(() -> GameStart.sceneType() == 9 && GlobalServices.sceneManager.currentScene.started);
		LoginScene2 progress = (LoginScene2) GlobalServices.sceneManager.currentScene;
		assertTrue(progress.progressBar.isLoadedAndVisible());
		waitFor(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started);
		assertArrayEquals(one, Files.readAllBytes(new File(filesDir(), "extra_1.json").toPath()));
		assertArrayEquals(two, Files.readAllBytes(new File(filesDir(), "extra_2.txt").toPath()));
		String list = new String(Files.readAllBytes(new File(filesDir(), "_filelist.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(list, list.contains("extra_1.json," + one.length + ",") && list.contains("extra_2.txt," + two.length + ","));
		// the next Enter finds nothing newer and goes on to the SDK's login
		ShadowDialog.reset();
		tap(((LoginScene) GlobalServices.sceneManager.currentScene).enterGameButton);
		waitFor(() -> shown(LoginDialog.class) != null);
	}

	/** A failed fetch of the server's list shows LiveUpdateError4 with its retry; the retry fetches again. */
	@Test
	public void failedListFetchShowsTheErrorAndRetries() throws Exception {
		clientList(game.filesUrl() + "moved/");
		GameLoginTest.toLoginScene();
		tap(((LoginScene) GlobalServices.sceneManager.currentScene).enterGameButton);
		waitFor(() -> GlobalServices.sceneManager.overlay.messageBox != null);
		assertEquals("Update error 4", shownBoxText());
		assertEquals("重试", GlobalServices.sceneManager.overlay.confirmBtn.label.text);
		// the folder is back where the list says: the retry reads the list again and fetches it
		clientList(game.filesUrl());
		confirm();
		waitFor(() -> shown(LoginDialog.class) != null);
		assertEquals(2, GameStart.sceneType());
	}

	/** A server list that names a newer app (version 2) shows the update dialog (3); confirming opens newAppUrl, and the login stops there. */
	@Test
	public void newerAppVersionShowsTheUpdateDialog() throws Exception {
		String apk = game.filesUrl() + "game2.apk";
		game.addFile("app/_filelist.json", ("@flst,1,2,app2,\n0," + apk + "\n" + game.filesUrl() + "app/\n\n")
				.getBytes(StandardCharsets.UTF_8));
		clientList(game.filesUrl() + "app/");
		GameLoginTest.toLoginScene();
		tap(((LoginScene) GlobalServices.sceneManager.currentScene).enterGameButton);
		waitFor(() -> GlobalServices.sceneManager.overlay.messageBox != null);
		assertEquals("btnOk_3", GlobalServices.sceneManager.overlay.confirmBtn.tagName);
		assertEquals(apk, GlobalServices.liveUpdate.newAppUrl);
		confirm();
		android.content.Intent view = org.robolectric.Shadows.shadowOf(dmeGame.activity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
		frames(30);
		assertEquals(null, shown(LoginDialog.class));
		assertEquals(2, GameStart.sceneType());
	}

	/** A real tap on the message box's first button. */
	static void confirm() {
		tap(GlobalServices.sceneManager.overlay.confirmBtn);
	}

	/** A real tap once the widget is drawn and stands still (a scene or box still coming in moves it). */
	static void tap(DisplayObject widget) {
		PlayerJobsTest.standingStill(widget);
		LoginStandIns.tap(widget);
	}

	/** The text lines of the message box. */
	static String shownBoxText() {
		StringBuilder text = new StringBuilder();
		collectText(GlobalServices.sceneManager.overlay.messageBox, text);
		return text.toString();
	}

	static void collectText(DisplayObject node, StringBuilder out) {
		if (node instanceof TextLabel && !(node.parent instanceof Button2)) {
			out.append(((TextLabel) node).text);
		}
		if (node.childList != null) {
			for (DisplayNode child = node.childList.firstNode(); child != null; child = child.left.self()) {
				collectText(child.payload, out);
			}
		}
	}

	static void backKey(dmeGame activity) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		frames(3);
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		waitFor(() -> shown(ExitDialog.class) != null);
	}

	/** The back key opens the SDK's exit dialog; cancelling keeps the game, confirming closes it. */
	@Test
	public void backKeyExitDialogCancelKeepsConfirmCloses() throws Exception {
		GameLoginTest.toLoginScene();
		dmeGame activity = dmeGame.activity;
		backKey(activity);
		Dialog exit = shown(ExitDialog.class);
		find(exit, "tz_btn_cancel").performClick();
		frames(3);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(2, GameStart.sceneType());
		ShadowDialog.reset();
		backKey(activity);
		find(shown(ExitDialog.class), "tz_btn_ok").performClick();
		assertTrue(activity.isFinishing());
	}

	/** Logout from the float window, with a request open, takes the city back to the login scene; changing account there reaches the city as the other one. */
	@Test
	public void logoutFromTheCityThenAnotherAccountReachesTheCity() throws Exception {
		String other = String.valueOf(tz.addAccount("player2", "secret2").getInt("id"));
		game.addSession(other, "earlier");
		int bea = game.addPlayer(other, "Bea", 2, 1002);
		game.setProperty(bea, "Guide", "1");
		game.setProperty(bea, "Lv", 7);
		toCity("player1", "Ash");
		synchronized (game) { // the game server's answers wait until the login scene stands
			// right after the city shows, a fetch of its entry (the recruit list) is open: the logout meets it
			waitFor(() -> GlobalServices.gameApi.pendingTask != null);
			// the float window the SDK's init started; a tap opens its menu
			org.robolectric.Robolectric.buildService(FxService.class).create().startCommand(0, 1);
			long now = SystemClock.uptimeMillis();
			FxService.floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
			FxService.floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
			android.view.View menu = FxService.floatView.popup.getContentView();
			menu.findViewById(unnamed.ResourceIds.resId(dmeGame.activity, "tz_ll_logout")).performClick();
			waitFor(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started);
			// no request of the old session is left to be opened again or answered there
			assertTrue(GlobalServices.gameApi.packetTree.root == null && !GlobalServices.gameApi.packetList.iterator().hasNext());
		}
		frames(30);
		assertEquals(2, GameStart.sceneType());
		ShadowDialog.reset();
		// Enter: the SDK signs in again (the stored account, or another through its change button)
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		tap(login.enterGameButton);
		waitFor(() -> shown(unnamed.AutoLoginDialog.class) != null);
		find(shown(unnamed.AutoLoginDialog.class), "tz_btn_change").performClick();
		waitFor(() -> shown(LoginDialog.class) != null);
		Dialog dialog = shown(LoginDialog.class);
		((android.widget.TextView) find(dialog, "tz_et_account")).setText("player2");
		((android.widget.TextView) find(dialog, "tz_et_pwd")).setText("secret2");
		find(dialog, "tz_btn_login").performClick();
		waitFor(() -> login.accountMode && GlobalServices.gameApi.view != null);
		tap(login.enterGameButton);
		GameLoginTest.toCity();
		assertEquals("Bea", GlobalServices.configLoader.activeState.getString("Name"));
		assertEquals(bea, GlobalServices.gameApi.channelId);
		// the SDK's server hears of the new account's role: its name, level and server
		waitFor(() -> "3".equals(lastRoleReport().get("action")) && "Bea".equals(lastRoleReport().get("rolename")));
		Map<String, String> report = lastRoleReport();
		assertEquals(other, report.get("userid"));
		assertEquals("7", report.get("level"));
		assertEquals("1", report.get("serverid"));
	}

	Map<String, String> lastRoleReport() {
		synchronized (sdk.received) {
			return sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).reduce((a, b) -> b).orElse(Map.of());
		}
	}

	/** Creating the lead and entering the city report the role to the game SDK's server with the player's own name, level and server. */
	@Test
	public void roleReportsReachTheSdkServer() throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret1").getInt("id"));
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret1");
		createLead();
		GameLoginTest.toCity();
		String name = GlobalServices.configLoader.activeState.getString("Name");
		int cId = GlobalServices.gameApi.channelId;
		assertEquals(name, game.player(cId).properties.get("Name"));
		List<Map<String, String>> reports = new ArrayList<>();
		waitFor(() -> {
			reports.clear();
			synchronized (sdk.received) {
				sdk.received.stream().filter(m -> "roleInfo".equals(m.get("call"))).forEach(reports::add);
			}
			return reports.size() == 3;
		});
		List<String> actions = new ArrayList<>();
		for (Map<String, String> report : reports) {
			actions.add(report.get("action"));
			assertEquals(uid, report.get("userid"));
			assertEquals(String.valueOf(cId), report.get("roleid"));
			assertEquals(name, report.get("rolename"));
			assertEquals("1", report.get("level"));
			assertEquals("1", report.get("serverid"));
			assertEquals("S1", report.get("servername"));
		}
		// create role (2), level change (4), enter game (3)
		assertEquals(List.of("2", "4", "3"), actions);
	}
}
