package stubs.game;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's hero ops (HeroFormationForm, HeroForm, HeroStrengthenForm, FriendForm): selling
 * heroes, buying hero bag slots, the battle and friend arrays, talents, equipping, and strengthening a hero with
 * items or souls. Each answers from the player's hero rows (onlyId, heroId, level, exp, position, isCharacter,
 * locked, talents, pieces), items and properties, in the form the op's reader parses.
 */
final class HeroOps implements GameServer.Part {
	/** Equipment.json Place (slots 1-4) of equipment 10001-10002 and Treasure.json Place (slots 5-6 less 4) of treasures 12001-12002. */
	private static final Map<Integer, Integer> PLACES = Map.of(10001, 1, 10002, 2, 12001, 5, 12002, 6);

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params, JSONObject reply)
			throws JSONException {
		switch (op) {
		case "Bag/BuySlot": {
			// KeyValue HeroBag_Buy_Price (crystals, by purchases made) and HeroBag_Buy_Slots
			int times = player.number("BuyHeroBagTimes");
			JSONArray prices = keyValue().getJSONArray("HeroBag_Buy_Price");
			int price = prices.getInt(Math.min(times, prices.length() - 1));
			if (player.number("Gold") < price) {
				return reply.put("Error", "GoldNotEnough");
			}
			player.properties.put("Gold", player.number("Gold") - price);
			player.properties.put("BuyHeroBagTimes", times + 1);
			player.properties.put("HeroMax", player.number("HeroMax") + keyValue().getInt("HeroBag_Buy_Slots"));
			return reply;
		}
		case "Hero/Sell": {
			int coin = 0;
			for (String id : params.getOrDefault("id", "").split(",")) {
				int[] hero = hero(player, id);
				if (hero == null) {
					return reply.put("Error", "BadParams");
				}
			}
			for (String id : params.get("id").split(",")) {
				int[] hero = hero(player, id);
				player.heroes.remove(hero);
				coin += Battles.row("Hero", hero[1]).getInt("SalePrice");
			}
			return reply.put("Effects", server.grant(player, "Property:Coin:" + coin));
		}
		case "Hero/SetBattleArray": {
			// h: the hero in each of the nine cells (0 for none); cell i is position i + 1
			String[] cells = params.getOrDefault("h", "").split(",");
			for (int[] hero : player.heroes) {
				if (hero[4] > 0 && hero[4] <= 9) {
					hero[4] = 0;
				}
			}
			for (int i = 0; i < cells.length; i++) {
				int[] hero = hero(player, cells[i]);
				if (hero != null) {
					hero[4] = i + 1;
				}
			}
			return reply;
		}
		case "Equipment/BatchEquip": {
			// p: the hero's position; id: the piece for slots 1-4 (equipment) and 5-6 (treasures), 0 to keep the slot
			int position = Integer.parseInt(params.getOrDefault("p", "0"));
			String[] ids = params.getOrDefault("id", "").split(",");
			for (int i = 0; i < ids.length && i < 6; i++) {
				if (ids[i].equals("0")) {
					continue;
				}
				List<int[]> rows = i < 4 ? player.equipment : player.treasures;
				int at = i < 4 ? 7 : 4;
				for (int[] row : rows) {
					if (row[at] == position && PLACES.getOrDefault(row[1], 0) == i + 1) {
						row[at] = 0;
					}
				}
				for (int[] row : rows) {
					if (String.valueOf(row[0]).equals(ids[i])) {
						row[at] = position;
					}
				}
			}
			return reply;
		}
		case "Hero/SetFriendArray": {
			// h: the hero in each friend slot (0 for none); slot i is position i + 11
			String[] slots = params.getOrDefault("h", "").split(",");
			for (int[] hero : player.heroes) {
				if (hero[4] > 10) {
					hero[4] = 0;
				}
			}
			for (int i = 0; i < slots.length; i++) {
				int[] hero = hero(player, slots[i]);
				if (hero != null) {
					hero[4] = i + 11;
				}
			}
			return reply;
		}
		case "Hero/UnlockTalent": {
			int[] hero = hero(player, params.getOrDefault("hId", ""));
			JSONArray talents = hero == null ? new JSONArray() : Battles.row("Hero", hero[1]).getJSONArray("Talent");
			if (hero == null || hero[7] >= talents.length()) {
				return reply.put("Error", "BadParams");
			}
			if (hero[2] < talents.getJSONObject(hero[7]).getInt("Lv")) {
				return reply.put("Error", "LvNotEnough");
			}
			// Hero.json's next Talent row: StoneNum talent stones and its Expend (Item:<stone>:<count>)
			String[] expend = talents.getJSONObject(hero[7]).getString("Expend").split(":");
			int stone = Integer.parseInt(expend[1]);
			int cost = talents.getJSONObject(hero[7]).getInt("StoneNum") + Integer.parseInt(expend[2]);
			if (player.items.getOrDefault(stone, 0) < cost) {
				return reply.put("Error", "ItemNotEnough");
			}
			player.items.merge(stone, -cost, Integer::sum);
			hero[7]++;
			return reply;
		}
		case "Hero/UpByItem": {
			int[] hero = hero(player, params.getOrDefault("id", ""));
			if (hero == null) {
				return reply.put("Error", "BadParams");
			}
			JSONArray devourExp = keyValue().getJSONArray("Hero_DevourExp");
			int exp = 0;
			for (String id : params.getOrDefault("hIds", "").split(",")) {
				int[] material = id.isEmpty() ? null : hero(player, id);
				if (material != null) {
					exp += devourExp.getInt(material[2] - 1);
					player.heroes.remove(material);
				}
			}
			for (String pair : params.getOrDefault("iIds", "").split(",")) {
				if (!pair.isEmpty()) {
					String[] idCount = pair.split("x");
					player.items.merge(Integer.parseInt(idCount[0]), -Integer.parseInt(idCount[1]), Integer::sum);
					// an exp item (Item.json Effect <kind>:HeroExp:<exp>) gives its exp per copy
					String[] effect = Battles.row("Item", Integer.parseInt(idCount[0])).getString("Effect").split(":");
					exp += effect.length > 2 && effect[1].equals("HeroExp") ? Integer.parseInt(effect[2]) * Integer.parseInt(idCount[1]) : 0;
				}
			}
			// each exp costs the coin of the level it is gained at
			JSONArray upExp = keyValue().getJSONArray("Hero_UpExp");
			JSONArray lvCoin = keyValue().getJSONArray("Hero_LvCoin_Arg");
			while (exp > 0 && hero[2] < upExp.length()) {
				int step = Math.min(exp, upExp.getInt(hero[2]) - hero[3]);
				player.properties.put("Coin", player.number("Coin") - step * lvCoin.getInt(hero[2]));
				hero[3] += step;
				exp -= step;
				if (hero[3] >= upExp.getInt(hero[2])) {
					hero[2]++;
					hero[3] = 0;
				}
			}
			return reply;
		}
		case "Hero/UpBySoul":
		case "Hero/AutoUpBySoul": {
			int[] hero = hero(player, params.getOrDefault("hId", ""));
			if (hero == null) {
				return reply.put("Error", "BadParams");
			}
			JSONArray upExp = keyValue().getJSONArray("Hero_UpExp");
			JSONArray lvCoin = keyValue().getJSONArray("Hero_LvCoin_Arg");
			int levels = 0;
			// one level for UpBySoul; as many as the souls and coin pay for with AutoUpBySoul
			while (hero[2] < upExp.length() && (levels == 0 || op.equals("Hero/AutoUpBySoul"))) {
				int need = upExp.getInt(hero[2]) - hero[3];
				int coin = need * lvCoin.getInt(hero[2]);
				if (player.number("HeroSoul") < need || player.number("Coin") < coin) {
					break;
				}
				player.properties.put("HeroSoul", player.number("HeroSoul") - need);
				player.properties.put("Coin", player.number("Coin") - coin);
				hero[2]++;
				hero[3] = 0;
				levels++;
			}
			if (levels == 0) {
				return reply.put("Error", "HeroSoulNotEnough");
			}
			return reply.put("Coin", player.number("Coin")).put("Soul", player.number("HeroSoul")).put("Lv", hero[2]);
		}
		default:
			return null;
		}
	}

	/**
	 * The game's KeyValue table: Hero_UpExp (exp to the next level, by level), Hero_DevourExp (exp a hero material
	 * gives, by its level) and Hero_LvCoin_Arg (coin per exp, by level) are taken as they stand, as for heroes of
	 * aptitude 10 (Hero_UpExp_Arg and Hero_DevourExp_Arg "10": x1).
	 */
	private static JSONObject keyValue() throws JSONException {
		return (JSONObject) Battles.table("KeyValue");
	}

	/** The player's hero row with onlyId id, or null. */
	static int[] hero(GameServer.Player player, String id) {
		for (int[] hero : player.heroes) {
			if (String.valueOf(hero[0]).equals(id.trim())) {
				return hero;
			}
		}
		return null;
	}
}
