package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's smelting, rebirth, soul-jade shop, shop and gold-purchase ops (Hero|Equipment|
 * Treasure/Melt and /Rebirth, SoulJadeShop/GetAll|ExchangeLog|Exchange|Refresh, Shop/GetShopStates|Buy,
 * Facility/BuyCoin|BuyAP|BuyEP). A melt takes the player's unplaced pieces away for 10 SoulJade each; a rebirth
 * costs 10 Gold and sets the piece back to level 1 (equipment returns the Coin spent on it). The soul-jade shop
 * shows ShowGoodsNum goods of GOODS from where the player's last refresh left off (a refresh moves on, paid with a
 * Item_RefreshToken item or RefreshPrice Gold, as the versioned SoulJadeShop file says); the shop sells the goods
 * of the versioned Shop file at DisPrice Gold within Limit. Coin, AP and EP cost the Gold, and give the amounts,
 * that the shipped KeyValue table sets (ExpendGoldBuy*, GoldBuyCoinLvCoins, GoldBuyApNum, GoldBuyEpNum), at most
 * Expend*Times a day.
 */
final class ShopOps implements GameServer.Part {
	/** The soul-jade shop's goods: reward, original price, price (SoulJade). */
	private static final Object[][] GOODS = {{"Item:3001:1", 20, 10}, {"Item:3002:1", 20, 10}, {"Item:3005:1", 30, 15},
			{"Item:3006:1", 30, 15}, {"Item:3007:1", 40, 20}, {"Item:3008:1", 40, 20}, {"Equipment:10001:1", 60, 30},
			{"Equipment:10002:1", 60, 30}};
	private static final int[] COIN_PRICES = {10, 20, 40}, AP_PRICES = {20, 40, 80}, EP_PRICES = {20, 40, 80};
	private static final int[] LV_COINS = {1000, 1200, 1400, 1600, 1800};
	private static final int BUY_TIMES = 3, AP_NUM = 60, EP_NUM = 10, MELT_SOUL_JADE = 10, REBIRTH_GOLD = 10;

