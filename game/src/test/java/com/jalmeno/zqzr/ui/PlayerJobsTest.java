package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.PlayerOps;

/** The city's player jobs: tasks, mail, player info, settings, feedback, the notice, the marquee and the guide's pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends LoginStandIns {
	int cId;

	/** A returning player (made on the game server) signs in and reaches the city. */
	/** properties: name, value pairs the server sets on the player before the login. */
	/** What the game server holds for the player before it signs in (the login asks the grow tasks once). */
	java.util.function.IntConsumer atCreate = c -> {};

	CityScene toCity(String name, Object... properties) throws Exception {
		login(name, properties);
		idle();
		return (CityScene) GlobalServices.sceneManager.currentScene;
	}

	void login(String name, Object... properties) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, 1001);
		atCreate.accept(cId);
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		for (int i = 0; i < properties.length; i += 2) {
			game.setProperty(cId, (String) properties[i], properties[i + 1]);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
	}

	/** Until the scene's dim blocker (raised while a reply or a fade is awaited) is gone and every request is answered. */
	static void idle() {
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.blockerLayer != null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible()
				&& GlobalServices.gameApi.packetTree.root == null, 30000);
	}

	PlayerOps ops() {
		return game.part(PlayerOps.class);
	}

	/**
	 * A real tap, as a player makes it: once the dim is down, every request answered and the widget drawn, standing
	 * still for a frame (a list or form still laying out moves it).
	 */
	static void tapLater(DisplayObject widget) {
		idle();
		standingStill(widget);
		tap(widget);
	}

	/**
	 * Until the widget is drawn and stands still for a frame, its places compared 17 ms apart (a tween runs on the clock:
	 * frames within one millisecond stand still mid-move).
	 */
	static void standingStill(DisplayObject widget) {
		float[] last = {Float.NaN, Float.NaN};
		long[] at = {0};
		GameStart.runFrames(() -> {
			if (System.currentTimeMillis() < at[0] + 17) {
				return false;
			}
			at[0] = System.currentTimeMillis();
			float x = widget.hitX0 + widget.hitX1, y = widget.hitY0 + widget.hitY1;
			boolean still = x == last[0] && y == last[1];
			last[0] = x;
			last[1] = y;
			return still && widget.isLoadedAndVisible()
					&& Math.max(Math.max(widget.hitX0, widget.hitX1), Math.max(widget.hitX2, widget.hitX3)) > widget.hitX0 + 1;
		}, 30000);
	}

	/** The open dialog layerName, once it has built its widgets (each sets its close button). */
	static DialogView form(String layerName) {
		GameStart.runFrames(() -> SceneSwitcher.findActive(layerName) != null && SceneSwitcher.findActive(layerName).closeButton != null, 30000);
		return SceneSwitcher.findActive(layerName);
	}

	static String text(DisplayObject root, String name) {
		return ((TextLabel) root.findByName(name, -2, 0, 0)).text;
	}

	static String noticeTitle() {
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.noticeLayer != null, 30000);
		return text(GlobalServices.sceneManager.overlay.noticeLayer, "notice_title");
	}

	/** Two rows of one list, the lower laid out under the upper. */
	static void rowUnder(DisplayObject upper, DisplayObject lower) {
		assertTrue(upper.y + " " + lower.y, lower.y >= upper.y + upper.getHeight());
	}

	/**
	 * The task list shows the finished task over group 2's; claiming it sends Task/GetGrowTaskAward (once the empty
	 * noticeText URL) and shows step 2 in its place, over group 2's; group 2's Go, in its row, opens the heroes.
	 */
	@Test
	public void taskListAndClaimingAFinishedTasksAward() throws Exception {
		atCreate = c -> ops().setGrowTask(c, 1, 1, 1, "Property:Coin:100");
		CityScene city = toCity("player1", "Lv", 2);
		tapLater(city.taskButton);
		TaskForm form = (TaskForm) form("task_form");
		GameStart.runFrames(() -> form.cache.get("1_1") != null && form.cache.get("2_1") != null, 30000);
		SpriteLayer entry = form.cache.get("1_1");
		standingStill(entry.findByName("1_1", -2, 0, 0));
		rowUnder(entry, form.cache.get("2_1"));
		assertEquals("Task 1", text(entry, "task_entry_title"));
		assertEquals("银币+100", text(entry, "task_entry_item1"));
		int coin = GlobalServices.configLoader.activeState.getValue("Coin");
		// the claim button is named by its task, group 1 step 1
		tapLater(entry.findByName("1_1", -2, 0, 0));
		GameStart.runFrames(() -> form.cache.get("1_1") == null, 30000);
		assertEquals("Task 1", noticeTitle());
		assertEquals(coin + 100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(100, game.player(cId).number("Coin"));
		assertEquals(2, ops().growTask(cId, 1).state);
		// the group's next step takes its place
		assertEquals("Task 2", text(form.cache.get("1_2"), "task_entry_title"));
		tapLater(GlobalServices.sceneManager.overlay.noticeLayer.findByName("notice_btnclose", -2, 0, 0));
		DisplayObject go = form.cache.get("2_1").findByName("Hero", -2, 0, 0);
		standingStill(go);
		rowUnder(form.cache.get("1_2"), form.cache.get("2_1"));
		// the unfinished part (progress, "Unfinished" and Go) stands in its row
		SpriteLayer row = form.cache.get("2_1");
		DisplayObject unfinished = row.findByName("task_nofinish", -2, 0, 0);
		float rowTop = row.screenY - row.pivotY, top = unfinished.screenY - unfinished.pivotY;
		assertTrue(top + " in the row at " + rowTop, top >= rowTop && top + unfinished.getHeight() <= rowTop + row.getHeight());
		assertTrue(ShopJobsTest.top(go) >= top && ShopJobsTest.bottom(go) <= top + unfinished.getHeight());
		tapLater(go);
		assertTrue(ExpeditionJobsTest.dialog("hero_setposition_form").isLoadedAndVisible());
	}

	/** An unfinished task shows its progress and offers no claim (the form's own check); the server's task stays open. */
	@Test
	public void unfinishedTaskHasNoClaim() throws Exception {
		atCreate = c -> ops().setGrowTask(c, 1, 1, 0, "Property:Coin:100").progress = 1;
		CityScene city = toCity("player1", "Lv", 2);
		tapLater(city.taskButton);
		TaskForm form = (TaskForm) form("task_form");
		GameStart.runFrames(() -> form.cache.get("1_1") != null, 30000);
		SpriteLayer entry = form.cache.get("1_1");
		assertEquals("(1/2)", text(entry, "task_total"));
		assertTrue(entry.findByName("task_nofinish", -2, 0, 0).isLoadedAndVisible());
		assertTrue(!entry.findByName("task_finish", -2, 0, 0).isLoadedAndVisible());
		assertEquals(0, ops().growTask(cId, 1).state);
	}

	/**
	 * The mail box lists the three award mails the server holds, one under another; the last is read (its five-line body
	 * whole between the sender and the reward list, the list beside it with its buttons), then its award claimed; with
	 * another open, the close is on the screen and closes the box.
	 */
	@Test
	// native graphics: the body has its text's pixel size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void mailListReadingOneAndClaimingItsAward() throws Exception {
		CityScene city = toCity("player1");
		int pack = ops().addMail(cId, 1, "Pack", "Two potions", "Item:3001:2");
		int note = ops().addMail(cId, 1, "Smithy account", "See you", "Item:3001:1");
		String body = "Hello Ash, thank you for playing with us through the maintenance: here is some coin to spend in the shop, "
				+ "and a potion or two for the road to the next town";
		int gift = ops().addMail(cId, 1, "Gift", body, "Property:Coin:50");
		ops().mails(cId).get(pack).duration = 40 * 86400;
		tapLater(city.mailButton);
		MailScreen mail = (MailScreen) form("email_form");
		GameStart.runFrames(() -> mail.sysItems.get(gift) != null && mail.sysItems.get(pack) != null && mail.sysItems.get(note) != null, 30000);
		// the time left (a day; the pack's 40 days) in one form as listed and as it counts down each second
		TextLabel noteLeft = (TextLabel) mail.sysItems.get(note).findByName("ReTime", -2, 0, 0);
		TextLabel packLeft = (TextLabel) mail.sysItems.get(pack).findByName("ReTime", -2, 0, 0);
		assertTrue(noteLeft.text, noteLeft.text.matches("2[34]:[0-5]\\d:[0-5]\\d"));
		GameStart.runFrames(() -> noteLeft.text.startsWith("23:"), 5000);
		assertEquals("超过1个月", packLeft.text);
		assertEquals("Gift", text(mail.sysItems.get(gift), "mail_title"));
		assertEquals("Pack", text(mail.sysItems.get(pack), "mail_title"));
		// the tabs clear of the list (its first row took a tap on a tab's lower edge); a title as wide as the room left of
		// the send time in its row, clear of the time
		DisplayObject row = mail.sysItems.get(note).findByName("check_mail_item", -2, 0, 0);
		DisplayObject title = mail.sysItems.get(note).findByName("mail_title", -2, 0, 0);
		standingStill(row);
		HeroJobsTest.apart(mail.sysCheckBox, mail.sysListView);
		HeroJobsTest.apart(mail.noticeCheckBox, mail.sysListView);
		HeroJobsTest.drawnInside(row, title);
		// the send time the stand-in keeps, in its row
		DisplayObject time = mail.sysItems.get(note).findByName("mail_send_time", -2, 0, 0);
		assertEquals(ops().mails(cId).get(note).sent, ((TextLabel) time).text);
		HeroJobsTest.drawnInside(row, time);
		HeroJobsTest.apart(title, time);
		// the rows stack (each at its own place), so the last mail's row takes its tap
		tapLater(mail.sysItems.get(gift).findByName("check_mail_item", -2, 0, 0));
		GameStart.runFrames(() -> mail.awardPanel != null, 30000);
		assertEquals(body, text(mail.awardPanel, "Label_59"));
		DisplayObject sender = mail.awardPanel.findByName("Label_55", -2, 0, 0), lines = mail.awardPanel.findByName("Label_59", -2, 0, 0);
		DisplayObject list = mail.awardPanel.findByName("ListView_79", -2, 0, 0);
		standingStill(mail.awardButton);
		standingStill(mail.getAllButton);
		float left = lines.screenX - lines.pivotX, top = lines.screenY - lines.pivotY, listLeft = list.screenX - list.pivotX;
		assertTrue(left + "," + top + " " + lines.width + "x" + lines.height, left >= listLeft && left + lines.width <= listLeft + list.width
				&& top >= sender.screenY - sender.pivotY + sender.height && top + lines.height <= list.screenY - list.pivotY);
		// all its lines in the body's area (measured as a label of its width whose height follows the text)
		TextLabel whole = new TextLabel().init(mail.awardPanel, 0, 0, ((TextLabel) lines).textLayout, body, (int) lines.width, -1);
		assertTrue(whole.height + " in " + lines.height, whole.height <= lines.height);
		whole.release();
		HeroJobsTest.drawnInside(list, mail.sysIconList.iterator().next());
		// the mail list slid beside the open mail, its rows and buttons on the screen
		HeroJobsTest.drawnInside(mail, list);
		HeroJobsTest.drawnInside(mail, mail.sysListView);
		HeroJobsTest.apart(list, mail.sysListView);
		HeroJobsTest.drawnInside(mail.sysListView, mail.sysItems.get(pack).findByName("check_mail_item", -2, 0, 0));
		for (DisplayObject button : new DisplayObject[] {mail.getAllButton, mail.getNoHeroButton}) {
			HeroJobsTest.drawnInside(mail, button);
			HeroJobsTest.apart(mail.sysListView, button);
		}
		tapLater(mail.awardButton);
		GameStart.runFrames(() -> mail.sysItems.get(gift) == null, 30000);
		assertTrue(mail.sysItems.get(pack) != null);
		// the award shows in the reward list
		assertTrue(GlobalServices.sceneManager.overlay.tipsLayer != null);
		assertEquals(50, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(50, game.player(cId).number("Coin"));
		assertEquals(java.util.Set.of(pack, note), ops().mails(cId).keySet());
		// the reward list closed by a tap beside it, another mail opened
		ActivityJobsTest.tapScreen(60, 600);
		tapLater(mail.sysItems.get(pack).findByName("check_mail_item", -2, 0, 0));
		GameStart.runFrames(() -> mail.awardPanel != null && "Two potions".equals(text(mail.awardPanel, "Label_59")), 30000);
		standingStill(mail.closeButton);
		assertTrue(mail.closeButton.hitX0 + ".." + mail.closeButton.hitX1, Math.max(mail.closeButton.hitX0, mail.closeButton.hitX1) <= GameState.currentScene.getWidth());
		tapLater(mail.closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("email_form") == null, 30000);
	}

	/** Claiming all awards empties the list; the server credits every mail's award and drops the mails. */
	@Test
	public void mailClaimingAllAwards() throws Exception {
		CityScene city = toCity("player1");
		int gift = ops().addMail(cId, 1, "Gift", "Hello Ash", "Property:Coin:50");
		int pack = ops().addMail(cId, 1, "Pack", "Two potions", "Item:3001:2");
		tapLater(city.mailButton);
		MailScreen mail = (MailScreen) form("email_form");
		GameStart.runFrames(() -> mail.sysItems.get(gift) != null && mail.sysItems.get(pack) != null, 30000);
		tapLater(mail.getAllButton);
		GameStart.runFrames(() -> mail.sysItems.get(gift) == null && mail.sysItems.get(pack) == null, 30000);
		assertEquals(50, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(Integer.valueOf(2), game.player(cId).items.get(3001));
		assertTrue(ops().mails(cId).isEmpty());
	}

	/**
	 * The player's face opens the player info: level, AP and EP as the server holds them (the city shows the combat), its
	 * panels one under another.
	 */
	@Test
	public void playerInfoShowsLevelApEpAndCombat() throws Exception {
		toCity("player1", "Lv", 3, "AP", 60, "EP", 7, "Combat", 1234);
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		assertEquals("1234", city.combatText.text);
		tapLater(city.faceImage);
		PlayerInfoForm info = (PlayerInfoForm) form("playerinfo_form");
		assertEquals("3", info.lvText.text);
		assertEquals("60" + GlobalServices.configLoader.config.lineCount, info.apText.text);
		assertEquals("7/10", info.epText.text);
		assertEquals(3, game.player(cId).number("Lv"));
		standingStill(info._tiliLayer.findByName("add_ap", -2, 0, 0));
		rowUnder(info._baseLayer, info.listPanelLayer);
		rowUnder(info.listPanelLayer, info._tiliLayer);
	}

	/** Settings (from the player info) switch the music off and on; the choice is saved (BGM_CLOSE) for the next start. */
	@Test
	public void settingsSwitchTheMusicOffAndOn() throws Exception {
		CityScene city = toCity("player1");
		tapLater(city.faceImage);
		PlayerInfoForm info = (PlayerInfoForm) form("playerinfo_form");
		tapLater(info.sysSetBtn);
		ExtraForm settings = (ExtraForm) form("systemsetting_form");
		tapLater(settings.bgmButton);
		assertEquals(1, GlobalServices.jsonSerializer.getInt("BGM_CLOSE"));
		assertTrue(!GlobalServices.resourceLoader.soundBank.soundOn);
		assertTrue(GameScene2.loadState().contains("\"BGM_CLOSE\":{\"type\":0,\"val\":1}"));
		tapLater(settings.bgmButton);
		assertEquals(0, GlobalServices.jsonSerializer.getInt("BGM_CLOSE"));
		assertTrue(GlobalServices.resourceLoader.soundBank.soundOn);
	}

	/** Feedback (from the player info) sends its type and text; the server holds them, the text whole. */
	@Test
	public void feedbackIsSent() throws Exception {
		FeedbackForm feedback = openFeedback();
		type(feedback.contentInput, "Boss fight froze at wave 3 & 4, #2=lost");
		tapLater(feedback.findByName("chk_3", -2, 0, 0));
		tapLater(feedback.sendButton);
		GameStart.runFrames(() -> !ops().feedback(cId).isEmpty(), 30000);
		assertEquals(java.util.List.of("3:Boss fight froze at wave 3 & 4, #2=lost"), ops().feedback(cId));
	}

	/** An empty feedback: the server refuses it and the game shows the refusal; nothing is held. */
	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		FeedbackForm feedback = openFeedback();
		tapLater(feedback.sendButton);
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageLayer != null, 30000);
		assertEquals(GlobalServices.configLoader.localize("EmptyContent"), GameLoginTest.shownMessage());
		assertTrue(ops().feedback(cId).isEmpty());
	}

	FeedbackForm openFeedback() throws Exception {
		CityScene city = toCity("player1");
		tapLater(city.faceImage);
		PlayerInfoForm info = (PlayerInfoForm) form("playerinfo_form");
		tapLater(info.sysNoticeBtn);
		return (FeedbackForm) form("submit_bug_form");
	}

	/** A notice the server holds (the versioned NoticeMsg) shows in the city after the login. */
	@Test
	public void noticeShowsAfterLogin() throws Exception {
		game.setVersioned("NoticeMsg", new org.json.JSONArray().put(new org.json.JSONObject()
				.put("Title", "Maintenance").put("Description", "Tonight at ten~nBack at eleven")));
		login("player1");
		assertEquals("Maintenance", noticeTitle());
		assertEquals("Tonight at ten\nBack at eleven", GlobalServices.configLoader.noticeMsg.description);
	}

	/** Two marquees the server queues come with the next reply and scroll across the city, the second once the first is spent. */
	@Test
	public void queuedMarqueeScrollsAcrossTheCity() throws Exception {
		CityScene city = toCity("player1", "Lv", 2);
		// [id, seconds after arrival, seconds between showings, showings, text]
		game.push("Marquee", new org.json.JSONArray().put(1).put(0).put(60).put(1).put("Double drops today"));
		game.push("Marquee", new org.json.JSONArray().put(2).put(2).put(1).put(1).put("Arena opens at nine"));
		tapLater(city.taskButton);
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.marqueeLabel != null, 30000);
		assertEquals("Double drops today", overlay.marqueeLabel.text);
		float start = overlay.marqueeLabel.x;
		long until = System.currentTimeMillis() + 500;
		GameStart.runFrames(() -> System.currentTimeMillis() > until, 5000);
		assertTrue(overlay.marqueeLabel.x < start);
		assertTrue(overlay.marqueeLayer.isLoadedAndVisible());
		GameStart.runFrames(() -> overlay.marqueeLabel.text.equals("Arena opens at nine"), 30000);
		float second = overlay.marqueeLabel.x;
		long later = System.currentTimeMillis() + 500;
		GameStart.runFrames(() -> System.currentTimeMillis() > later, 5000);
		assertTrue(overlay.marqueeLabel.x < second);
		assertTrue(overlay.marqueeLayer.isLoadedAndVisible());
	}

	/** The guide's talk (guide step 1 begun) shows its step over the city; a tap ends it and the server keeps the step done. */
	@Test
	public void guideTalkShowsItsStep() throws Exception {
		login("player1", "Guide", "1");
		GameStart.runFrames(() -> SceneSwitcher.findActive("guidetalk_form") != null
				&& ((GuideTalkForm) SceneSwitcher.findActive("guidetalk_form")).currentStep != null, 30000);
		GuideTalkForm talk = (GuideTalkForm) SceneSwitcher.findActive("guidetalk_form");
		// the talk's text (LanguageConfig's Guide_Talk_1), not its key
		assertEquals("Welcome, lord! Let me show you around.", talk.talkBox.textNode.text);
		assertTrue(talk.roleSprites[0] != null);
		tapLater(talk.background);
		// the player's answer, by its own hero (500) under the player's name; a second tap ends the talk
		assertEquals("Lead the way.", talk.talkBox.textNode.text);
		assertEquals(GlobalServices.configLoader.activeState.getString("Name"), talk.talkTexts[1].text);
		tapLater(talk.background);
		GameStart.runFrames(() -> "2".equals(game.player(cId).properties.get("Guide").toString().split(",")[0]), 30000);
		assertEquals(null, SceneSwitcher.findActive("guidetalk_form"));
	}

	/**
	 * The guide's pop-up: with guide step 9 not begun, closing a hero's form (from the city's hero list) opens it
	 * with its three choices on its background (drawn off to the lower right before); the game begins step 9 on the
	 * server (Player/Guide a=9 s=1); its OK closes it.
	 */
	@Test
	public void guidePopUpOpensFromTheHeroForm() throws Exception {
		CityScene city = toCity("player1", "Guide", "99,99,99,99,99,99,99,99,0,99");
		tapLater(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).itemCheckCache.get("list_init#1") != null, 30000);
		DisplayObject entry = ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).itemCheckCache.get("list_init#1");
		tapLater(entry);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_form") != null
				&& ((HeroForm) SceneSwitcher.findActive("hero_form")).heroNameLabel != null, 30000);
		tapLater(SceneSwitcher.findActive("hero_form").closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("guide_form") != null
				&& ((GuidePanel) SceneSwitcher.findActive("guide_form")).confirmBtn != null, 30000);
		GuidePanel guide = (GuidePanel) SceneSwitcher.findActive("guide_form");
		assertEquals("10000_Instance", guide.instanceBtn.tagName);
		assertEquals("10000_RecruitHero", guide.recruitBtn.tagName);
		assertTrue(guide.confirmBtn.isLoadedAndVisible() && guide.chatAnim != null && guide.choiceAnims[2] != null);
		LevelLockJobsTest.backgroundHolds(guide, guide.instanceBtn, guide.recruitBtn, guide.confirmBtn);
		GameStart.runFrames(() -> "1".equals(game.player(cId).properties.get("Guide").toString().split(",")[8]), 30000);
		tapLater(guide.confirmBtn);
		assertEquals(null, SceneSwitcher.findActive("guide_form"));
	}
}
