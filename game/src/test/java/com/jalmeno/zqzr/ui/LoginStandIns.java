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
	/** The player that toCityWith signs in. */
	GameServer.Player player;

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
		tapAt(widget, 0.5f, 0.5f);
	}

	/** A tap on a widget at the fractions across its width and down its height (between its drawn corners). */
	static void tapAt(DisplayObject widget, float across, float down) {
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 300, 10000);
		frames(3);
		float left = Math.min(Math.min(widget.hitX0, widget.hitX1), Math.min(widget.hitX2, widget.hitX3));
		float right = Math.max(Math.max(widget.hitX0, widget.hitX1), Math.max(widget.hitX2, widget.hitX3));
		float top = Math.min(Math.min(widget.hitY0, widget.hitY1), Math.min(widget.hitY2, widget.hitY3));
		float bottom = Math.max(Math.max(widget.hitY0, widget.hitY1), Math.max(widget.hitY2, widget.hitY3));
		float x = left + (right - left) * across, y = top + (bottom - top) * down;
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
		// taken once the frames have read the release: the game times the next one from that frame
		lastTap = System.currentTimeMillis();
	}

	/** A drag: a finger down at (x0, y0), moved in steps to (x1, y1) and, past the 500 ms of a fling, lifted there. */
	static void drag(float x0, float y0, float x1, float y1) {
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 300, 10000);
		frames(3);
		long down = System.currentTimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frames(2);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
			frames(2);
		}
		GameStart.runFrames(() -> System.currentTimeMillis() > down + 600, 10000);
		touch(MotionEvent.ACTION_UP, x1, y1);
		frames(3);
		// taken once the frames have read the release: the game times the next one from that frame
		lastTap = System.currentTimeMillis();
	}

	/** A city building (its tag): the map dragged until the building stands on the screen, then a tap on it. */
	static void tapBuilding(String tag) {
		DisplayObject building = ((CityScene) GlobalServices.sceneManager.currentScene).mapLayer.findByTag(tag, -2, 0, 0);
		float w = GameState.currentScene.getWidth(), h = GameState.currentScene.getHeight();
		for (int i = 0; i < 3; i++) {
			float d = (building.hitX0 + building.hitX1) / 2 - w / 2;
			if (Math.abs(d) < w / 2 - 100) {
				break;
			}
			d = Math.max(-600, Math.min(600, d));
			drag(w / 2 + d / 2, h / 2, w / 2 - d / 2, h / 2);
			// the drag's end reaches the city as a tap on the map, and the city takes none within 700 ms of the last
			long dragged = System.currentTimeMillis();
			GameStart.runFrames(() -> System.currentTimeMillis() > dragged + 800, 10000);
		}
		tap(building);
	}

	/**
	 * Typing into a text box: a touch on the native field shown at the box's drawn centre, then Delete
	 * for each character there and the text's keys.
	 */
	static void type(TextBubble box, String text) {
		GameStart.runFrames(() -> box.label != null, 10000);
		frames(3);
		int x = (int) ((box.hitX0 + box.hitX1) / 2), y = (int) ((box.hitY0 + box.hitY1) / 2);
		android.widget.EditText field = null;
		for (android.widget.EditText f : dmeGame.editTexts) {
			android.widget.AbsoluteLayout.LayoutParams p = (android.widget.AbsoluteLayout.LayoutParams) f.getLayoutParams();
			if (f.getVisibility() == View.VISIBLE && x >= p.x && x < p.x + p.width && y >= p.y && y < p.y + p.height) {
				field = f;
			}
		}
		org.junit.Assert.assertNotNull("a text field at " + x + "," + y, field);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, field.getWidth() / 2f, field.getHeight() / 2f, 0);
			field.dispatchTouchEvent(event);
			event.recycle();
		}
		for (int i = field.getText().length(); i > 0; i--) {
			field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
			field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
		}
		for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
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
	 * A returning player at level lv, every guide step done (the guide's talk mask would take the player's taps),
	 * given the rewards (on the game server) and then the change (before the login reads the player), signs in
	 * and reaches the settled city: the login's dim down and its requests (the bag's lists among them) answered.
	 */
	void toCityWith(int lv, Runnable change, String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		game.setProperty(cId, "Lv", lv);
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		change.run();
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible())
				&& SceneSwitcherAccess.getInstance().loadingScreen == null && RecruitJobsTest.settled(), 60000);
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
		tap(((CreateLeadScene) GlobalServices.sceneManager.currentScene).enterButton);
	}
}
