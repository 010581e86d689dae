package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameServer;
import stubs.game.GuildOps;

/** The guild from the city: create one, apply to another, devote, the shop, EP, leave, a friendly fight. */
@RunWith(RobolectricTestRunner.class)
public class GuildJobsTest extends LoginStandIns {
	GameServer.Player player;

	/** A returning player holding the rewards given (on the game server) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		// the login shows the city a second time right after the first; the guild opens on the one that stays
		GameScene first = GlobalServices.sceneManager.currentScene;
		GameStart.runFrames(() -> GlobalServices.sceneManager.currentScene != first, 10000);
		GameLoginTest.toCity();
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible(), 60000);
	}

	/** A second player of the game server, leading its own guild. */
	GuildOps.Guild otherGuild(String name) throws Exception {
		String uid = String.valueOf(tz.addAccount("player2", "secret").getInt("id"));
		game.addSession(uid, "other");
		GameServer.Player leader = game.player(game.addPlayer(uid, "Bo", 1, 1002));
		return game.part(GuildOps.class).create(leader, name, "Welcome");
	}

	/**
	 * A tap on a widget of the city or a form over it: a real touch there is taken first by the city's full-screen map
	 * layer (CityScene.mapLayer), so the widget gets the calls the scene makes for a tap (see EquipmentJobsTest.press).
	 */
	static void press(DisplayObject widget) {
		EquipmentJobsTest.press(widget);
	}

	/** Waits until the stand-in has answered and no fade or loading mask is up. */
	static void settle() {
		frames(3);
		GameStart.runFrames(() -> SceneSwitcherAccess.getInstance().loadingScreen == null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible(), 30000);
		frames(3);
	}

	/** The guild building (tag 10002): the guild form for a player without a guild. */
	GuildForm openGuildForm() {
		tapGuildBuilding();
		GameStart.runFrames(() -> SceneSwitcher.findActive("guild_form") != null && SceneSwitcher.findActive("guild_form").isLoadedAndVisible(), 60000);
		settle();
		return (GuildForm) SceneSwitcher.findActive("guild_form");
	}

	/** The guild building as a tap on it ends (the city's map layer takes the real touch first). */
	static void tapGuildBuilding() {
		DisplayObject building = ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10002")));
		((CityScene) ExpeditionJobsTest.scene()).onTouchUp(building);
	}

	/** The guild scene (14) once its Guild/Get answer is shown. */
	static GuildLayer guildLayer() {
		GameStart.runFrames(() -> GameStart.sceneType() == 14 && GlobalServices.sceneManager.currentScene.started
				&& ((GuildLayer) GlobalServices.sceneManager.currentScene).guildData.guildId != 0, 60000);
		settle();
		return (GuildLayer) GlobalServices.sceneManager.currentScene;
	}

	static String text(DisplayObject layer, String name) {
		return ((TextLabel) layer.findByName(name, -2, 0, 0)).text;
	}

	/** Create (paid in coin): Guild/Create makes the guild; the guild scene shows its name, level and the leader's post. */
	@Test
	public void createAGuild() throws Exception {
		toCity("Property:Coin:12000");
		GuildForm form = openGuildForm();
		System.out.println("guild form: " + GameStart.visibleWidgets(form, new StringBuilder()));
		press(form.createGuildBtn);
		assertTrue(form.createGuildLayer.isLoadedAndVisible());
		form.guildNameInput.setText("Lions");
		form.guildInfoInput.setText("Roar");
		press(form.useCoinCheckbox);
		press(form.createBtn);
		GuildLayer guild = guildLayer();
		System.out.println("guild: " + GameStart.visibleWidgets(guild, new StringBuilder()));
		assertEquals("Lions", guild.guildNameText.text);
		assertEquals("1", text(guild.mainLayer, "guild_lv"));
		assertEquals("会长", text(guild.mainLayer, "guild_post"));
		assertEquals("Roar", text(guild.mainLayer, "guild_notice"));
		GuildOps.Guild made = game.part(GuildOps.class).guild(player.number("GuildId"));
		assertEquals("Lions", made.name);
		assertEquals(2000, player.number("Coin"));
		assertEquals(2000, GlobalServices.configLoader.activeState.getValue("Coin"));
	}

	/**
	 * Another player's guild, listed and found by name: Guild/Apply records the application (the row then shows it
	 * applied); its leader agrees, the game is told by a push, and the guild building then opens that guild.
	 */
	@Test
	public void applyToAGuildAndTheLeaderAgrees() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCity();
		GuildForm form = openGuildForm();
		assertTrue(form.guildItems.get(oaks.id).isLoadedAndVisible());
		form.findGuildInput.setText("Oaks");
		press(form.findGuildBtn);
		settle();
		SpriteLayer row = form.guildItems.get(oaks.id);
		assertEquals("1/20", text(row, "guildnum"));
		press(row.findByName("btn_join", -2, 0, 0));
		settle();
		assertTrue(row.findByName("btn_record", -2, 0, 0).isLoadedAndVisible());
		assertEquals("\u7533\u8BF7\u5165\u4F1A\u6210\u529F", GameLoginTest.shownMessage());
		assertEquals(java.util.List.of(player.id), oaks.applicants);
		GameServer.Player leader = game.player(oaks.members.keySet().iterator().next());
		assertEquals(null, game.part(GuildOps.class).agree(game, leader, player.id, true));
		// the game hears of it in the next reply (here the guild list's, as the building opens the form again)
		tapGuildBuilding();
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("GuildId") == oaks.id
				&& SceneSwitcher.findActive("guild_form") == null, 60000);
		settle();
		tapGuildBuilding();
		GuildLayer guild = guildLayer();
		assertEquals("Oaks", guild.guildNameText.text);
		assertEquals("2/20", text(guild.mainLayer, "guild_num"));
		assertEquals("会员", text(guild.mainLayer, "guild_post"));
		assertEquals(oaks.id, player.number("GuildId"));
	}
}
