package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game server's recruit ops (the altar, LotteryScreen), hero fragments, favourite heroes'
 * gifts (FavoriteHeroPanel) and the horoscope (HoroscopeScene): RecruitHero/Get draws from the versioned
 * RecruitHero file this server serves, HeroFragment/Use joins a hero from its fragments, Gift/Donate raises a
 * hero's favour, Star/Open lights the next star.
 */
final class RecruitOps implements GameServer.Part {
	private final Random random = new Random();

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		switch (op) {
		case "RecruitHero/Get":
			return recruit(server, player, number(params.get("id")), number(params.get("b")) == 1, reply);
		case "HeroFragment/Use":
			// HeroFragment.json: the hero the fragment joins (BuildHeroId) and the fragments a join takes (NeedNum)
			int fragment = number(params.get("iId"));
			JSONObject recipe = Battles.row("HeroFragment", fragment);
			int hero = recipe.getInt("BuildHeroId");
			if (player.heroFragments.getOrDefault(fragment, 0) < recipe.getInt("NeedNum")) {
				return reply.put("Error", "FragmentNotEnough");
			}
			if (server.bagFull(player, "Hero:" + hero + ":1")) {
				return reply.put("Error", "BagFull");
			}
			player.heroFragments.merge(fragment, -recipe.getInt("NeedNum"), Integer::sum);
			player.heroFragments.remove(fragment, 0);
			server.grant(player, "Hero:" + hero + ":1");
			return reply.put("Id", player.heroes.get(player.heroes.size() - 1)[0]);
		case "Gift/Donate":
			int heroId = number(params.get("hId"));
			int gift = number(params.get("gid"));
			if (player.gifts.getOrDefault(gift, 0) < 1) {
				return reply.put("Error", "GiftNotEnough");
			}
			player.gifts.merge(gift, -1, Integer::sum);
			player.gifts.remove(gift, 0);
			int[] favour = null;
			for (int[] row : player.favorites) {
				favour = row[0] == heroId ? row : favour;
			}
			if (favour == null) {
				favour = new int[] {heroId, 0, 0};
				player.favorites.add(favour);
			}
			// the favour a gift gives (Gift.json Exp) and the favour each level takes (KeyValue FavoriteHero_UpExp)
			favour[2] += Battles.row("Gift", gift).getInt("Exp");
			JSONArray levelExp = ((JSONObject) Battles.table("KeyValue")).getJSONArray("FavoriteHero_UpExp");
			while (favour[1] < levelExp.length() && favour[2] >= levelExp.getInt(favour[1])) {
				favour[2] -= levelExp.getInt(favour[1]);
				favour[1]++;
			}
			return reply.put("Lv", favour[1]).put("Exp", favour[2]);
		case "Star/Open":
			player.properties.put("StarLv", player.number("StarLv") + 1);
			return reply.put("StarLv", player.number("StarLv"));
		default:
			return null;
		}
	}

	/** One or ten draws from the RecruitHero entry id: its price in its item (ExpendType 1) or in Gold. */
	private JSONObject recruit(GameServer server, GameServer.Player player, int id, boolean ten, JSONObject reply)
			throws JSONException {
		JSONObject entry = null;
		Object file = server.versioned("RecruitHero");
		for (int i = 0; file instanceof JSONArray && i < ((JSONArray) file).length(); i++) {
			JSONObject row = ((JSONArray) file).getJSONObject(i);
			entry = row.getInt("Id") == id ? row : entry;
		}
		if (entry == null) {
			return reply.put("Error", "BadParams");
		}
		int price = entry.getInt(ten ? "TenPrice" : "Price");
		boolean byItem = entry.getInt("ExpendType") == 1;
		int item = entry.getInt("ExpendId");
		if ((byItem ? player.items.getOrDefault(item, 0) : player.number("Gold")) < price) {
			return reply.put("Error", byItem ? "ItemNotEnough" : "GoldNotEnough");
		}
		if (server.bagFull(player, "Hero:0:" + (ten ? 10 : 1))) {
			return reply.put("Error", "BagFull");
		}
		if (byItem) {
			player.items.merge(item, -price, Integer::sum);
			player.items.remove(item, 0);
		} else {
			player.properties.put("Gold", player.number("Gold") - price);
		}
		JSONArray heroes = entry.getJSONArray("Heros");
		List<String> effects = new ArrayList<>();
		JSONArray heroIds = new JSONArray();
		for (int i = 0; i < (ten ? 10 : 1); i++) {
			effects.add(server.grant(player, "Hero:" + heroes.get(random.nextInt(heroes.length())) + ":1"));
			heroIds.put(player.heroes.get(player.heroes.size() - 1)[0]);
		}
		return reply.put("Effects", String.join(",", effects)).put("HeroIds", heroIds);
	}

}
