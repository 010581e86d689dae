package stubs.game;

import static stubs.game.GameServer.number;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's expedition (Instance.json's chapters): the stages a player has fought (stars won,
 * times fought) for Instance/State; a normal stage's fight (Instance/NormalBattle, fought by Battles: the player's
 * formation against the stage's monsters), which on a win credits the stage's coin and soul, exp (AP times
 * NormalLevel_ExpRate, raising the level past Player_Exp), takes its AP and keeps the tier won as its stars; the
 * sweep of a cleared stage (Instance/MopUp: t fights' AP, exp, coin, soul and award, listed as Effects); the chapter's
 * star boxes (Instance/GetAwardState, GetAward: a box opens once the chapter's stars reach its StarAward count); the
 * award of the next level reached (Player/LvUpAward, LvUpAward.json). An elite stage is open (listed in State as won once)
 * when its DependLevel is won; its fight (Instance/EliteBattle, EliteInstanceTimes a day) on a win takes its AP, credits
 * its coin, soul, award and EliteLevel_Exp, counts a fight and keeps the stage won. A fight or sweep answers the AP
 * left and the stage's times fought (an elite's, EliteInstanceTimes; a sweep's, Lv and Exp too; a normal win, Elites: the
 * elite stages it opened).
 */
public final class ExpeditionOps implements GameServer.Part {
	/** The stages player has fought, kept with its properties (under "Stages", which no Player/Property asks): stage id -> {stars, times fought}. */
	@SuppressWarnings("unchecked")
	public static Map<Integer, int[]> stages(GameServer.Player player) {
		return (Map<Integer, int[]>) player.properties.computeIfAbsent("Stages", k -> new LinkedHashMap<Integer, int[]>());
	}

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params, JSONObject reply)
			throws JSONException {
		switch (op) {
		case "Instance/State":
			JSONArray state = new JSONArray();
			stages(player).forEach((id, stage) -> state.put(new JSONArray().put(id).put(stage[0]).put(stage[1])));
			for (JSONObject elite : elites()) {
				int[] depend = stages(player).get(elite.getInt("DependLevel"));
				if (!stages(player).containsKey(elite.getInt("Id")) && depend != null && depend[0] > 0) {
					state.put(new JSONArray().put(elite.getInt("Id")).put(1).put(0));
				}
			}
			return reply.put("State", state).put("Cd", 0);
		case "Instance/EliteBattle":
			JSONObject elite = null;
			for (JSONObject row : elites()) {
				elite = row.getInt("Id") == number(params.get("lv")) ? row : elite;
			}
			int[] depend = elite == null ? null : stages(player).get(elite.getInt("DependLevel"));
			if (depend == null || depend[0] < 1) {
				return reply.put("Error", "NotOpen");
			}
			if (player.number("EliteInstanceTimes") >= ((JSONObject) Battles.table("Instance")).getInt("EliteLevel_Times_Everyday")) {
				return reply.put("Error", "NoTimes");
			}
			if (player.number("AP") < elite.getInt("AP")) {
				return reply.put("Error", "NotEnoughAP");
			}
			Battles.Battle eliteBattle = Battles.fight(Battles.formation(player), Battles.monsters(elite.getInt("BattleId")));
			String eliteAward = "";
			int eliteExp = 0;
			if (eliteBattle.won) {
				eliteExp = ((JSONObject) Battles.table("Instance")).getInt("EliteLevel_Exp");
				player.properties.put("AP", player.number("AP") - elite.getInt("AP"));
				player.properties.put("EliteInstanceTimes", player.number("EliteInstanceTimes") + 1);
				server.grant(player, "Property:Coin:" + elite.getInt("Coin"));
				server.grant(player, "Property:HeroSoul:" + elite.getInt("Soul"));
				eliteAward = elite.getString("Award").isEmpty() ? "" : server.grant(player, elite.getString("Award"));
				addExp(player, eliteExp);
				int[] won = stages(player).computeIfAbsent(elite.getInt("Id"), id -> new int[2]);
				won[0] = 1;
				won[1]++;
			}
			return reply.put("Log", new JSONArray().put(eliteBattle.record)).put("Win", eliteBattle.won ? 1 : 0).put("Exp", eliteExp)
					.put("Coin", eliteBattle.won ? elite.getInt("Coin") : 0).put("Effects", eliteAward)
					.put("Battle", Battles.scene(elite.getInt("BattleId"))).put("AP", player.number("AP"))
					.put("EliteInstanceTimes", player.number("EliteInstanceTimes"));
		case "Instance/NormalBattle":
			JSONObject level = level(number(params.get("lv")));
			int tier = number(params.get("d"));
			List<Object> battleIds = positive(level == null ? new JSONArray() : level.getJSONArray("BattleId"));
			if (level == null || tier < 1 || tier > battleIds.size()) {
				return reply.put("Error", "BadParams");
			}
			if (player.number("AP") < level.getInt("AP")) {
				return reply.put("Error", "NotEnoughAP");
			}
			int battleId = (Integer) battleIds.get(tier - 1);
			Battles.Battle battle = Battles.fight(Battles.formation(player), Battles.monsters(battleId));
			int exp = 0;
			JSONArray opened = new JSONArray();
			if (battle.won) {
				for (JSONObject row : elites()) {
					if (row.getInt("DependLevel") == level.getInt("Id") && !stages(player).containsKey(row.getInt("Id"))) {
						opened.put(row.getInt("Id"));
					}
				}
				exp = level.getInt("AP") * ((JSONObject) Battles.table("Instance")).getInt("NormalLevel_ExpRate");
				player.properties.put("AP", player.number("AP") - level.getInt("AP"));
				server.grant(player, "Property:Coin:" + level.getInt("Coin"));
				server.grant(player, "Property:HeroSoul:" + level.getInt("Soul"));
				addExp(player, exp);
				int[] stage = stages(player).computeIfAbsent(level.getInt("Id"), id -> new int[2]);
				stage[0] = Math.max(stage[0], tier);
				stage[1]++;
			}
			int[] fought = stages(player).get(level.getInt("Id"));
			return reply.put("Log", new JSONArray().put(battle.record)).put("Win", battle.won ? 1 : 0).put("Exp", exp)
					.put("Coin", battle.won ? level.getInt("Coin") : 0).put("Star", battle.won ? tier : 0)
					.put("Battle", Battles.scene(battleId)).put("AP", player.number("AP")).put("Times", fought == null ? 0 : fought[1])
					.put("Elites", opened);
		case "Instance/MopUp":
			JSONObject swept = level(number(params.get("lv")));
			int times = number(params.get("t"));
			int[] cleared = swept == null ? null : stages(player).get(swept.getInt("Id"));
			if (cleared == null || cleared[0] < number(params.get("d")) || times < 1) {
				return reply.put("Error", "NotCleared");
			}
			if (player.number("AP") < swept.getInt("AP") * times) {
				return reply.put("Error", "NotEnoughAP");
			}
			player.properties.put("AP", player.number("AP") - swept.getInt("AP") * times);
			addExp(player, times * swept.getInt("AP") * ((JSONObject) Battles.table("Instance")).getInt("NormalLevel_ExpRate"));
			cleared[1] += times;
			List<String> effects = new java.util.ArrayList<>();
			for (String reward : new String[] {"Property:Coin:" + swept.getInt("Coin"), "Property:HeroSoul:" + swept.getInt("Soul"), swept.getString("Award")}) {
				String[] part = reward.split(":");
				effects.add(server.grant(player, part[0] + ":" + part[1] + ":" + Integer.parseInt(part[2]) * times));
			}
			return reply.put("Effects", String.join(",", effects)).put("AP", player.number("AP")).put("Times", cleared[1])
					.put("Lv", player.number("Lv")).put("Exp", player.number("Exp"));
		case "Player/LvUpAward":
			JSONArray awards = (JSONArray) Battles.table("LvUpAward");
			int next = player.number("LvUpAward") + 1;
			for (int i = 0; i < awards.length() && next <= player.number("Lv"); i++) {
				if (awards.getJSONObject(i).getInt("Lv") == next) {
					if (server.bagFull(player, awards.getJSONObject(i).getString("Award"))) {
						return reply.put("Error", "BagFull");
					}
					player.properties.put("LvUpAward", next);
					// each part of the award granted; those with a uid (Hero, Equipment, Treasure) reach the game in Effects,
					// the rest the game credits from its own table
					List<String> granted = new java.util.ArrayList<>();
					for (String part : awards.getJSONObject(i).getString("Award").split(",")) {
						String effect = part.isEmpty() ? "" : server.grant(player, part);
						if (part.matches("(Hero|Equipment|Treasure):.*")) {
							granted.add(effect);
						}
					}
					return reply.put("Effects", String.join(",", granted));
				}
			}
			return reply.put("Error", "NoAward");
		case "Instance/GetAwardState":
			int[] boxes = boxes(player, number(params.get("id")));
			return reply.put("State", new JSONArray().put(boxes[0]).put(boxes[1]).put(boxes[2]));
		case "Instance/GetAward":
			JSONObject chapter = chapter(number(params.get("id")));
			int box = number(params.get("box"));
			if (chapter == null || box < 1 || box > chapter.getJSONArray("StarAward").length()) {
				return reply.put("Error", "BadParams");
			}
			JSONArray award = chapter.getJSONArray("StarAward").getJSONArray(box - 1);
			int stars = 0;
			for (Map.Entry<Integer, int[]> stage : stages(player).entrySet()) {
				stars += stage.getKey() / 100 == chapter.getInt("Id") ? stage.getValue()[0] : 0;
			}
			if (boxes(player, chapter.getInt("Id"))[box - 1] != 0 || stars < award.getInt(0)) {
				return reply.put("Error", "NotEnoughStar");
			}
			boxes(player, chapter.getInt("Id"))[box - 1] = 1;
			server.grant(player, award.getString(1));
			return reply;
		default:
			return null;
		}
	}

	/** The star boxes of chapter the player has opened (1) or not (0), kept with its properties under "StarBoxes". */
	@SuppressWarnings("unchecked")
	static int[] boxes(GameServer.Player player, int chapter) {
		return ((Map<Integer, int[]>) player.properties.computeIfAbsent("StarBoxes", k -> new LinkedHashMap<Integer, int[]>()))
				.computeIfAbsent(chapter, c -> new int[3]);
	}

	/** A chapter of Instance.json by id, or null. */
	static JSONObject chapter(int id) throws JSONException {
		JSONArray chapters = ((JSONObject) Battles.table("Instance")).getJSONArray("Chapter");
		for (int c = 0; c < chapters.length(); c++) {
			if (chapters.getJSONObject(c).getInt("Id") == id) {
				return chapters.getJSONObject(c);
			}
		}
		return null;
	}

	/**
	 * Adds exp to the player's Exp (the exp into its level), raising Lv while Player_Exp's cost of the next level is met;
	 * at the top level (Player_Exp's last row) Exp stays 0, as the game's result holds it.
	 */
	static void addExp(GameServer.Player player, int exp) throws JSONException {
		JSONArray costs = ((JSONObject) Battles.table("KeyValue")).getJSONArray("Player_Exp");
		int lv = Math.max(1, player.number("Lv"));
		exp += player.number("Exp");
		while (lv < costs.length() && exp >= costs.getInt(lv)) {
			exp -= costs.getInt(lv);
			lv++;
		}
		player.properties.put("Lv", lv);
		player.properties.put("Exp", lv < costs.length() ? exp : 0);
	}

	/** The elite levels of Instance.json's chapters. */
	static List<JSONObject> elites() throws JSONException {
		List<JSONObject> list = new java.util.ArrayList<>();
		JSONArray chapters = ((JSONObject) Battles.table("Instance")).getJSONArray("Chapter");
		for (int c = 0; c < chapters.length(); c++) {
			JSONArray levels = chapters.getJSONObject(c).getJSONArray("EliteLevels");
			for (int i = 0; i < levels.length(); i++) {
				list.add(levels.getJSONObject(i));
			}
		}
		return list;
	}

	/** A normal level of Instance.json by id, or null. */
	static JSONObject level(int id) throws JSONException {
		JSONArray chapters = ((JSONObject) Battles.table("Instance")).getJSONArray("Chapter");
		for (int c = 0; c < chapters.length(); c++) {
			JSONArray levels = chapters.getJSONObject(c).getJSONArray("NormalLevels");
			for (int i = 0; i < levels.length(); i++) {
				if (levels.getJSONObject(i).getInt("Id") == id) {
					return levels.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** A level's positive battle ids in order (its tiers, as the game numbers them). */
	private static List<Object> positive(JSONArray ids) throws JSONException {
		List<Object> list = new java.util.ArrayList<>();
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) > 0) {
				list.add(ids.getInt(i));
			}
		}
		return list;
	}

}
