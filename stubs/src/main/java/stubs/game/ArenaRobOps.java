package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's arena (Pvp.json) and treasure raids: the players ranked by their PvpRank property;
 * Pvp/Refresh lists those ranked above the player, Pvp/HeroRank all of them; Pvp/Fighting fights one (Battles: the two
 * formations), takes ExpendEp, gives WinPrestige or LosePrestige and on a win takes the beaten player's rank when it is
 * better, the beaten one moving down to the player's, and gives the first of the result's cards (cards()); both players
 * keep the fight, which Pvp/Report lists and Pvp/GetBattleLog (rId) replays. The arena shop (the versioned PvpShop goods): Pvp/PvpShopLog the
 * counts the player has bought of each (0 for the goods not bought yet), Pvp/PvpShop buys Num of goods gId for their Price in prestige each while fewer
 * than BuyNum have been bought. Raiders/Refresh lists the other players holding chip iId (an item): [id, name, level,
 * power, leading hero]; Raiders/Plunder fights holder tId (Battles), takes Expend_EP and on a win moves one chip iId from
 * the holder to the player, who gets the first card; the holder keeps the report (who took which chip, the record), which
 * Raiders/Report lists, Raiders/GetBattleLog (rId) replays and Raiders/Recapture (rId) fights back for (as a plunder of
 * the raider). Raiders/WarFree buys a truce of WarFree_Time seconds with a WarFree_Item (t 1) or WarFree_Price gold.
 * Treasure/Blend blends treasure tId from its TreasureBlend fragments (items), one of each.
 */
