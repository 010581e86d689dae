package stubs.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's arena (Pvp.json) and treasure raids: the players ranked by their PvpRank property;
 * Pvp/Refresh lists those ranked above the player, Pvp/HeroRank all of them; Pvp/Fighting fights one (Battles: the two
 * formations), takes ExpendEp, gives WinPrestige or LosePrestige and on a win takes the beaten player's rank when it is
 * better, the beaten one moving down to the player's.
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
							.put(power(other)).put(other.number("PvpRank")).put(1).put(other.properties.get("Name")));
				}
			}
			return reply.put("Players", players);
		case "Pvp/HeroRank":
			JSONArray ranks = new JSONArray();
			for (GameServer.Player other : ranked(server)) {
				ranks.put(new JSONArray().put(other.id).put(other.properties.get("Name")).put(other.number("Sex")).put(other.number("Lv"))
						.put(power(other)).put(other.number("PvpRank")));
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
			return reply.put("Log", battle.record).put("IsWin", battle.won ? 1 : 0).put("Exp", 0).put("Prestige", prestige)
					.put("Rank", player.number("PvpRank")).put("PvpStreak", player.number("PvpStreak")).put("Effects", "")
					.put("Award", new JSONArray()).put("Secne", Battles.scene(1).getInt("SceneId"));
		default:
			return null;
		}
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

	/** A player's fighting value: its formation's attack and hp. */
	private static int power(GameServer.Player player) throws JSONException {
		int power = 0;
		for (Battles.Fighter fighter : Battles.formation(player)) {
			power += fighter.attack + fighter.hp;
		}
		return power;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
