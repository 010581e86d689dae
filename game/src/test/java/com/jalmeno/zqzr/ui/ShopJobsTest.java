package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralberen.game.lib.util.WebViewActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameServer;
import stubs.sdkserver.BillingServer;

/** Smelting and rebirth, the soul-jade shop, the shop, recharge and first recharge, buying coin, AP and EP. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends LoginStandIns {
	GameServer.Player player;
	BillingServer billing;

	@Before
	public void startBilling() throws Exception {
		billing = new BillingServer();
		System.setProperty("gamesdk.pay.url", billing.url());
	}

	@After
	public void stopBilling() {
		billing.stop();
	}

	/** A returning player with gold gold and the rewards ("Kind:id:count"), made on the game server, signs in and reaches the city. */
	void toCity(int gold, String... rewards) throws Exception {
		newPlayer(gold, rewards);
		enterCity();
	}

	/** The player on the game server, not yet signed in. */
	void newPlayer(int gold, String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		game.setProperty(cId, "Gold", gold);
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		// the opening and the guide are behind this player, and its five liveness boxes are opened
		game.setProperty(cId, "LivenessAwardState", 62);
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
	}

	/** Signs in and reaches the city, once every ask of the login has its answer. */
	void enterCity() throws Exception {
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		GameStart.runFrames(RecruitJobsTest::settled, 60000);
	}

	/** The city's widget tagged tag (a building or a button). */
	static DisplayObject city(String tag) {
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		GameStart.runFrames(() -> city.buildGroups.get(10006) != null && city.buildGroups.get(10006).background.hitX2 > 0, 30000);
		frames(30); // the city's fade-in
		return tag.equals("10006") ? city.buildGroups.get(10006).background : city.findByTag(tag, -2, 0, 0);
	}

	/** The open form name, once it shows. */
	static DialogView form(String name) {
		GameStart.runFrames(() -> SceneSwitcher.findActive(name) != null && SceneSwitcher.findActive(name).uiLayer.resourceUi != null, 30000);
		frames(10);
		return SceneSwitcher.findActive(name);
	}

	static DisplayObject widget(DisplayObject form, String name) {
		return form.findByName(name, -2, 0, 0);
	}

	static String text(DisplayObject form, String name) {
		return ((TextLabel) widget(form, name)).text;
	}

	/** The lowest and the highest drawn y of a widget (between its drawn corners). */
	static float bottom(DisplayObject w) {
		return Math.max(Math.max(w.hitY0, w.hitY1), Math.max(w.hitY2, w.hitY3));
	}

	static float top(DisplayObject w) {
		return Math.min(Math.min(w.hitY0, w.hitY1), Math.min(w.hitY2, w.hitY3));
	}

	static int property(String name) {
		return GlobalServices.configLoader.activeState.getValue(name);
	}

	/**
	 * A real tap, 300 ms after the one before (GameLayer.update takes a quicker release far from the last for no tap),
	 * once the game has settled (no request out, its dim down).
	 */
	static void tapLater(DisplayObject widget) {
		long start = System.currentTimeMillis();
		GameStart.runFrames(() -> System.currentTimeMillis() - start >= 300, 5000);
		RecruitJobsTest.tap(widget);
	}

	/** The shop's buy dialog, once its UI is drawn. */
	static ViewBase buyDialog() {
		GameStart.runFrames(() -> InstanceHolder.getInstance().forms.store.get(4) != null
				&& widget(InstanceHolder.getInstance().forms.store.get(4), "buy_btn") != null
				&& bottom(widget(InstanceHolder.getInstance().forms.store.get(4), "buy_btn")) > 0, 30000);
		return InstanceHolder.getInstance().forms.store.get(4);
	}

	/** Coin "+": one purchase of coin for gold, at the price and for the amount the dialog shows. */
	@Test
	public void buyCoin() throws Exception {
		toCity(100);
		tapLater(city("10014"));
		DialogView tips = form("buytips_form");
		assertEquals("今日可用次数x3", text(tips, "buycoin_count"));
		assertEquals("10", text(tips, "buycoin_gold"));
		assertEquals("1000", text(tips, "buycoin_coin"));
		tapLater(widget(tips, "buycoin_btnok"));
		GameStart.runFrames(() -> property("BuyCoinTimes") == 1, 30000);
		assertEquals("今日可用次数x2", text(tips, "buycoin_count"));
		assertEquals("20", text(tips, "buycoin_gold"));
		assertEquals(90, player.number("Gold"));
		assertEquals(1000, player.number("Coin"));
		assertEquals(90, property("Gold"));
		assertEquals(1000, property("Coin"));
	}

	/** AP "+": one purchase of AP for gold. */
	@Test
	public void buyAp() throws Exception {
		toCity(100);
		tapLater(city("10016"));
		DialogView tips = form("buytips_form");
		assertEquals("要花费20水晶购买60体力吗？", text(tips, "buyap_text"));
		tapLater(widget(tips, "buyap_btnok"));
		GameStart.runFrames(() -> property("BuyApTimes") == 1, 30000);
		assertEquals("要花费40水晶购买60体力吗？", text(tips, "buyap_text"));
		assertEquals("(今日可购买2次)", text(tips, "buyap_count"));
		assertEquals(80, player.number("Gold"));
		assertEquals(160, player.number("AP"));
		assertEquals(160, property("AP"));
	}

	/** EP "+" (in the player info, from the city's player face): one purchase of EP for gold; the info shows the new EP. */
	@Test
	public void buyEp() throws Exception {
		newPlayer(100);
		game.setProperty(player.id, "EP", 2);
		enterCity();
		tapLater(city("10024"));
		PlayerInfoForm info = (PlayerInfoForm) form("playerinfo_form");
		assertEquals("2/10", info.epText.text);
		// the form names its EP "+" (add_ep in tili_panel) btn_add_ep
		tapLater(widget(info, "add_ep"));
		DialogView tips = form("buytips_form");
		assertEquals("要花费20水晶购买10耐力吗？", text(tips, "buyap_text"));
		tapLater(widget(tips, "buyap_btnok"));
		GameStart.runFrames(() -> property("BuyEpTimes") == 1, 30000);
		assertEquals("要花费40水晶购买10耐力吗？", text(tips, "buyap_text"));
		assertEquals("12/10", info.epText.text);
		assertEquals(80, property("Gold"));
		assertEquals(80, player.number("Gold"));
		assertEquals(12, player.number("EP"));
	}

	/** Without the gold a purchase costs, the code's no-gold box shows and nothing is sent. */
	@Test
	public void buyCoinWithoutGoldShowsNoGold() throws Exception {
		toCity(5);
		tapLater(city("10014"));
		tapLater(widget(form("buytips_form"), "buycoin_btnok"));
		assertTrue(GlobalServices.sceneManager.overlay.noGoldLayer != null);
		frames(30);
		assertEquals(0, player.number("BuyCoinTimes"));
		assertEquals(5, player.number("Gold"));
		assertEquals(0, player.number("Coin"));
	}

	/** The shop sells the game server's goods: one product at 15 gold, at most 4. */
	void sellItem3001() throws Exception {
		game.setVersioned("Shop", new JSONArray().put(new JSONObject("{\"Id\":7,\"Effects\":\"Item:3001:1\",\"Name\":\"\","
				+ "\"CateName\":\"Items\",\"CateId\":\"1\",\"Price\":20,\"DisPrice\":15,\"Limit\":4,\"Flag\":\"1\"}")));
	}

	/**
	 * The shop: the first tab drawn chosen, another tab (one beside another), its fifth product's buy dialog once a drag
	 * of the list brings its row into the list's window, three of it, Buy; the items arrive, the gold shown falls, the
	 * row's count left too.
	 */
	@Test
	public void buyInTheShop() throws Exception {
		JSONArray goods = new JSONArray();
		// the tab lists its goods last first: product 8 (item 3008) is its fifth row
		for (int id : new int[] {8, 7, 10, 11, 12, 9}) {
			goods.put(new JSONObject("{\"Effects\":\"Item:3001:1\",\"Name\":\"\",\"CateName\":\"Items\",\"CateId\":\"1\","
					+ "\"Price\":20,\"DisPrice\":15,\"Limit\":5,\"Flag\":\"1\"}").put("Id", id));
		}
		goods.getJSONObject(0).put("Effects", "Item:3008:1");
		goods.getJSONObject(5).put("Effects", "Item:3005:1").put("CateName", "Stones").put("CateId", "2");
		game.setVersioned("Shop", goods);
		toCity(100);
		tapLater(city("10022"));
		ShopForm shop = (ShopForm) form("game_shop_form");
		GameStart.runFrames(() -> widget(shop, "btn_buy_shop") != null, 30000);
		// the Stones tab shows first, drawn chosen (its toggle image), Items not, until a tap on Items; Items has five
		// rows, the fifth's Buy below the list's window
		ImageButton stones = (ImageButton) HeroJobsTest.tagged(shop.btnLayer, "chk_2");
		ImageButton items = (ImageButton) HeroJobsTest.tagged(shop.btnLayer, "chk_1");
		assertTrue("first tab chosen", stones.toggleImage != null && stones.toggleImage.isLoadedAndVisible() && !items.toggleImage.isLoadedAndVisible());
		tapLater(items);
		assertTrue("tapped tab chosen", items.toggleImage.isLoadedAndVisible() && !stones.toggleImage.isLoadedAndVisible());
		GameStart.runFrames(() -> shop.itemLayers.get(8) != null && shop.shopListLayer.contentHeight >= 5 * 110
				&& bottom(widget(shop.itemLayers.get(8), "btn_buy_shop")) > bottom(shop.shopListLayer), 30000);
		DisplayObject buyFifth = widget(shop.itemLayers.get(8), "btn_buy_shop");
		drag(480, bottom(shop.shopListLayer) - 20, 480, top(shop.shopListLayer) + 20);
		GameStart.runFrames(() -> bottom(buyFifth) <= bottom(shop.shopListLayer), 30000);
		assertEquals("5", text(shop.itemLayers.get(8), "buy_num"));
		assertEquals("15", text(shop.itemLayers.get(8), "vip_price_num"));
		tapLater(buyFifth);
		ViewBase buy = buyDialog();
		assertEquals("1", ((TextLabel) widget(buy, "count_content")).text);
		tapLater(widget(buy, "add_btn"));
		tapLater(widget(buy, "add_btn"));
		assertEquals(":  45", ((TextLabel) widget(buy, "coin_value")).text);
		tapLater(widget(buy, "buy_btn"));
		GameStart.runFrames(() -> "55".equals(text(shop, "txt_crystal")), 30000);
		assertEquals(55, player.number("Gold"));
		assertEquals(Integer.valueOf(3), player.items.get(3008));
		assertEquals(3, GlobalServices.configLoader.gemItems.get(3008));
		assertEquals("2", text(shop.itemLayers.get(8), "buy_num"));
	}

	/** Without the gold for one, the buy dialog's own message, and nothing is sent. */
	@Test
	public void shopWithoutGoldRefuses() throws Exception {
		sellItem3001();
		toCity(10);
		tapLater(city("10022"));
		DialogView shop = form("game_shop_form");
		GameStart.runFrames(() -> widget(shop, "btn_buy_shop") != null, 30000);
		tapLater(widget(shop, "btn_buy_shop"));
		tapLater(widget(buyDialog(), "buy_btn"));
		assertEquals("金钱不足！", GameLoginTest.shownMessage());
		frames(30);
		assertEquals(10, player.number("Gold"));
		assertEquals(null, player.items.get(3001));
	}

	/** A good with Limit 0 has no limit: its buy dialog's Buy buys one, not "sold out". */
	@Test
	public void shopSellsAGoodWithoutLimit() throws Exception {
		game.setVersioned("Shop", new JSONArray().put(new JSONObject("{\"Id\":7,\"Effects\":\"Item:3001:1\",\"Name\":\"\","
				+ "\"CateName\":\"Items\",\"CateId\":\"1\",\"Price\":20,\"DisPrice\":15,\"Limit\":0,\"Flag\":\"1\"}")));
		toCity(100);
		tapLater(city("10022"));
		DialogView shop = form("game_shop_form");
		GameStart.runFrames(() -> widget(shop, "btn_buy_shop") != null, 30000);
		tapLater(widget(shop, "btn_buy_shop"));
		tapLater(widget(buyDialog(), "buy_btn"));
		// no message at all (the layer is made by the first one shown), so not "此商品以售完！"
		assertEquals(null, GlobalServices.sceneManager.overlay.messageLayer == null ? null : GameLoginTest.shownMessage());
		GameStart.runFrames(() -> "85".equals(text(shop, "txt_crystal")), 30000);
		assertEquals(85, player.number("Gold"));
		assertEquals(Integer.valueOf(1), player.items.get(3001));
	}

	/**
	 * The smelting building: Equipment fills a slot with the player's unplaced equipment, Smelt; it is gone for soul jade.
	 * Then a slot's "+": the picker lists six heroes, the sixth below the list's window until a drag; picked, Smelt.
	 */
	@Test
	public void smeltEquipment() throws Exception {
		toCity(100, "Equipment:10001:1", "Hero:1003:6");
		int onlyId = player.equipment.get(0)[0];
		assertTrue(GlobalServices.configLoader.audioPlayer.get(onlyId) != null);
		tapLater(city("10006"));
		SmeltingForm smelting = (SmeltingForm) form("smelting_form");
		tapLater(widget(smelting, "smelt_addequip_btn"));
		assertEquals(1, smelting.selectedCount);
		tapLater(widget(smelting, "smelt_post_btn"));
		GameStart.runFrames(() -> property("SoulJade") == 10, 30000);
		assertEquals(null, GlobalServices.configLoader.audioPlayer.get(onlyId));
		assertTrue(player.equipment.isEmpty());
		assertEquals(10, player.number("SoulJade"));
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		// the reward's property by its text (LanguageConfig), not its id
		assertEquals("<C1>魂玉 +10<CE>", text(overlay.tipsLayer, "tipstext"));
		tapLater(widget(overlay.tipsLayer, "btn_ok"));
		tapLater(widget(smelting, "smelt_addbtn0"));
		SmeltSelectScreen select = (SmeltSelectScreen) form("smelt_select_form");
		SpriteLayer list = select.selectLists[0];
		GameStart.runFrames(() -> list.contentHeight >= 6 * 110, 30000);
		DisplayObject sixth = null;
		for (DisplayNode n = list.childList.firstNode(); n != null; n = n.left.self()) {
			DisplayObject row = n.payload.findByName("smelt_select_bg", -2, 0, 0);
			sixth = sixth == null || bottom(row) > bottom(sixth) ? row : sixth;
		}
		DisplayObject last = sixth;
		assertTrue(top(last) > bottom(list));
		drag(480, bottom(list) - 20, 480, top(list) + 20);
		GameStart.runFrames(() -> bottom(last) <= bottom(list), 30000);
		tapLater(last);
		int hero = Integer.parseInt(last.tagName.split("#")[1]);
		GameStart.runFrames(() -> smelting.selectedIds.contains(hero), 30000);
		tapLater(widget(smelting, "smelt_post_btn"));
		GameStart.runFrames(() -> property("SoulJade") == 20, 30000);
		assertEquals(5, player.heroes.stream().filter(h -> h[1] == 1003).count());
		assertTrue(player.heroes.stream().noneMatch(h -> h[0] == hero));
	}

	/** With nothing to smelt, the form's own message, and nothing is sent. */
	@Test
	public void smeltWithoutEquipmentRefuses() throws Exception {
		toCity(100);
		tapLater(city("10006"));
		SmeltingForm smelting = (SmeltingForm) form("smelting_form");
		tapLater(widget(smelting, "smelt_addequip_btn"));
		assertEquals(GlobalServices.configLoader.localize("RongLian_Equipment"), GameLoginTest.shownMessage());
		tapLater(widget(smelting, "smelt_post_btn"));
		frames(60);
		assertEquals(0, smelting.selectedCount);
		assertEquals(0, player.number("SoulJade"));
	}

	/** Rebirth: the tab, the hero picked in the selector (one row a hero), Rebirth; the hero is back at level 1 for 10 gold; then an equipment piece. */
	@Test
	public void rebirthHero() throws Exception {
		newPlayer(100, "Hero:1002:1", "Hero:1003:1", "Equipment:10002:1");
		player.equipment.get(0)[3] = 2;
		int[] other = player.heroes.get(1), hero = player.heroes.get(2);
		int onlyId = hero[0];
		other[2] = 3;
		hero[2] = 5; // level 5 (the row's onlyId, heroId, level, ...)
		enterCity();
		tapLater(city("10006"));
		SmeltingForm smelting = (SmeltingForm) form("smelting_form");
		tapLater(widget(smelting, "reborn_btn"));
		tapLater(widget(smelting, "reborn_addbtn"));
		SmeltSelectScreen select = (SmeltSelectScreen) form("smelt_select_form");
		DisplayObject row = null;
		for (DisplayNode n = select.selectLists[0].childList.firstNode(); n != null; n = n.left.self()) {
			DisplayObject bg = n.payload.findByName("smelt_select_bg", -2, 0, 0);
			if (bg.tagName.startsWith("smelt_select_bg#" + onlyId + "#")) {
				row = bg;
				assertEquals("Lv.5", ((TextLabel) n.payload.findByName("smelt_select_lv", -2, 0, 0)).text);
			}
		}
		tapLater(row);
		tapLater(widget(smelting, "reborn_post_btn"));
		GameStart.runFrames(() -> property("Gold") == 90, 30000);
		assertEquals(1, GlobalServices.configLoader.dataFile.get(onlyId).getValue("hero_level"));
		assertEquals(1, hero[2]);
		assertEquals(3, other[2]);
		assertEquals(90, player.number("Gold"));
		// the picker again (its UI's sheet, shared with the form, kept): the equipment tab's level-2 piece, reborn for 10 more
		tapLater(widget(GlobalServices.sceneManager.overlay.tipsLayer, "btn_ok"));
		tapLater(widget(smelting, "reborn_addbtn"));
		SmeltSelectScreen again = (SmeltSelectScreen) form("smelt_select_form");
		tapLater(again.checkBoxes[1]);
		tapLater(again.checkBoxes[1]);
		GameStart.runFrames(() -> again.selectLists[1].findByName("smelt_select_bg", -2, 0, 0) != null, 30000);
		tapLater(again.selectLists[1].findByName("smelt_select_bg", -2, 0, 0));
		tapLater(widget(smelting, "reborn_post_btn"));
		GameStart.runFrames(() -> property("Gold") == 80, 30000);
		assertEquals(1, player.equipment.get(0)[3]);
		assertEquals(80, player.number("Gold"));
	}

	/**
	 * The soul-jade shop (from the smelting form): exchange a good for soul jade, then refresh the goods for the refresh
	 * token held, then for gold; the refresh button's token count and the gold shown follow the game server's.
	 */
	@Test
	public void soulJadeShopExchangeAndRefresh() throws Exception {
		toCity(100, "Property:SoulJade:50", "Item:3015:1");
		tapLater(city("10006"));
		tapLater(widget(form("smelting_form"), "mystery_shops_btn"));
		MysteryShopForm shop = (MysteryShopForm) form("mystery_shop_form");
		DisplayObject exchange = shop.shopItems[0].findByName("mystery_exchange_btn", -2, 0, 0);
		GameStart.runFrames(() -> exchange.tagName.startsWith("exchange_btn#"), 30000);
		assertEquals("exchange_btn#1#0", exchange.tagName);
		assertEquals("exchange_btn#5#4", shop.shopItems[4].findByName("mystery_exchange_btn", -2, 0, 0).tagName);
		assertEquals("50", text(shop, "has_soul_num"));
		tapLater(exchange);
		GameStart.runFrames(() -> "40".equals(text(shop, "has_soul_num")), 30000);
		assertEquals(Integer.valueOf(1), player.items.get(3001));
		assertEquals(40, player.number("SoulJade"));
		// the reward list over the shop takes taps until its OK closes it
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		tapLater(widget(overlay.tipsLayer, "btn_ok"));
		assertEquals("1刷新", shop.refreshLabel.text);
		tapLater(widget(shop, "free_refresh_btn"));
		// the next six of the stand-in's eight goods, shown by id: 1 to 4, 7, 8
		DisplayObject fifth = shop.shopItems[4].findByName("mystery_exchange_btn", -2, 0, 0);
		GameStart.runFrames(() -> fifth.tagName.equals("exchange_btn#7#4"), 30000);
		assertEquals(Integer.valueOf(0), player.items.get(3015));
		assertEquals("10刷新", shop.refreshLabel.text);
		assertEquals(100, property("Gold"));
		tapLater(widget(shop, "free_refresh_btn"));
		GameStart.runFrames(() -> property("Gold") == 90, 30000);
		assertEquals(90, player.number("Gold"));
		assertEquals("90", ((CityScene) GlobalServices.sceneManager.currentScene).goldText.text);
	}

	/**
	 * The game SDK's pay page the game opened, with the test as the browser: the page's body to its "handler"
	 * bridge, then back. Returns the page's address.
	 */
	static Uri payPage() throws Exception {
		Intent intent = shadowOf(dmeGame.activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(page.getResources().getIdentifier("fuse19_pay_webView", "id", page.getPackageName()));
		String address = shadowOf(web).getLastLoadedUrl();
		try (InputStream in = new URL(address).openStream()) {
			Object handler = shadowOf(web).getJavascriptInterface("handler");
			Method show = handler.getClass().getMethod("show", String.class);
			show.setAccessible(true);
			show.invoke(handler, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		page.findViewById(page.getResources().getIdentifier("fuse19_pay_black", "id", page.getPackageName())).performClick();
		return Uri.parse(address);
	}

	/**
	 * Gold "+": the recharge list, the month card first with its own text (also once its countdown has run); a product
	 * opens the pay page at its price; unpaid, nothing is credited.
	 */
	@Test
	public void rechargeUnpaidCreditsNothing() throws Exception {
		toCity(0);
		tapLater(city("10015"));
		RechargePanel recharge = (RechargePanel) form("recharge_form");
		GameStart.runFrames(() -> recharge.lastRefreshTime != 0, 30000);
		int opened = recharge.lastRefreshTime;
		GameStart.runFrames(() -> recharge.lastRefreshTime != opened, 30000);
		assertEquals("Month Card", text(recharge.itemList.get(0), "cp_txt"));
		assertEquals("100 gold a day", text(recharge.itemList.get(0), "Label_119"));
		SpriteLayer first = recharge.itemList.get(1);
		assertEquals("Bonus 60 gold", text(first, "Label_119"));
		assertEquals("Gold 60", text(first, "cp_txt"));
		assertEquals("6", text(first, "rmb_txt"));
		tapLater(widget(first, "Image_100"));
		Uri page = payPage();
		assertEquals("600", page.getQueryParameter("money"));
		assertEquals("1", page.getQueryParameter("orderid"));
		assertEquals("S1", page.getQueryParameter("servername"));
		assertEquals("Ash", page.getQueryParameter("rolename"));
		assertEquals("10", page.getQueryParameter("ratio"));
		frames(60);
		assertEquals(0, property("Gold"));
		assertEquals(0, player.number("Gold"));
	}

	/**
	 * First recharge: its rewards, its Recharge button to the recharge list, a product paid; the game then asks the
	 * game server for the gold and the first-recharge state, which the billing service has credited there.
	 */
	@Test
	public void firstRechargePaid() throws Exception {
		toCity(0);
		tapLater(city("10010"));
		DialogView first = form("first_recharge_form");
		assertTrue(text(first, "reward_name1").contains("Hero Exp 1"));
		tapLater(widget(first, "topup_btn"));
		RechargePanel recharge = (RechargePanel) form("recharge_form");
		tapLater(widget(recharge.itemList.get(2), "Image_100"));
		billing.setPaid(true);
		// the billing service credits the order on the game server (300 gold and the first recharge)
		game.give(player.id, "Property:Gold:300");
		game.setProperty(player.id, "FirstRecharge", 1);
		assertEquals("3000", payPage().getQueryParameter("money"));
		GameStart.runFrames(() -> GlobalServices.configLoader.firstRechargeDone, 30000);
		assertEquals(300, property("Gold"));
		assertTrue(GlobalServices.configLoader.firstRechargeDone);
	}
}