public final class ArenaRobOps implements GameServer.Part {
	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params, JSONObject reply)
			throws JSONException {
		JSONObject pvp = (JSONObject) Battles.table("Pvp");
		switch (op) {
		case "Pvp/Refresh":
			JSONArray players = new JSONArray();
			for (GameServer.Player other : ranked(server)) {
				if (other != player && (player.number("PvpRank") == 0 || other.number("PvpRank") < player.number("PvpRank"))) {
					players.put(new JSONArray().put(other.id).put(other.properties.get("Name")).put(other.number("Sex")).put(other.number("Lv"))
							.put(Battles.power(other)).put(other.number("PvpRank")).put(1).put(other.properties.get("Name")));
				}
			}
			return reply.put("Players", players);
		case "Pvp/HeroRank":
			JSONArray ranks = new JSONArray();
			for (GameServer.Player other : ranked(server)) {
				ranks.put(new JSONArray().put(other.id).put(other.properties.get("Name")).put(other.number("Sex")).put(other.number("Lv"))
						.put(Battles.power(other)).put(other.number("PvpRank")));
			}
			return reply.put("Ranks", ranks);
		case "Pvp/Fighting":
			GameServer.Player target = server.player(number(params.get("uId")));
			if (target == null || target == player || target.number("PvpRank") != number(params.get("Rank"))) {
				return reply.put("Error", "BadParams");
			}
			if (player.number("EP") < pvp.getInt("ExpendEp")) {
				return reply.put("Error", "NoEP");
			}
			Battles.Battle battle = Battles.fight(Battles.formation(player), Battles.formation(target));
			player.properties.put("EP", player.number("EP") - pvp.getInt("ExpendEp"));
			int prestige = pvp.getInt(battle.won ? "WinPrestige" : "LosePrestige");
			server.grant(player, "Property:Prestige:" + prestige);
			int rank = player.number("PvpRank");
			if (battle.won && (rank == 0 || target.number("PvpRank") < rank)) {
				player.properties.put("PvpRank", target.number("PvpRank"));
				target.properties.put("PvpRank", rank == 0 ? ranked(server).size() + 1 : rank);
			}
			player.properties.put("PvpStreak", battle.won ? player.number("PvpStreak") + 1 : 0);
			fights(player).add(new Fight(target.id, battle.won, battle.record));
			fights(target).add(new Fight(player.id, !battle.won, battle.record));
			return reply.put("Log", battle.record).put("IsWin", battle.won ? 1 : 0).put("Exp", 0).put("Prestige", prestige)
					.put("Rank", player.number("PvpRank")).put("PvpStreak", player.number("PvpStreak"))
					.put("Effects", server.grant(player, cards().get(0))).put("Award", new JSONArray(cards().subList(1, 4)))
					.put("Secne", Battles.scene(1).getInt("SceneId"));
		case "Pvp/Report":
			JSONArray fought = new JSONArray();
			for (int i = 0; i < fights(player).size(); i++) {
				Fight fight = fights(player).get(i);
				fought.put(new JSONArray().put(i + 1).put(0).put(fight.won() ? 1 : 0).put(server.player(fight.rival()).properties.get("Name")));
			}
			return reply.put("Reports", fought).put("LastPvpLogId", fights(player).size());
		case "Pvp/GetBattleLog":
			int log = number(params.get("rId")) - 1;
			if (log < 0 || log >= fights(player).size()) {
				return reply.put("Error", "BadParams");
			}
			return reply.put("Log", fights(player).get(log).record()).put("Secne", Battles.scene(1).getInt("SceneId"));
		case "Pvp/PvpShopLog":
			JSONArray logs = new JSONArray();
			JSONArray sold = (JSONArray) server.versioned("PvpShop");
			for (int i = 0; i < sold.length(); i++) {
				int id = sold.getJSONObject(i).getInt("Id");
				logs.put(new JSONArray().put(id).put(bought(player).getOrDefault(id, 0)));
			}
			return reply.put("Logs", logs);
		case "Pvp/PvpShop":
			JSONObject goods = null;
			JSONArray shop = (JSONArray) server.versioned("PvpShop");
			for (int i = 0; i < shop.length(); i++) {
				goods = shop.getJSONObject(i).getInt("Id") == number(params.get("gId")) ? shop.getJSONObject(i) : goods;
			}
			int num = number(params.get("Num"));
			if (goods == null || num < 1 || bought(player).getOrDefault(goods.getInt("Id"), 0) + num > goods.getInt("BuyNum")) {
				return reply.put("Error", "BadParams");
			}
			if (player.number("Prestige") < goods.getInt("Price") * num) {
				return reply.put("Error", "NoPrestige");
			}
			player.properties.put("Prestige", player.number("Prestige") - goods.getInt("Price") * num);
			bought(player).merge(goods.getInt("Id"), num, Integer::sum);
			String[] reward = goods.getString("Goods").split(":");
			return reply.put("Effects", server.grant(player, reward[0] + ":" + reward[1] + ":" + number(reward[2]) * num));
		case "Raiders/Refresh":
			JSONArray holders = new JSONArray();
			for (GameServer.Player other : server.players()) {
				if (other != player && other.items.getOrDefault(number(params.get("iId")), 0) > 0) {
					holders.put(new JSONArray().put(other.id).put(other.properties.get("Name")).put(other.number("Lv")).put(Battles.power(other))
							.put(other.heroes.get(0)[1]));
				}
			}
			return reply.put("Players", holders);
		case "Raiders/Plunder":
			GameServer.Player holder = server.player(number(params.get("tId")));
			int chip = number(params.get("iId"));
			int ep = ((JSONObject) Battles.table("Raiders")).getInt("Expend_EP");
			if (holder == null || holder == player || holder.items.getOrDefault(chip, 0) < 1) {
				return reply.put("Error", "BadParams");
			}
			if (player.number("EP") < ep) {
				return reply.put("Error", "NoEP");
			}
			player.properties.put("EP", player.number("EP") - ep);
			return raid(server, player, reply, plunder(server, player, holder, chip));
		case "Raiders/Report":
			JSONArray rows = new JSONArray();
			for (int i = 0; i < reports(player).size(); i++) {
				Report report = reports(player).get(i);
				GameServer.Player raider = server.player(report.raider());
				JSONObject blend = null;
				JSONArray recipes = (JSONArray) Battles.table("TreasureBlend");
				for (int j = 0; j < recipes.length(); j++) {
					blend = place(recipes.getJSONObject(j).getJSONArray("Ids"), report.chip()) >= 0 ? recipes.getJSONObject(j) : blend;
				}
				JSONObject treasure = null;
				JSONArray treasures = (JSONArray) Battles.table("Treasure");
				for (int j = 0; j < treasures.length(); j++) {
					treasure = treasures.getJSONObject(j).getInt("Id") == blend.getInt("Id") ? treasures.getJSONObject(j) : treasure;
				}
				rows.put(new JSONArray().put(i + 1).put(raider.number("Lv")).put(raider.properties.get("Name")).put(Battles.power(raider))
						.put(raider.heroes.get(0)[1]).put(treasure.optInt("Quality")).put(treasure.getString("Name"))
						.put(place(blend.getJSONArray("Ids"), report.chip()) + 1).put(report.chip()));
			}
			return reply.put("Reports", rows);
		case "Raiders/GetBattleLog":
		case "Raiders/Recapture":
			int index = number(params.get("rId")) - 1;
			if (index < 0 || index >= reports(player).size()) {
				return reply.put("Error", "BadParams");
			}
			Report report = reports(player).get(index);
			if (op.equals("Raiders/GetBattleLog")) {
				return reply.put("Log", new JSONArray().put(report.record())).put("Win", 0).put("Exp", 0).put("Coin", 0);
			}
			int cost = ((JSONObject) Battles.table("Raiders")).getInt("Expend_EP");
			if (player.number("EP") < cost) {
				return reply.put("Error", "NoEP");
			}
			player.properties.put("EP", player.number("EP") - cost);
			return raid(server, player, reply, plunder(server, player, server.player(report.raider()), report.chip()));
		case "Raiders/WarFree":
			JSONObject truce = (JSONObject) Battles.table("Raiders");
			boolean byItem = number(params.get("t")) == 1;
			if (byItem ? player.items.getOrDefault(truce.getInt("WarFree_Item"), 0) < 1 : player.number("Gold") < truce.getInt("WarFree_Price")) {
				return reply.put("Error", byItem ? "NoItem" : "NoGold");
			}
			player.properties.put("RaidersWarFreeTime", truce.getInt("WarFree_Time"));
			return reply.put("RaidersWarFreeTime", truce.getInt("WarFree_Time")).put("Effects", server.grant(player,
					byItem ? "Item:" + truce.getInt("WarFree_Item") + ":-1" : "Property:Gold:-" + truce.getInt("WarFree_Price")));
		case "Treasure/Blend":
			JSONArray ids = null;
			JSONArray blends = (JSONArray) Battles.table("TreasureBlend");
			for (int i = 0; i < blends.length(); i++) {
				ids = blends.getJSONObject(i).getInt("Id") == number(params.get("tId")) ? blends.getJSONObject(i).getJSONArray("Ids") : ids;
			}
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (player.items.getOrDefault(ids.getInt(i), 0) < 1) {
					return reply.put("Error", "NoFragment");
				}
			}
			if (ids == null) {
				return reply.put("Error", "BadParams");
			}
			List<String> blended = new ArrayList<>(List.of(server.grant(player, "Treasure:" + number(params.get("tId")) + ":1")));
			for (int i = 0; i < ids.length(); i++) {
				blended.add(server.grant(player, "Item:" + ids.getInt(i) + ":-1"));
			}
			return reply.put("Effects", String.join(",", blended));
		default:
			return null;
		}
	}

	/** The arena goods player has bought, kept with its properties (under "PvpShopBought", which no Player/Property asks): id -> count. */
	@SuppressWarnings("unchecked")
	private static Map<Integer, Integer> bought(GameServer.Player player) {
		return (Map<Integer, Integer>) player.properties.computeIfAbsent("PvpShopBought", k -> new LinkedHashMap<Integer, Integer>());
	}

	/** An arena fight of a player: the other player's id, whether the player won, the fight's record (mode 0: one round). */
	public record Fight(int rival, boolean won, String record) {
	}

	/** The arena fights of player, kept with its properties (under "PvpFights"); a fight's id is its place + 1. */
	@SuppressWarnings("unchecked")
	private static List<Fight> fights(GameServer.Player player) {
		return (List<Fight>) player.properties.computeIfAbsent("PvpFights", k -> new ArrayList<Fight>());
	}

	/** A plunder made on a player: the raider's id, the chip taken, the fight's record. */
	public record Report(int raider, int chip, String record) {
	}

	/** The plunders made on player, kept with its properties (under "RaidersReports"); a report's id is its place + 1. */
	@SuppressWarnings("unchecked")
	public static List<Report> reports(GameServer.Player player) {
		return (List<Report>) player.properties.computeIfAbsent("RaidersReports", k -> new ArrayList<Report>());
	}

	/** raider fights holder (Battles) for chip: won, the chip moves to raider and holder gets the report. */
	public static Battles.Battle plunder(GameServer server, GameServer.Player raider, GameServer.Player holder, int chip) throws JSONException {
		Battles.Battle raid = Battles.fight(Battles.formation(raider), Battles.formation(holder));
		if (raid.won && holder.items.getOrDefault(chip, 0) > 0) {
			holder.items.merge(chip, -1, Integer::sum);
			server.grant(raider, "Item:" + chip + ":1");
			reports(holder).add(new Report(raider.id, chip, raid.record));
		}
		return raid;
	}

	/** A raid's reply: the fight's record, its outcome, the chip moved on a win, the cards (the first credited to player). */
	private static JSONObject raid(GameServer server, GameServer.Player player, JSONObject reply, Battles.Battle raid) throws JSONException {
		return reply.put("Log", new JSONArray().put(raid.record)).put("Win", raid.won ? 1 : 0).put("Exp", 0).put("Coin", 0)
				.put("Chip", raid.won ? 1 : 0).put("Effects", server.grant(player, cards().get(0))).put("Award", new JSONArray(cards().subList(1, 4)));
	}

	/** Where id stands in ids, -1 when not there. */
	private static int place(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return i;
			}
		}
		return -1;
	}

	/** A fight's four result cards: the items of drop group RandomAwardId (Raiders, DropGroups) dealt in turn; the first is won. */
	private static List<String> cards() throws JSONException {
		List<String> drops = new ArrayList<>();
		JSONArray rows = (JSONArray) Battles.table("DropGroups");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("Id") == ((JSONObject) Battles.table("Raiders")).getInt("RandomAwardId")) {
				drops.add("Item:" + rows.getJSONObject(i).getInt("ItemId") + ":" + rows.getJSONObject(i).getInt("DropCount"));
			}
		}
		List<String> cards = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			cards.add(drops.get(i % drops.size()));
		}
		return cards;
	}

	/** The players holding a rank, best first. */
	private static List<GameServer.Player> ranked(GameServer server) {
		List<GameServer.Player> ranked = new ArrayList<>();
		for (GameServer.Player other : server.players()) {
			if (other.number("PvpRank") > 0) {
				ranked.add(other);
			}
		}
		ranked.sort(Comparator.comparingInt(p -> p.number("PvpRank")));
		return ranked;
	}

}