	/** player id -> the soul-jade shop's first shown good, the goods exchanged since, the last refresh (s). */
	private final Map<Integer, Integer> goodsStart = new HashMap<>();
	private final Map<Integer, Set<Integer>> exchanged = new HashMap<>();
	private final Map<Integer, Long> refreshed = new HashMap<>();
	/** Exchanges of every player, oldest first: [name, reward]. */
	private final List<JSONArray> exchangeLog = new ArrayList<>();
	/** player id -> shop product id -> count bought. */
	private final Map<Integer, Map<Integer, Integer>> bought = new HashMap<>();

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		switch (op) {
		case "Hero/Melt":
			return melt(server, player, player.heroes, "HeroNotFound", 4, params, reply);
		case "Equipment/Melt":
			return melt(server, player, player.equipment, "EquipmentNotFound", 7, params, reply);
		case "Treasure/Melt":
			return melt(server, player, player.treasures, "TreasureNotFound", 4, params, reply);
		case "Hero/Rebirth":
			return rebirth(player, find(player.heroes, number(params.get("hId"))), 2, 3, -1, reply);
		case "Equipment/Rebirth":
			return rebirth(player, find(player.equipment, number(params.get("eId"))), 3, 2, 8, reply);
		case "Treasure/Rebirth":
			return rebirth(player, find(player.treasures, number(params.get("tId"))), 3, 2, -1, reply);
		case "SoulJadeShop/GetAll":
			return reply.put("Goods", goods(server, player)).put("NextTime", nextTime(server, player));
		case "SoulJadeShop/ExchangeLog":
			JSONObject shop = (JSONObject) server.versioned("SoulJadeShop");
			JSONArray log = new JSONArray();
			for (int i = Math.max(0, exchangeLog.size() - shop.getInt("ShowLogNum")); i < exchangeLog.size(); i++) {
				log.put(exchangeLog.get(i));
			}
			return reply.put("Log", log);
		case "SoulJadeShop/Exchange":
			return exchange(server, player, number(params.get("sId")), reply);
		case "SoulJadeShop/Refresh":
			return refresh(server, player, reply);
		case "Shop/GetShopStates":
			JSONArray states = new JSONArray();
			bought.getOrDefault(player.id, Map.of()).forEach((id, count) -> states.put(new JSONArray().put(id).put(count)));
			return reply.put("States", states);
		case "Shop/Buy":
			return buy(server, player, number(params.get("pId")), number(params.get("pNum")), reply);
		case "Facility/BuyCoin":
			return buyWithGold(player, "BuyCoinTimes", COIN_PRICES, "Coin",
					LV_COINS[Math.min(Math.max(player.number("Lv"), 1), LV_COINS.length) - 1], reply);
		case "Facility/BuyAP":
			return buyWithGold(player, "BuyApTimes", AP_PRICES, "AP", AP_NUM, reply);
		case "Facility/BuyEP":
			return buyWithGold(player, "BuyEpTimes", EP_PRICES, "EP", EP_NUM, reply);
		default:
			return null;
		}
	}

	/** Takes the pieces named by "id" (a comma list of onlyIds, none placed) for MELT_SOUL_JADE SoulJade each. */
	private JSONObject melt(GameServer server, GameServer.Player player, List<int[]> pieces, String notFound,
			int positionIndex, Map<String, String> params, JSONObject reply) throws JSONException {
		List<int[]> melted = new ArrayList<>();
		for (String id : params.getOrDefault("id", "").split(",")) {
			int[] piece = find(pieces, number(id));
			if (piece == null || melted.contains(piece) || piece[positionIndex] > 0 || (pieces == player.heroes && piece[5] != 0)) {
				return reply.put("Error", notFound);
			}
			melted.add(piece);
		}
		pieces.removeAll(melted);
		return reply.put("Effects", server.grant(player, "Property:SoulJade:" + MELT_SOUL_JADE * melted.size()));
	}

	/** Sets a piece back to level 1 and no exp for REBIRTH_GOLD Gold; returns the Coin it held at coinIndex. */
	private JSONObject rebirth(GameServer.Player player, int[] piece, int levelIndex, int expIndex, int coinIndex,
			JSONObject reply) throws JSONException {
		if (piece == null) {
			return reply.put("Error", "BadParams");
		}
		if (player.number("Gold") < REBIRTH_GOLD) {
			return reply.put("Error", "GoldNotEnough");
		}
		player.properties.put("Gold", player.number("Gold") - REBIRTH_GOLD);
		piece[levelIndex] = 1;
		piece[expIndex] = 0;
		String effects = "";
		if (coinIndex >= 0 && piece[coinIndex] > 0) {
			effects = "Property:Coin:" + piece[coinIndex];
			player.properties.put("Coin", player.number("Coin") + piece[coinIndex]);
			piece[coinIndex] = 0;
		}
		return reply.put("Effects", effects);
	}

	/** The goods shown: [id, reward, original price, price, exchanged, limit, recommended]; id is GOODS index + 1. */
	private JSONArray goods(GameServer server, GameServer.Player player) throws JSONException {
		nextTime(server, player);
		JSONArray goods = new JSONArray();
		for (int id : shown(server, player)) {
			Object[] good = GOODS[id - 1];
			boolean done = exchanged.getOrDefault(player.id, Set.of()).contains(id);
			goods.put(new JSONArray().put(id).put(good[0]).put(good[1]).put(good[2]).put(done ? 1 : 0).put(1).put(0));
		}
		return goods;
	}

	private List<Integer> shown(GameServer server, GameServer.Player player) throws JSONException {
		int count = Math.min(((JSONObject) server.versioned("SoulJadeShop")).getInt("ShowGoodsNum"), GOODS.length);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ids.add((goodsStart.getOrDefault(player.id, 0) + i) % GOODS.length + 1);
		}
		return ids;
	}

	/** Seconds to the next free refresh; once RefreshTime has passed, the goods move on by themselves. */
	private int nextTime(GameServer server, GameServer.Player player) throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		int every = ((JSONObject) server.versioned("SoulJadeShop")).getInt("RefreshTime");
		if (now - refreshed.computeIfAbsent(player.id, id -> now) >= every) {
			moveOn(server, player);
		}
		return (int) (refreshed.get(player.id) + every - now);
	}

	private void moveOn(GameServer server, GameServer.Player player) throws JSONException {
		goodsStart.put(player.id, goodsStart.getOrDefault(player.id, 0) + shown(server, player).size());
		exchanged.remove(player.id);
		refreshed.put(player.id, System.currentTimeMillis() / 1000);
	}

	private JSONObject exchange(GameServer server, GameServer.Player player, int id, JSONObject reply) throws JSONException {
		if (!shown(server, player).contains(id) || exchanged.getOrDefault(player.id, Set.of()).contains(id)) {
			return reply.put("Error", "BadParams");
		}
		int price = (Integer) GOODS[id - 1][2];
		if (player.number("SoulJade") < price) {
			return reply.put("Error", "SoulJadeNotEnough");
		}
		player.properties.put("SoulJade", player.number("SoulJade") - price);
		exchanged.computeIfAbsent(player.id, p -> new HashSet<>()).add(id);
		exchangeLog.add(new JSONArray().put(player.properties.get("Name")).put(GOODS[id - 1][0]));
		return reply.put("Effects", server.grant(player, (String) GOODS[id - 1][0]) + ",Property:SoulJade:-" + price);
	}

	private JSONObject refresh(GameServer server, GameServer.Player player, JSONObject reply) throws JSONException {
		JSONObject shop = (JSONObject) server.versioned("SoulJadeShop");
		int token = shop.getInt("Item_RefreshToken");
		if (player.items.getOrDefault(token, 0) > 0) {
			player.items.merge(token, -1, Integer::sum);
		} else if (player.number("Gold") >= shop.getInt("RefreshPrice")) {
			player.properties.put("Gold", player.number("Gold") - shop.getInt("RefreshPrice"));
		} else {
			return reply.put("Error", "GoldNotEnough");
		}
		moveOn(server, player);
		return reply;
	}

	/** Buys count of product id of the versioned Shop file at its DisPrice, within its Limit (0: none). */
	private JSONObject buy(GameServer server, GameServer.Player player, int id, int count, JSONObject reply) throws JSONException {
		JSONArray products = (JSONArray) server.versioned("Shop");
		JSONObject product = null;
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getInt("Id") == id) {
				product = products.getJSONObject(i);
			}
		}
		Map<Integer, Integer> counts = bought.computeIfAbsent(player.id, p -> new LinkedHashMap<>());
		if (product == null || count <= 0) {
			return reply.put("Error", "BadParams");
		}
		int limit = product.optInt("Limit");
		if (limit > 0 && counts.getOrDefault(id, 0) + count > limit) {
			return reply.put("Error", "BuyLimit");
		}
		int cost = product.optInt("DisPrice") * count;
		if (player.number("Gold") < cost) {
			return reply.put("Error", "GoldNotEnough");
		}
		player.properties.put("Gold", player.number("Gold") - cost);
		counts.merge(id, count, Integer::sum);
		String[] reward = product.getString("Effects").split(":");
		return reply.put("Effects", server.grant(player, reward[0] + ":" + reward[1] + ":" + number(reward[2]) * count));
	}

	/** One purchase with Gold: the times'th price of prices, amount added to property; at most BUY_TIMES a day. */
	private JSONObject buyWithGold(GameServer.Player player, String times, int[] prices, String property, int amount,
			JSONObject reply) throws JSONException {
		int done = player.number(times);
		if (done >= BUY_TIMES) {
			return reply.put("Error", "TimesNotEnough");
		}
		int cost = prices[Math.min(done, prices.length - 1)];
		if (player.number("Gold") < cost) {
			return reply.put("Error", "GoldNotEnough");
		}
		player.properties.put("Gold", player.number("Gold") - cost);
		player.properties.put(property, player.number(property) + amount);
		player.properties.put(times, done + 1);
		return reply;
	}

	private static int[] find(List<int[]> pieces, int onlyId) {
		for (int[] piece : pieces) {
			if (piece[0] == onlyId) {
				return piece;
			}
		}
		return null;
	}

}
