package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the screens past the city rest on: the versioned files the login fetches from the game server. */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest extends LoginStandIns {

	/** A returning player (made on the game server) signs in and reaches the city. */
	void toCity(String name) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		game.addPlayer(uid, "Ash", 1, 1001);
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
	}

	/** The recruit list is the one the game server holds (Server/GetVer, then RecruitHero/<ver>), not the shipped row. */
	@Test
	public void recruitListAfterLoginIsTheServers() throws Exception {
		game.setVersioned("RecruitHero", new JSONArray().put(new JSONObject("{\"Id\":2,\"Pic\":\"recruit_2\",\"ExpendType\":1,"
				+ "\"ExpendId\":3006,\"Price\":2,\"TenPrice\":18,\"FreeInterval\":0,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[1002],\"Heros\":[\"1001\",\"1002\"]}")));
		toCity("player1");
		GameStart.runFrames(() -> GlobalServices.configLoader.recruitHeroes.get(2) != null, 30000);
		ResourceEntry recruit = GlobalServices.configLoader.recruitHeroes.get(2);
		assertEquals(null, GlobalServices.configLoader.recruitHeroes.get(1));
		assertEquals(18, recruit.height);
		assertEquals(1002, recruit.texture.get(0));
		assertEquals(2, recruit.vertices.size());
	}
}
