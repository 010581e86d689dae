package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game server's equipment, treasure and bag ops: equip (Equipment/Equip, Switch, Treasure/Equip),
 * strengthen (Equipment/Up, AutoUp, Treasure/Up), refine
 * (Equipment/Refine, SaveRefine, Treasure/Refine), joining fragments (EquipmentFragment/Use), using and selling
 * (Item/Use, Bag/Sell). Prices and costs come from the game's own tables (Item, Equipment, EquipmentFragment,
 * EquipmentRefine, Treasure, TreasureRefine, KeyValue), read through Battles.table (the directory named by the system property game.tables,
 * by default the game module's assets).
 */
final class EquipmentOps implements GameServer.Part {
	/** The refine stone the client counts and spends (EquipmentPanel: item 3007); the treasure refine's is 3008. */
	private static final int REFINE_STONE = 3007, TREASURE_REFINE_STONE = 3008;
	/** The treasure exp item a treasure strengthen may spend (EquipmentPanel: 3997). */
	private static final int TREASURE_EXP = 3997;
	/** Saved refine values per equipment onlyId: hp, atk, pdef, mdef. */
	private final Map<Integer, int[]> refined = new HashMap<>();

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		int id = number(params.get("id"));
		switch (op) {
		case "Bag/Sell": {
			int coin = 0;
			for (String eId : list(params.get("eId"))) {
				int[] row = find(player.equipment, number(eId));
				if (row == null || row[7] != 0) {
					return reply.put("Error", "BadParams");
				}
				coin += row("Equipment", row[1]).getInt("SalePrice") + row[8];
			}
			for (String entry : list(params.get("iId"))) {
				String[] idCount = entry.split("x");
				int count = idCount.length > 1 ? number(idCount[1]) : 0;
				if (count <= 0 || player.items.getOrDefault(number(idCount[0]), 0) < count) {
					return reply.put("Error", "NotEnoughItem");
				}
				coin += row("Item", number(idCount[0])).getInt("SalePrice") * count;
			}
			for (String eId : list(params.get("eId"))) {
				player.equipment.remove(find(player.equipment, number(eId)));
			}
			for (String entry : list(params.get("iId"))) {
				String[] idCount = entry.split("x");
				take(player.items, number(idCount[0]), number(idCount[1]));
			}
			player.properties.put("Coin", player.number("Coin") + coin);
			return reply.put("Coin", coin);
		}
		case "Item/Use": {
			int iId = number(params.get("iId")), n = number(params.get("n"));
			if (n <= 0 || player.items.getOrDefault(iId, 0) < n) {
				return reply.put("Error", "NotEnoughItem");
			}
			JSONObject item = row("Item", iId);
			if (!item.optBoolean("CanUse")) {
				return reply.put("Error", "BadParams");
			}
			take(player.items, iId, n);
			for (String effect : list(item.optString("Effect"))) {
				String[] part = effect.split(":");
				server.grant(player, part[0] + ":" + part[1] + ":" + number(part[2]) * n);
			}
			return reply;
		}
		case "Equipment/Up":
		case "Equipment/AutoUp": {
			int[] row = find(player.equipment, id);
			if (row == null) {
				return reply.put("Error", "BadParams");
			}
			// AutoUp: one level after another while the coin lasts; none past the last Equipment_Up_Coin row (no fee: MaxLv)
			int levels = 0, spent = 0, cost;
			do {
				cost = upCost(row);
				if (cost == 0 || player.number("Coin") - spent < cost) {
					break;
				}
				spent += cost;
				levels++;
				row[3]++;
			} while (op.equals("Equipment/AutoUp"));
			if (levels == 0) {
				return reply.put("Error", cost == 0 ? "MaxLv" : "NotEnoughCoin");
			}
			row[8] += spent;
			player.properties.put("Coin", player.number("Coin") - spent);
			return reply.put("Lv", levels).put("Coin", spent);
		}
		case "Equipment/Refine": {
			int[] row = find(player.equipment, id);
			JSONObject cost = row("EquipmentRefine", number(params.get("t")));
			if (row == null || cost == null) {
				return reply.put("Error", "BadParams");
			}
			if (player.items.getOrDefault(REFINE_STONE, 0) < cost.getInt("RefineStone")) {
				return reply.put("Error", "NotEnoughItem");
			}
			// kind 1 spends stones only, 2 also the row's coin, 3 also its gold
			int coin = number(params.get("t")) == 2 ? cost.getInt("Coin") : 0;
			int gold = number(params.get("t")) == 3 ? cost.getInt("Gold") : 0;
			if (player.number("Coin") < coin || player.number("Gold") < gold) {
				return reply.put("Error", "NotEnoughCoin");
			}
			take(player.items, REFINE_STONE, cost.getInt("RefineStone"));
			player.properties.put("Coin", player.number("Coin") - coin);
			player.properties.put("Gold", player.number("Gold") - gold);
			// the pending result: a value up to each RefineXxxRndMax, kept in the row until saved
			JSONObject equipment = row("Equipment", row[1]);
			String[] stats = {"Hp", "Atk", "Pdef", "Mdef"};
			for (int i = 0; i < 4; i++) {
				row[10 + i] = 1 + (row[3] + i) % equipment.getInt("Refine" + stats[i] + "RndMax");
			}
			return reply.put("Hp", row[10]).put("Atk", row[11]).put("Pdef", row[12]).put("Mdef", row[13]);
		}
		case "Equipment/SaveRefine": {
			int[] row = find(player.equipment, id);
			if (row == null) {
				return reply.put("Error", "BadParams");
			}
			int[] saved = refined.computeIfAbsent(id, k -> new int[4]);
			for (int i = 0; i < 4; i++) {
				saved[i] += row[10 + i];
				row[10 + i] = 0;
			}
			return reply;
		}
		case "Treasure/Up": {
			// the fed treasures' exp (Treasure_DevourExp by level, times Treasure_UpDevourExpArg by aptitude / 1000, / 10)
			// and exp items (3997) raise the level while they fill Treasure_UpExp by level (times Treasure_UpExpArg);
			// each exp costs Treasure_LvCoin_Arg coin at the level it is spent at
			int[] row = find(player.treasures, id);
			int exp = number(params.get("exp"));
			if (row == null || player.items.getOrDefault(TREASURE_EXP, 0) < exp) {
				return reply.put("Error", "BadParams");
			}
			JSONObject keys = ((JSONObject) Battles.table("KeyValue"));
			String aptitude = String.valueOf(row("Treasure", row[1]).getInt("Aptitude"));
			JSONArray upExp = keys.getJSONArray("Treasure_UpExp"), coinArg = keys.getJSONArray("Treasure_LvCoin_Arg");
			int upArg = keys.getJSONObject("Treasure_UpExpArg").optInt(aptitude) / 1000;
			List<int[]> fed = new ArrayList<>();
			for (String tId : list(params.get("tId"))) {
				int[] food = find(player.treasures, number(tId));
				if (food == null || food == row || food[4] != 0) {
					return reply.put("Error", "BadParams");
				}
				fed.add(food);
				String foodAptitude = String.valueOf(row("Treasure", food[1]).getInt("Aptitude"));
				exp += keys.getJSONArray("Treasure_DevourExp").getInt(food[3] - 1)
						* (keys.getJSONObject("Treasure_UpDevourExpArg").optInt(foodAptitude) / 1000) / 10;
			}
			int gain = 0, coin = 0;
			for (int need = upExp.getInt(row[3]) * upArg / 10 - row[2]; exp >= need;
					need = upExp.getInt(row[3] + gain) * upArg / 10) {
				exp -= need;
				coin += need * coinArg.getInt(row[3] + gain - 1);
				gain++;
			}
			coin += exp * coinArg.getInt(row[3] + gain - 1);
			if (player.number("Coin") < coin) {
				return reply.put("Error", "NotEnoughCoin");
			}
			take(player.items, TREASURE_EXP, number(params.get("exp")));
			player.treasures.removeAll(fed);
			player.properties.put("Coin", player.number("Coin") - coin);
			row[2] = gain == 0 ? row[2] + exp : exp;
			row[3] += gain;
			return reply;
		}
		case "Treasure/Refine": {
			int[] row = find(player.treasures, id);
			JSONObject cost = null;
			JSONArray costs = table("TreasureRefine");
			for (int i = 0; i < costs.length(); i++) {
				cost = row != null && costs.getJSONObject(i).getInt("TreasureId") == row[1] ? costs.getJSONObject(i) : cost;
			}
			if (cost == null || row[7] >= cost.getJSONArray("PropertyValue").length()) {
				return reply.put("Error", "BadParams");
			}
			int coin = ((JSONObject) Battles.table("KeyValue")).getInt("Treasure_ExpendRefineCoin");
			JSONArray used = new JSONArray();
			for (int[] other : player.treasures) {
				if (used.length() < cost.getInt("TreasureNum") && other != row && other[1] == row[1] && other[4] == 0) {
					used.put(other[0]);
				}
			}
			if (used.length() < cost.getInt("TreasureNum")
					|| player.items.getOrDefault(TREASURE_REFINE_STONE, 0) < cost.getInt("RefineStones")) {
				return reply.put("Error", "NotEnoughItem");
			}
			if (player.number("Coin") < coin) {
				return reply.put("Error", "NotEnoughCoin");
			}
			for (int i = 0; i < used.length(); i++) {
				player.treasures.remove(find(player.treasures, used.getInt(i)));
			}
			take(player.items, TREASURE_REFINE_STONE, cost.getInt("RefineStones"));
			player.properties.put("Coin", player.number("Coin") - coin);
			row[7]++;
			return reply.put("Ids", used);
		}
		case "Equipment/Equip":
		case "Treasure/Equip": {
			// onto the hero at position p; what that hero wore in the same place goes back to the bag
			boolean equipment = op.equals("Equipment/Equip");
			List<int[]> rows = equipment ? player.equipment : player.treasures;
			int at = equipment ? 7 : 4, p = number(params.get("p"));
			int[] row = find(rows, id);
			boolean hero = false;
			for (int[] h : player.heroes) {
				hero |= p > 0 && h[4] == p;
			}
			if (row == null || !hero) {
				return reply.put("Error", "BadParams");
			}
			String table = equipment ? "Equipment" : "Treasure";
			int place = row(table, row[1]).getInt("Place");
			for (int[] other : rows) {
				if (other[at] == p && row(table, other[1]).getInt("Place") == place) {
					other[at] = 0;
				}
			}
			row[at] = p;
			return reply;
		}
		case "Equipment/Switch": {
			// what the heroes at positions s1 and s2 wear in place p (above 4: a treasure's) changes hands
			int s1 = number(params.get("s1")), s2 = number(params.get("s2")), place = number(params.get("p"));
			boolean equipment = place <= 4;
			int at = equipment ? 7 : 4;
			for (int[] row : equipment ? player.equipment : player.treasures) {
				if (row(equipment ? "Equipment" : "Treasure", row[1]).getInt("Place") == place && (row[at] == s1 || row[at] == s2)) {
					row[at] = row[at] == s1 ? s2 : s1;
				}
			}
			return reply;
		}
		case "EquipmentFragment/Use": {
			int iId = number(params.get("iId"));
			JSONObject fragment = row("EquipmentFragment", iId);
			if (fragment == null || player.equipmentFragments.getOrDefault(iId, 0) < fragment.getInt("NeedNum")) {
				return reply.put("Error", "NotEnoughItem");
			}
			take(player.equipmentFragments, iId, fragment.getInt("NeedNum"));
			String effect = server.grant(player, "Equipment:" + fragment.getInt("BuildItemId") + ":1");
			return reply.put("Id", number(effect.split(":")[3]));
		}
		default:
			return null;
		}
	}

	/** Equipment/Up's cost at the row's level: Equipment_Up_Arg by quality / 1000 * Equipment_Up_Coin by level / 10. */
	private static int upCost(int[] row) throws JSONException {
		JSONObject keys = ((JSONObject) Battles.table("KeyValue"));
		int quality = row("Equipment", row[1]).getInt("Quality");
		return keys.getJSONObject("Equipment_Up_Arg").optInt(String.valueOf(quality)) / 1000
				* keys.getJSONObject("Equipment_Up_Coin").optInt(String.valueOf(row[3])) / 10;
	}

	private static int[] find(Iterable<int[]> rows, int onlyId) {
		for (int[] row : rows) {
			if (row[0] == onlyId) {
				return row;
			}
		}
		return null;
	}

	private static void take(Map<Integer, Integer> counts, int id, int count) {
		if (counts.merge(id, -count, Integer::sum) <= 0) {
			counts.remove(id);
		}
	}

	private static String[] list(String text) {
		return text == null || text.isEmpty() ? new String[0] : text.split(",");
	}

	private static JSONArray table(String name) throws JSONException {
		return (JSONArray) Battles.table(name);
	}

	/** The table's row with this Id, or null. */
	private static JSONObject row(String name, int id) throws JSONException {
		JSONArray rows = table(name);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("Id") == id) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

}
