package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ActivityOps;
import stubs.game.GameServer;

/**
 * The activities hall (the dice building, ActivityForm) and the operation activities (the city's activity
 * button): each job through real taps from the city, checked on the screen and in the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest extends LoginStandIns {
	GameServer.Player player;

	/** A returning player (made on the game server, given what the job needs) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		// the new player's guide is over (each guide step at its end), so the city takes taps
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(30, "99")));
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		// the city's own requests at login are answered before the player taps
		GameStart.runFrames(() -> GlobalServices.gameApi.packetTree.root == null, 30000);
	}

	/** A tap on the dice building opens the activities hall; then the hall's dragon box page (its first page) is up. */
	static ActivityForm openHall() {
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		press(city.buildGroups.get(10007).background);
		GameStart.runFrames(() -> SceneSwitcher.findActive("activity_form") != null, 30000);
		ActivityForm form = (ActivityForm) SceneSwitcher.findActive("activity_form");
		// the hall's own request on open (Facility/ChestState) is answered too
		GameStart.runFrames(() -> form.pageLayers[3] != null && form.dboxBoxCounts[0] != null
				&& GlobalServices.gameApi.packetTree.root == null, 30000);
		frames(10);
		return form;
	}

	/**
	 * A real tap on a shown widget once its tap area has stood still a few frames, 400 ms after the tap before (a
	 * release within 300 ms of the last, elsewhere, is no tap).
	 */
	static void press(DisplayObject widget) {
		long start = System.currentTimeMillis();
		float[] last = {0, 0, 0};
		GameStart.runFrames(() -> {
			float x = (widget.hitX0 + widget.hitX1) / 2, y = (widget.hitY0 + widget.hitY1) / 2;
			last[2] = x == last[0] && y == last[1] ? last[2] + 1 : 0;
			last[0] = x;
			last[1] = y;
			return widget.isLoadedAndVisible() && Math.abs(widget.hitX1 - widget.hitX0) > 1 && last[2] > 10
					&& System.currentTimeMillis() - start > 400;
		}, 30000);
		tap(widget);
	}

	/**
	 * Frames until the scene manager's message reads text (SceneManager.showMessage: it stands for 2 s of real time, fewer
	 * frames on a busy machine, then goes).
	 */
	static void showsMessage(String text) {
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageLayer != null
				&& GlobalServices.sceneManager.overlay.messageLayer.childList != null && text.equals(GameLoginTest.shownMessage()), 10000);
	}

	/** A real tap at a point of the screen (x, y), 300 ms after the last, as LoginStandIns.tapAt does at a widget's. */
	static void tapScreen(float x, float y) {
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 300, 10000);
		frames(3);
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		frames(3);
		lastTap = System.currentTimeMillis();
	}

	@Test
	public void claimALivenessAward() throws Exception {
		toCity("Property:Liveness:60", "Property:Lv:4");
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[0]);
		assertTrue(form.pageLayers[0].isLoadedAndVisible());
		// the page shows the player's points (Task/LivenessTaskState's reply): the text, the bar of the top award's 90
		GameStart.runFrames(() -> "60".equals(form.activityText.text), 30000);
		assertEquals(66, (int) form.progressBar.value);
		press(form.awardCloseImgs[1]);
		GameStart.runFrames(() -> form.awardOpenImgs[1].isLoadedAndVisible(), 30000);
		assertFalse(form.awardCloseImgs[1].isLoadedAndVisible());
		assertEquals(4, player.number("LivenessAwardState"));
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(1, GlobalServices.configLoader.countOwned(4, 3001, false));
		// award 4 needs 80 liveness: the form's own refusal, nothing sent (once the reward list's OK has closed it)
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		press(overlay.tipsLayer.findByName("btn_ok", -2, 0, 0));
		press(form.awardCloseImgs[3]);
		showsMessage("该宝箱还不能领取");
		assertEquals(4, player.number("LivenessAwardState"));
	}

	/** The liveness tab lists the day's tasks, names and the progress the stand-in holds; task 2's Go (Hero) opens the heroes' form. */
	@Test
	public void livenessTasksAndGo() throws Exception {
		toCity("Property:Lv:4");
		game.part(ActivityOps.class).setLivenessProgress(player.id, 1, 2);
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[0]);
		DisplayObject go = ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(form.itemList, w -> w.tagName.equals("10002_Hero")));
		DisplayObject row1 = ExpeditionJobsTest.find(form.itemList, w -> w.tagName.equals("10002_Instance:0")).parent;
		assertEquals("Task 1 2/3", GuildJobsTest.text(row1, "activity_item_name") + " " + GuildJobsTest.text(row1, "activity_item_progress"));
		assertEquals("Task 2 0/1", GuildJobsTest.text(go.parent, "activity_item_name") + " " + GuildJobsTest.text(go.parent, "activity_item_progress"));
		GuildJobsTest.oneUnderAnother(row1, go.parent);
		press(go);
		assertTrue(ExpeditionJobsTest.dialog("hero_setposition_form").isLoadedAndVisible());
	}

	/**
	 * Buys two boxes, then one more, and a key through the purchase dialog (gold), whose count left is the day's 10
	 * (Chest.json BuyNum) less those the server counts bought and those picked; then opens a box: its award shows and
	 * is credited.
	 */
	@Test
	public void buyAndOpenADragonBox() throws Exception {
		toCity("Property:Gold:300");
		ActivityForm form = openHall();
		press(form.addBoxBtns[0]);
		GameStart.runFrames(() -> findDialog() != null && findDialog().countContent != null, 30000);
		press(findDialog().addBtn);
		assertTrue(findDialog().itemNameCount.text, findDialog().itemNameCount.text.endsWith("(剩余8个)"));
		press(findDialog().buyBtn);
		GameStart.runFrames(() -> "2".equals(form.dboxBoxCounts[0].text), 30000);
		press(form.addBoxBtns[0]);
		GameStart.runFrames(() -> findDialog() != null && findDialog().countContent != null, 30000);
		assertTrue(findDialog().itemNameCount.text, findDialog().itemNameCount.text.endsWith("(剩余7个)"));
		buyOne();
		GameStart.runFrames(() -> "3".equals(form.dboxBoxCounts[0].text), 30000);
		press(form.addKeyBtns[0]);
		buyOne();
		GameStart.runFrames(() -> "1".equals(form.dboxKeyCounts[0].text), 30000);
		assertEquals(130, player.number("Gold"));
		assertEquals(130, GlobalServices.configLoader.activeState.getValue("Gold"));
		press(form.dboxBtns[0]);
		GameStart.runFrames(() -> "2".equals(form.dboxBoxCounts[0].text), 30000);
		assertEquals("0", form.dboxKeyCounts[0].text);
		assertFalse(form.dboxBtns[0].isLoadedAndVisible());
		assertEquals(2, (int) player.items.get(3001));
		assertEquals(2, (int) player.items.get(3016));
		assertEquals(2, GlobalServices.configLoader.countOwned(4, 3001, false));
	}

	/** In the purchase dialog (goumaikuang_1.json) that a plus button opened: one more, then buy. */
	static void buyOne() {
		GameStart.runFrames(() -> GlobalServices.sceneManager != null && findDialog() != null, 30000);
		ShopItemDialog dialog = findDialog();
		GameStart.runFrames(() -> dialog.countContent != null, 30000);
		assertEquals("1", dialog.countContent.text);
		press(dialog.buyBtn);
	}

	static ShopItemDialog findDialog() {
		ViewBase view = InstanceHolder.getInstance().forms.store.get(4);
		return view != null && view.isLoadedAndVisible() ? (ShopItemDialog) view : null;
	}

	/** At midday (the server clock, which the game follows) the AP page offers the midday AP; taking it adds 50 AP. */
	@Test
	public void recoverAp() throws Exception {
		game.clockShift = (12 * 3600 + 1800) - System.currentTimeMillis() / 1000 % 86400;
		toCity();
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[4]);
		GameStart.runFrames(() -> form.apGetBtn.isLoadedAndVisible(), 30000);
		assertEquals(2, form.apState);
		press(form.apGetBtn);
		GameStart.runFrames(() -> form.apState == 1, 30000);
		assertFalse(form.apGetBtn.isLoadedAndVisible());
		assertEquals(150, player.number("AP"));
		assertEquals(150, GlobalServices.configLoader.activeState.getValue("AP"));
		assertEquals("12", player.properties.get("GetApHourByDay"));
	}

	/**
	 * The city's activity button opens the operation activities (the special tab: its level list first, the
	 * level award window being open a week from the player's creation).
	 */
	static OperationActivityPanel openActivities() {
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		press(city.activitiesButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("operation_activities_form") != null, 30000);
		OperationActivityPanel panel = (OperationActivityPanel) SceneSwitcher.findActive("operation_activities_form");
		GameStart.runFrames(() -> panel.rewardButtons.get("Lv_5") != null && panel.sevenDayButton != null, 30000);
		return panel;
	}

	/** The level tab's level 5 award is claimed. */
	@Test
	public void claimALevelAward() throws Exception {
		toCity("Property:Lv:4");
		OperationActivityPanel panel = openActivities();
		RewardButton award = panel.rewardButtons.get("Lv_5");
		GameStart.runFrames(() -> award.isLoadedAndVisible(), 30000);
		assertTrue(panel.bestLvTimeLabel.text, panel.bestLvTimeLabel.text.startsWith("剩余"));
		assertEquals(0, award.rewardState);
		ImageButton claimed = (ImageButton) panel.itemPanels.get("Lv_5").findByName("aitem_bg_check", -2, 0, 0);
		assertFalse(claimed.toggled);
		press(award);
		GameStart.runFrames(() -> claimed.toggled, 30000);
		assertEquals(",5", GlobalServices.configLoader.activeState.getString("GetLevelAward"));
		assertEquals("5", player.properties.get("GetLevelAward"));
		assertEquals(1, (int) player.items.get(3002));
		assertEquals(1, GlobalServices.configLoader.countOwned(4, 3002, false));
	}

	/** The day tab's login day 1 award is claimed. */
	@Test
	public void claimADayAward() throws Exception {
		toCity("Property:LoginTimes:1");
		OperationActivityPanel panel = openActivities();
		press(panel.sevenDayButton);
		GameStart.runFrames(() -> panel.rewardButtons.get("Day_1") != null, 30000);
		RewardButton award = panel.rewardButtons.get("Day_1");
		GameStart.runFrames(() -> award.isLoadedAndVisible(), 30000);
		assertEquals(0, award.rewardState);
		ImageButton claimed = (ImageButton) panel.itemPanels.get("Day_1").findByName("aitem_bg_check", -2, 0, 0);
		assertFalse(claimed.toggled);
		press(award);
		GameStart.runFrames(() -> claimed.toggled, 30000);
		assertEquals(",1", GlobalServices.configLoader.activeState.getString("GetDaysAward"));
		assertEquals("1", player.properties.get("GetDaysAward"));
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(1, GlobalServices.configLoader.countOwned(4, 3001, false));
	}

	/**
	 * At 12:30 (the boss is open 12:00-13:00) the world boss tab shows the boss's state, hearten by coin and by gold
	 * raise the player's hearten, a second coin hearten without the coin is refused, and the relive clears the
	 * battle cool-down for gold.
	 */
	@Test
	public void worldBossStateHeartenAndClearCd() throws Exception {
		game.clockShift = (12 * 3600 + 1800) - System.currentTimeMillis() / 1000 % 86400;
		toCity("Property:Coin:1500", "Property:Gold:50", "Property:Lv:4");
		game.setProperty(player.id, "WorldBossCd", (int) (System.currentTimeMillis() / 1000 + game.clockShift + 600));
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[1]);
		GameStart.runFrames(() -> "1000000/1000000".equals(form.bossHpLabel.text), 30000);
		GameStart.runFrames(() -> !form.gotoKillLayer.isLoadedAndVisible(), 30000);
		assertTrue(form.reliveLayer.isLoadedAndVisible());
		assertTrue(form.bossNameLabel.text.length() > 0);
		press(form.encourageImg);
		press(form.noSelectCoinImg);
		GameStart.runFrames(() -> "5%".equals(form.nowAddAdLabel.text), 30000);
		assertEquals(500, player.number("Coin"));
		press(form.noSelectGoldImg);
		GameStart.runFrames(() -> "15%".equals(form.nowAddAdLabel.text), 30000);
		assertEquals(40, player.number("Gold"));
		press(form.noSelectCoinImg);
		showsMessage("银币不足");
		assertEquals(500, player.number("Coin"));
		// a tap beside the hearten pop-up, low on the screen, lands on the full-screen mask and closes it
		tapScreen(60, 600);
		GameStart.runFrames(() -> !form.encourageLayer.isLoadedAndVisible(), 10000);
		press(form.reliveBtn);
		press(form.reliveMessageOkBtn);
		GameStart.runFrames(() -> form.gotoKillLayer.isLoadedAndVisible(), 30000);
		assertFalse(form.reliveLayer.isLoadedAndVisible());
		assertEquals(35, player.number("Gold"));
		assertEquals(0, player.number("WorldBossCd"));
	}

	/**
	 * The world boss tab's restraint heroes (WorldBoss.json's stage: heroes 1001 and 1002): the pop-up shows both rows on
	 * the screen, one under another inside its list (each index's template holds its row at its own place), and its
	 * buttons; a tap beside it closes it.
	 */
	@Test
	public void worldBossRestraintHeroes() throws Exception {
		toCity("Property:Lv:4");
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[1]);
		GameStart.runFrames(() -> GlobalServices.gameApi.packetTree.root == null, 30000);
		press(form.restraintHeroBtn);
		SpriteLayer row1 = form.restraintItemLayers.get(21), row2 = form.restraintItemLayers.get(22), list = form.heroListLayer;
		TextLabel name1 = (TextLabel) row1.findByName("restraint_name", -2, 0, 0), name2 = (TextLabel) row2.findByName("restraint_name", -2, 0, 0);
		DisplayObject icon1 = row1.findByName("icon_layer", -2, 0, 0), icon2 = row2.findByName("icon_layer", -2, 0, 0);
		frames(10);
		assertEquals("Hero 1 Hero 2", name1.text + " " + name2.text);
		// tops on the screen (each stands at its pivot, screenY, less pivotY)
		float listTop = list.screenY - list.pivotY, top1 = icon1.screenY - icon1.pivotY, top2 = icon2.screenY - icon2.pivotY;
		assertTrue(listTop + " " + name1.screenY + " " + name2.screenY + " " + top1 + " " + top2, listTop >= 0
				&& name1.screenY > listTop && name2.screenY > name1.screenY + 28 && top2 >= top1 + icon1.getHeight()
				&& top2 + icon2.getHeight() <= listTop + list.getHeight() && listTop + list.getHeight() <= GameState.currentScene.getHeight());
		for (DisplayObject button : new DisplayObject[] {form.previewHeroBtn, form.gotoHeroBtn}) {
			assertTrue(button.name + " " + button.hitY0 + " " + button.hitY1, Math.min(button.hitY0, button.hitY1) >= 0
					&& Math.max(button.hitY0, button.hitY1) <= GameState.currentScene.getHeight());
		}
		tapScreen(60, 600);
		GameStart.runFrames(() -> !form.restraintHeroLayer.isLoadedAndVisible(), 10000);
	}

	/**
	 * At 12:30 the world boss tab's fight plays the battle (phase 6, the boss's hp bar) to its result; the result's end
	 * returns to the hall, whose boss hp has fallen by the player's damage, shown as the player's; the cool-down runs.
	 */
	@Test
	public void worldBossFight() throws Exception {
		game.clockShift = (12 * 3600 + 1800) - System.currentTimeMillis() / 1000 % 86400;
		toCity("Property:Lv:4", "Treasure:12001:1");
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[1]);
		// the boss's state and then the player's (WorldBoss/PlayerState, whose reply lowers the dim) are answered
		GameStart.runFrames(() -> form.gotoKillLayer.isLoadedAndVisible() && "1000000/1000000".equals(form.bossHpLabel.text)
				&& GlobalServices.gameApi.packetTree.root == null, 30000);
		press(form.gotoKillBtn);
		// a restraint treasure held (12001), not worn: the change prompt on the screen, then its Fight
		GameStart.runFrames(() -> form.gotoLayer.isLoadedAndVisible(), 10000);
		frames(5);
		float top = form.gotoLayer.screenY - form.gotoLayer.pivotY;
		assertTrue(top + " " + form.noPromptCheckbox.hitY0, top >= 0 && Math.min(form.noPromptCheckbox.hitY0, form.noPromptCheckbox.hitY1) >= 0);
		// its three buttons side by side, inside it
		DisplayObject[] buttons = {form.changeHeroBtn, form.changeTreasureBtn, form.continueFightBtn};
		float right = form.gotoLayer.screenX - form.gotoLayer.pivotX;
		for (DisplayObject button : buttons) {
			float from = Math.min(button.hitX0, button.hitX1), to = Math.max(button.hitX0, button.hitX1);
			assertTrue(button.name + " " + from + ".." + to + " after " + right, from >= right && to <= form.gotoLayer.screenX - form.gotoLayer.pivotX + form.gotoLayer.width);
			right = to;
		}
		press(form.continueFightBtn);
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene && ((BattleScene) ExpeditionJobsTest.scene()).flopPanel != null
				&& ((BattleScene) ExpeditionJobsTest.scene()).flopPanel.state == 6, 120000);
		BattleResultScene result = ((BattleScene) ExpeditionJobsTest.scene()).flopPanel;
		assertEquals(6, GlobalServices.featureGate.pendingTips.phase);
		assertEquals("\u4e16\u754cBOSS", result.titleText.text);
		assertTrue(player.number("WorldBossCd") > 0);
		press(((BattleScene) GlobalServices.sceneManager.currentScene).endMask);
		GameStart.runFrames(() -> SceneSwitcher.findActive("activity_form") != null, 60000);
		ActivityForm hall = (ActivityForm) SceneSwitcher.findActive("activity_form");
		// the boss (100000 hp on the stand-in, shown times ten) lost the 800 the lone lead hero dealt in the record:
		// 0.80% of its hp, in the player's own line and in the ranks alike (both sent in tenths)
		GameStart.runFrames(() -> hall.bossHpLabel != null && "992000/1000000".equals(hall.bossHpLabel.text)
				&& hall.myDamageLabel.text.startsWith("8000 "), 60000);
		assertEquals("992000/1000000", hall.bossHpLabel.text);
		assertEquals("8000 0.80%", hall.myDamageLabel.text);
		assertEquals("0.80%", hall.worldDamageLabels[0].text);
		assertTrue(hall.reliveLayer.isLoadedAndVisible());
	}

	/**
	 * The event stage tab's first stage (event 101, three plays a day) starts its battle (phase 7) at once: won against
	 * battle 1, its award (two of item 3001) is credited on the stand-in and in the game; the result's end goes back to the city
	 * and its hall.
	 */
	@Test
	public void fightAnEventStage() throws Exception {
		toCity("Property:Lv:4");
		ActivityForm form = openHall();
		press(form.pageNoSelectImgs[2]);
		GameStart.runFrames(() -> form.actCopyBtnTexts[0] != null && "\u6311\u6218x3".equals(form.actCopyBtnTexts[0].text), 30000);
		press(form.actCopyBtns[0]);
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene && ((BattleScene) ExpeditionJobsTest.scene()).flopPanel != null
				&& ((BattleScene) ExpeditionJobsTest.scene()).flopPanel.state == 6, 120000);
		BattleResultScene result = ((BattleScene) ExpeditionJobsTest.scene()).flopPanel;
		assertEquals(7, GlobalServices.featureGate.pendingTips.phase);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		assertEquals("\u6d3b\u52a8\u526f\u672c", result.titleText.text);
		assertEquals(2, (int) player.items.get(3001));
		assertEquals(2, GlobalServices.configLoader.countOwned(4, 3001, false));
		press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		GameStart.runFrames(() -> !(ExpeditionJobsTest.scene() instanceof BattleScene) && GlobalServices.sceneManager.currentScene.started, 60000);
		GameStart.runFrames(() -> SceneSwitcher.findActive("activity_form") != null, 30000);
		assertTrue(ExpeditionJobsTest.scene() instanceof CityScene);
		assertTrue(SceneSwitcher.findActive("activity_form") != null);
		// the hall is back on the event stage tab, one play fewer
		ActivityForm hall = (ActivityForm) SceneSwitcher.findActive("activity_form");
		GameStart.runFrames(() -> hall.actCopyBtnTexts[0] != null && "\u6311\u6218x2".equals(hall.actCopyBtnTexts[0].text), 30000);
		assertEquals("\u6311\u6218x2", hall.actCopyBtnTexts[0].text);
	}

	/** With a month card, the month card tab's award (100 crystals a day) is claimed once. */
	@Test
	// native graphics: the days left have their text's size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void claimTheMonthCardAward() throws Exception {
		toCity("Property:MonthCardExpireTime:2588400", "Property:LastGetMonthCardTime:86400");
		OperationActivityPanel panel = openActivities();
		press(panel.mouthButton);
		GameStart.runFrames(() -> panel.monthCardButton != null && panel.monthCardButton.rewardState == 0, 30000);
		assertEquals("30", panel.awardTimesLabel.text);
		// the days left on the month card's banner (drawn scaled), clear of the description
		DisplayObject banner = panel.backgrounds.get("mouthbg"), days = panel.awardTimesLabel;
		GameStart.runFrames(() -> banner.scaleX > 1, 30000);
		// its place and pivot at that scale, as the next frames draw it
		frames(3);
		float left = banner.screenX - banner.pivotX * banner.scaleX, top = banner.screenY - banner.pivotY * banner.scaleY;
		float x = days.screenX - days.pivotX, y = days.screenY - days.pivotY;
		assertTrue(x + "," + y + " " + days.width + "x" + days.height + " in " + left + "," + top, x >= left && y >= top
				&& x + days.width <= left + banner.width * banner.scaleX && y + days.height <= top + banner.height * banner.scaleY);
		HeroJobsTest.apart(panel.activeAccountLabel, days);
		assertEquals(days, ExpeditionJobsTest.find(panel, w -> w == days));
		press(panel.monthCardButton);
		GameStart.runFrames(() -> panel.monthCardButton.rewardState == 1, 30000);
		assertEquals(100, player.number("Gold"));
		assertEquals(100, GlobalServices.configLoader.activeState.getValue("Gold"));
		assertEquals(0, player.number("LastGetMonthCardTime"));
		// the days go with the month card's tab (they stood on the level tab's banner), once the reward list is closed
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		press(overlay.tipsLayer.findByName("btn_ok", -2, 0, 0));
		press(panel.bestLvButton);
		GameStart.runFrames(() -> !panel.mouthContent.isLoadedAndVisible(), 30000);
		assertEquals(null, ExpeditionJobsTest.find(panel, w -> w == days));
	}

	/**
	 * The activities tab lists the operation activities the game server holds (Active/GetAll, then Active/<id>); the
	 * first one's level award (level 1 reached) is claimed (Active/Award).
	 */
	@Test
	// native graphics: the texts have their pixel size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void listTheServersActivitiesAndClaimOne() throws Exception {
		game.setVersioned("Active/7", new org.json.JSONObject("{\"Id\":7,\"Title\":\"Level rush\",\"Description\":\"Reach the levels below before the "
				+ "activity ends to claim each award once\","
				+ "\"StartTime\":\"2000-01-01 00:00:00\",\"StartOffset\":0,\"Duration\":315360000,\"Items\":[{\"Id\":\"7-1\","
				+ "\"Condition\":\"PlayerLevel\",\"EventText\":\"Reach level 1 with your lead hero\",\"Target\":\"1\",\"Requirement\":0,\"Limit\":1,"
				+ "\"Award\":\"Item:3001:1\",\"RewardId\":3001,\"RewardName\":\"Item 1\"}]}"));
		toCity();
		OperationActivityPanel panel = openActivities();
		press(panel.normalTabButton);
		GameStart.runFrames(() -> panel.tabButtons.get("ntabbtn_7") != null, 30000);
		TextLabel title = (TextLabel) panel.tabButtons.get("ntabbtn_7").findByName("ntabbtn_label", -2, 0, 0);
		assertEquals("Level rush", title.text);
		assertEquals(1, GlobalServices.configLoader.rankings.size());
		GameStart.runFrames(() -> panel.rewardButtons.get("7-1") != null, 30000);
		RewardButton award = panel.rewardButtons.get("7-1");
		GameStart.runFrames(() -> award.isLoadedAndVisible(), 30000);
		assertEquals(0, award.rewardState);
		// the title on its tab; the banner drawn 700x100 (its image scaled by the code's 1.1367188) on the screen, clear of
		// the tab column; the description wrapped on it, the event text beside the icon
		HeroJobsTest.drawnInside(title.parent, title);
		DisplayObject banner = panel.backgrounds.get("normal_activebg"), row = panel.itemPanels.get("7-1");
		DisplayObject tabs = panel.findByName("tab_btn_panel", -2, 0, 0);
		float left = banner.screenX - banner.pivotX * banner.scaleX, top = banner.screenY - banner.pivotY * banner.scaleY;
		float width = banner.width * banner.scaleX, height = banner.height * banner.scaleY;
		assertTrue(left + "," + top + " " + width + "x" + height, Math.round(width) == 700 && Math.round(height) == 100
				&& left >= tabs.screenX - tabs.pivotX + tabs.width && left + width <= GameState.currentScene.getWidth() && top >= 0);
		HeroJobsTest.drawnInside(banner, panel.activeAccountLabel);
		TextLabel event = (TextLabel) row.findByName("aitem_event", -2, 0, 0);
		HeroJobsTest.drawnInside(row, event);
		DisplayObject icon = row.findByName("aitem_icon", -2, 0, 0);
		assertTrue(event.screenX - event.pivotX + " " + event.width, event.screenX - event.pivotX >= icon.screenX - icon.pivotX + icon.width);
		press(award);
		GameStart.runFrames(() -> GlobalServices.configLoader.countOwned(4, 3001, false) == 1, 30000);
		assertEquals(1, (int) player.items.get(3001));
		assertFalse(award.touchEnabled);
	}
}
