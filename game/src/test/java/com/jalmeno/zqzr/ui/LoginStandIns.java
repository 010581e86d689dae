package com.jalmeno.zqzr.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import stubs.game.GameServer;
import stubs.sdkserver.SdkServer;
import stubs.tz.TzServer;

/**
 * The stand-ins on loopback for the game's login (game server, game SDK server, TZ sign-in) and the
 * player's moves on the way to the city, shared by GameLoginStart and GameLoginTest.
 */
public abstract class LoginStandIns {
	GameServer game;
	SdkServer sdk;
	TzServer tz;

	@Before
	public void startStandIns() throws Exception {
		InstanceHolder.instance = null; // the pop-ups of an earlier test's game
		game = new GameServer();
		sdk = new SdkServer();
		tz = new TzServer();
		System.setProperty("game.apiUrl", game.apiUrl());
		System.setProperty("game.urlTemplate", game.versionedFilesUrl());
		System.setProperty("gamesdk.url", sdk.url());
		System.setProperty("tz.server", tz.url());
		// the game server takes the sessions that the TZ server issued, as a real one asks the platform
		game.verifySessions((uid, sess) -> {
			for (String name : new String[] {"player1", "player2"}) { // "stranger" is not taken
				try {
					org.json.JSONObject account = tz.account(name);
					if (account != null && uid.equals(String.valueOf(account.getInt("id")))
							&& sess.equals(account.getString("sessionid"))) {
						return true;
					}
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			return false;
		});
	}

	@After
	public void stopStandIns() {
		game.stop();
		sdk.stop();
		tz.stop();
	}

	static long lastTap;

	/**
	 * A tap on a widget: a finger down and up at its drawn centre, through the game's view, 300 ms after the last
	 * one (GameLayer's tap pairing: a quicker release far away is no tap).
	 */
	static void tap(DisplayObject widget) {
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 300, 10000);
		frames(3);
		float x = (widget.hitX0 + widget.hitX1) / 2, y = (widget.hitY0 + widget.hitY1) / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		lastTap = System.currentTimeMillis();
		frames(3);
	}

	static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		dmeGame.glView.dispatchTouchEvent(event);
		event.recycle();
	}

	static void frames(int count) {
		int[] n = {0};
		GameStart.runFrames(() -> n[0]++ >= count, 60000);
	}

	static View find(Dialog dialog, String id) {
		Context c = dialog.getContext();
		return dialog.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
	}

	/**
	 * From the login scene: Enter game, the TZ login dialog the SDK opens, signed in as name; once
	 * the game server's login has given the server list, Enter game again.
	 */
	static void enterAndSignIn(String name, String password) {
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		signIn(name, password);
		GameStart.runFrames(() -> login.accountMode && GlobalServices.gameApi.view != null, 60000);
		tap(login.enterGameButton);
	}

	/** Enter game on the login scene, then the TZ login dialog the SDK opens. */
	static void signIn(String name, String password) {
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		tap(login.enterGameButton);
		GameStart.runFrames(() -> ShadowDialog.getLatestDialog() instanceof unnamed.LoginDialog, 60000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) find(dialog, "tz_et_account")).setText(name);
		((TextView) find(dialog, "tz_et_pwd")).setText(password);
		find(dialog, "tz_btn_login").performClick();
	}

	/** In CreateLeadScene: the enter button, with the name the scene drew from name0.txt to name2.txt. */
	static void createLead() {
		GameStart.runFrames(() -> GameStart.sceneType() == 5 && GlobalServices.sceneManager.currentScene.started, 60000);
		CreateLeadScene lead = (CreateLeadScene) GlobalServices.sceneManager.currentScene;
		// a real touch at the button's centre is taken first by the scene's full-screen gender mask
		// (maskLayer, touchable, tag 10000), so the scene gets the button's onTouchUp as a tap ends
		frames(3);
		lead.onTouchUp(lead.enterButton);
		frames(3);
	}
}
