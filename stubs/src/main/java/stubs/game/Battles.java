package stubs.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's fight: two sides (the player's formation, monsters from the shipped tables or
 * another player's heroes) fight in turns, each living fighter striking the first living one of the other side,
 * until a side has fallen (or MAX_TURNS rounds have passed: the allies lose). The fight is written as the
 * battle record the game's BattleScene.loadBattleRecord reads (a reply's "Log" entry): line 0 the allies
 * (id_unit_slot_hp_rage), line 2 the enemies, no opening skills or buffs, then one block per strike (round,
 * attacker, rage; its target, skill and hit: target, 0, damage, no crit/dodge/block, hp lost, 0; empty change
 * lines). Damage is the attacker's attack times one factor for the whole fight, chosen so that the weakest
 * attacker fells the sturdiest fighter in three strikes: the stronger side (attack against hp) wins, in few moves.
 */
public final class Battles {
	private static final int MAX_TURNS = 30;

	/** One fighter: its table id (Hero or Monster), level, formation slot 1..9, attack, hp and its first skill. */
	public static final class Fighter {
		public final int id;
		public final int level;
		public final int slot;
		public final int attack;
		public final int hp;
		public final int skill;

		public Fighter(int id, int level, int slot, int attack, int hp, int skill) {
			this.id = id;
			this.level = level;
			this.slot = slot;
			this.attack = attack;
			this.hp = hp;
			this.skill = skill;
		}
	}

	/** A fought battle: whether the first side (the allies) won, and its record. */
	public static final class Battle {
		public final boolean won;
		public final String record;

		Battle(boolean won, String record) {
			this.won = won;
			this.record = record;
		}
	}

	private Battles() {
	}

	/** The player's formation: each hero with a position 1..9 (Hero/GetAll rows), at its level, from Hero.json. */
	public static List<Fighter> formation(GameServer.Player player) throws JSONException {
		List<Fighter> side = new ArrayList<>();
		for (int[] hero : player.heroes) {
			if (hero[4] > 0 && hero[4] < 10) {
				side.add(fighter(row("Hero", hero[1]), hero[1], hero[2], hero[4]));
			}
		}
		return side;
	}

	/** The monsters of the first section of battle battleId (Battle.json), at their levels, from Monster.json. */
	public static List<Fighter> monsters(int battleId) throws JSONException {
		List<Fighter> side = new ArrayList<>();
		JSONArray monsters = section(battleId).getJSONArray("Monsters");
		for (int i = 0; i < monsters.length(); i++) {
			JSONObject monster = monsters.getJSONObject(i);
			int id = monster.getInt("Id");
			side.add(fighter(row("Monster", id), id, monster.getInt("Lv"), monster.getInt("ArrayPlace")));
		}
		return side;
	}

	/** What a reply tells of battle battleId: {"SceneId": its map, "Monsters": [their ids]} (the event battle's "Battle"). */
	public static JSONObject scene(int battleId) throws JSONException {
		JSONArray ids = new JSONArray();
		for (Fighter monster : monsters(battleId)) {
			ids.put(monster.id);
		}
		return new JSONObject().put("SceneId", section(battleId).getInt("SceneId")).put("Monsters", ids);
	}

	/** Fights allies (units 1..9 by slot) against enemies (units 11..19). */
	public static Battle fight(List<Fighter> allies, List<Fighter> enemies) {
		List<Fighter> all = new ArrayList<>(allies);
		all.addAll(enemies);
		int maxHp = 1, minAttack = Integer.MAX_VALUE;
		for (Fighter f : all) {
			maxHp = Math.max(maxHp, f.hp);
			minAttack = Math.min(minAttack, Math.max(1, f.attack));
		}
		int factor = Math.max(1, (maxHp + 3 * minAttack - 1) / (3 * minAttack));
		int[] hp = new int[all.size()];
		StringBuilder record = new StringBuilder();
		for (int side = 0; side < 2; side++) {
			List<String> units = new ArrayList<>();
			for (int i = 0; i < all.size(); i++) {
				Fighter f = all.get(i);
				hp[i] = f.hp;
				if ((i < allies.size()) == (side == 0)) {
					units.add(f.id + "_" + unit(i, allies.size(), f) + "_" + f.slot + "_" + f.hp + "_0");
				}
			}
			record.append(String.join(",", units)).append("\n0\n");
		}
		// no opening skill events, no opening hp or rage changes, then the five header lines before the blocks
		record.append("0\n0\n0\n0\n0\n0\n0\n");
		for (int turn = 1; turn <= MAX_TURNS && alive(hp, 0, allies.size()) && alive(hp, allies.size(), all.size()); turn++) {
			for (int i = 0; i < all.size(); i++) {
				boolean ally = i < allies.size();
				int target = ally ? first(hp, allies.size(), all.size()) : first(hp, 0, allies.size());
				if (hp[i] <= 0 || target < 0) {
					continue;
				}
				Fighter f = all.get(i);
				int damage = Math.min(hp[target], f.attack * factor);
				hp[target] -= damage;
				record.append(turn).append(',').append(unit(i, allies.size(), f)).append(",0\n0\n1\n").append(f.skill).append("\n1\n")
						.append(unit(target, allies.size(), all.get(target))).append(",0,").append(damage).append(",0,0,0,")
						.append(damage).append(",0\n0\n0\n0\n0\n0\n0\n\n");
			}
		}
		return new Battle(!alive(hp, allies.size(), all.size()), record.toString());
	}

	/** A shipped config table (Hero, Monster, Battle, Instance, ...): the object under its name in <name>.json. */
	public static Object table(String name) throws JSONException {
		for (String dir : new String[] {System.getProperty("game.tables", "src/main/assets/dmeproject"), "game/src/main/assets/dmeproject"}) {
			Path file = Path.of(dir, name + ".json");
			if (Files.exists(file)) {
				try {
					return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).get(name);
				} catch (IOException e) {
					throw new JSONException(e.toString());
				}
			}
		}
		throw new JSONException("no table " + name);
	}

	static JSONObject row(String table, int id) throws JSONException {
		JSONArray rows = (JSONArray) table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("Id") == id) {
				return rows.getJSONObject(i);
			}
		}
		throw new JSONException("no " + table + " " + id);
	}

	private static JSONObject section(int battleId) throws JSONException {
		return row("Battle", battleId).getJSONArray("Sections").getJSONObject(0);
	}

	private static Fighter fighter(JSONObject row, int id, int level, int slot) throws JSONException {
		int lv = Math.max(0, level - 1);
		return new Fighter(id, level, slot, row.getInt("Atk") + lv * row.getInt("LvAtk"), row.getInt("Hp") + lv * row.getInt("LvHp"),
				row.getInt("SkillId1"));
	}

	private static int unit(int index, int allies, Fighter f) {
		return index < allies ? f.slot : 10 + f.slot;
	}

	private static boolean alive(int[] hp, int from, int to) {
		return first(hp, from, to) >= 0;
	}

	private static int first(int[] hp, int from, int to) {
		for (int i = from; i < to; i++) {
			if (hp[i] > 0) {
				return i;
			}
		}
		return -1;
	}

	/** A player's fighting value: its formation's attack and hp. */
	public static int power(GameServer.Player player) throws JSONException {
		int power = 0;
		for (Fighter fighter : formation(player)) {
			power += fighter.attack + fighter.hp;
		}
		return power;
	}
}
