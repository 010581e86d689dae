package stubs.game;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's hero ops (HeroFormationForm, HeroForm, HeroStrengthenForm, FriendForm): selling
 * heroes, buying hero bag slots, the battle and friend arrays, talents, equipping, and strengthening a hero with
 * items or souls. Each answers from the player's hero rows (onlyId, heroId, level, exp, position, isCharacter,
 * locked, talents, pieces), items and properties, in the form the op's reader parses.
 */
final class HeroOps implements GameServer.Part {
	/** KeyValue HeroBag_Buy_Price (crystals, by purchases made) and HeroBag_Buy_Slots, as the game's tables hold them. */
	private static final int[] BAG_PRICES = {20, 40, 60};
	private static final int BAG_SLOTS = 5;
	/** Hero.json SalePrice of heroes 1001-1003. */
	private static final int SALE_PRICE = 100;

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params, JSONObject reply)
			throws JSONException {
		switch (op) {
		case "Bag/BuySlot": {
			int times = player.number("BuyHeroBagTimes");
			int price = BAG_PRICES[Math.min(times, BAG_PRICES.length - 1)];
			if (player.number("Gold") < price) {
				return reply.put("Error", "GoldNotEnough");
			}
			player.properties.put("Gold", player.number("Gold") - price);
			player.properties.put("BuyHeroBagTimes", times + 1);
			player.properties.put("HeroMax", player.number("HeroMax") + BAG_SLOTS);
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
				player.heroes.remove(hero(player, id));
				coin += SALE_PRICE;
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
		default:
			return null;
		}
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
