package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game server's recruit ops (the altar, LotteryScreen), hero fragments, favourite heroes'
 * gifts (FavoriteHeroPanel) and the horoscope (HoroscopeScene): RecruitHero/Get draws from the versioned
 * RecruitHero file this server serves, keeping each player's draws and next free draw per recruit (RecruitHero/State
 * answers them), HeroFragment/Use joins a hero from its fragments, Gift/Donate raises a hero's favour, Star/Open
 * lights the next star.
 */
public final class RecruitOps implements GameServer.Part {
	private final Random random = new Random();

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		switch (op) {
		case "RecruitHero/State":
			// [kind, draws, seconds to the next free draw] for each recruit with a free draw (FreeInterval hours)
			JSONArray states = new JSONArray();
			for (JSONObject entry : entries(server)) {
				long[] state = recruits(player).getOrDefault(entry.getInt("Id"), new long[2]);
				if (entry.getInt("FreeInterval") > 0) {
					states.put(new JSONArray().put(entry.getInt("Id")).put(state[0]).put(Math.max(0, state[1] - server.now())));
				}
			}
			return reply.put("States", states);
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

	/** The rows of the RecruitHero file this server serves. */
	private static List<JSONObject> entries(GameServer server) throws JSONException {
		List<JSONObject> entries = new ArrayList<>();
		Object file = server.versioned("RecruitHero");
		for (int i = 0; file instanceof JSONArray && i < ((JSONArray) file).length(); i++) {
			entries.add(((JSONArray) file).getJSONObject(i));
		}
		return entries;
	}

	/** The player's draws and next free draw (seconds since 1970) by recruit id. */
	@SuppressWarnings("unchecked")
	public static Map<Integer, long[]> recruits(GameServer.Player player) {
		return (Map<Integer, long[]>) player.properties.computeIfAbsent("Recruits", k -> new HashMap<Integer, long[]>());
	}

	/**
	 * One or ten draws from the RecruitHero entry id: its price in its item (ExpendType 1) or in Gold, but for a single
	 * draw whose free time has come. The draw that completes a HitStar5 count gives the recruit's highest-star hero.
	 */
	private JSONObject recruit(GameServer server, GameServer.Player player, int id, boolean ten, JSONObject reply)
			throws JSONException {
		JSONObject entry = null;
		for (JSONObject row : entries(server)) {
			entry = row.getInt("Id") == id ? row : entry;
		}
		if (entry == null) {
			return reply.put("Error", "BadParams");
		}
		long[] state = recruits(player).computeIfAbsent(id, k -> new long[2]);
		boolean free = !ten && entry.getInt("FreeInterval") > 0 && state[1] <= server.now();
		int price = free ? 0 : entry.getInt(ten ? "TenPrice" : "Price");
		boolean byItem = entry.getInt("ExpendType") == 1;
		int item = entry.getInt("ExpendId");
		if ((byItem ? player.items.getOrDefault(item, 0) : player.number("Gold")) < price) {
			return reply.put("Error", byItem ? "ItemNotEnough" : "GoldNotEnough");
		}
		if (server.bagFull(player, "Hero:0:" + (ten ? 10 : 1))) {
			return reply.put("Error", "BagFull");
		}
		if (free) {
			state[1] = server.now() + entry.getInt("FreeInterval") * 3600L;
		} else if (byItem) {
			player.items.merge(item, -price, Integer::sum);
			player.items.remove(item, 0);
		} else {
			player.properties.put("Gold", player.number("Gold") - price);
		}
		JSONArray heroes = entry.getJSONArray("Heros");
		Object best = heroes.get(0);
		for (int i = 0; i < heroes.length(); i++) {
			best = star(heroes.get(i)) > star(best) ? heroes.get(i) : best;
		}
		List<String> effects = new ArrayList<>();
		JSONArray heroIds = new JSONArray();
		for (int i = 0; i < (ten ? 10 : 1); i++) {
			Object hero = hitsStar5(entry.getJSONArray("HitStar5"), ++state[0]) ? best : heroes.get(random.nextInt(heroes.length()));
			effects.add(server.grant(player, "Hero:" + hero + ":1"));
			heroIds.put(player.heroes.get(player.heroes.size() - 1)[0]);
		}
		return reply.put("Effects", String.join(",", effects)).put("HeroIds", heroIds);
	}

	/** A hero's Star (Hero.json). */
	private static int star(Object hero) throws JSONException {
		return Battles.row("Hero", number(hero)).getInt("Star");
	}

	/** Whether the draws-th draw completes a HitStar5 count: each count in turn, then the last one over and over. */
	private static boolean hitsStar5(JSONArray counts, long draws) throws JSONException {
		for (int i = 0; i < counts.length(); i++) {
			draws -= counts.getInt(i);
			if (draws <= 0) {
				return draws == 0;
			}
		}
		return counts.length() > 0 && draws % counts.getInt(counts.length() - 1) == 0;
	}

}
