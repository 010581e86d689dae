package stubs.game;

import static stubs.game.GameServer.number;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's activities hall (ActivityForm): the liveness tasks' progress (Task/LivenessTaskState) and awards (Task/GetLivenessAward),
 * the dragon boxes (Facility/ChestState, BuyChest, OpenChest) and the midday and evening AP (Facility/ApRecovery),
 * answered from the player's properties and items and from the tables below, which hold what the shipped
 * LivenessTask.json, LivenessAward.json, Chest.json and KeyValue.json (ApRecoverys) give the game; and the operation activities'
 * day, level and month card awards (Active/ActiveDayAward, ActiveLevelAward, GetMonthCardAward) as
 * SpecificActivitie.json and KeyValue.json (MonthCardDayAward) give them, and an award of an activity the server holds
 * (Active/Award: its file Active/<id>, the condition PlayerLevel met, at most Limit times); and the world boss (WorldBoss/BossState,
 * PlayerState, HeartenByCoin, HeartenByGold, ClearCd, Battle: the player's formation against the monsters of the
 * boss's battle, fought by Battles, the damage dealt to them taken from the boss's hp): one boss (hero 1003) whose hp falls by the damage dealt, each
 * player's damage (sent, as the ranks', in tenths: the game divides both by 10), hearten and battle cool-down (the property WorldBossCd, server seconds it runs to), with the prices
 * and open hours of WorldBoss.json; and the event stages (Instance/EventBattle: an EventLevel of Instance.json, at most
 * Times won a player, its BattleId's monsters fought by Battles, its Award given on a win; Instance/EventState: the
 * stages played).
 */
public final class ActivityOps implements GameServer.Part {
	/** LivenessAward.json in file order (award index 1..5): the liveness needed and the award. */
	private static final int[] LIVENESS_NEEDED = {20, 50, 60, 80, 90};
	private static final String[] LIVENESS_AWARDS = {"Property:Coin:100", "Item:3001:1", "Item:3002:1", "Item:3005:1",
			"Property:Gold:20"};
	/** LivenessTask.json's task ids. */
	private static final int[] LIVENESS_TASKS = {1, 2};
	/** Chest.json: chest id -> box item, key item; item -> price in gold, daily buy limit. */
	private static final Map<Integer, int[]> CHESTS = Map.of(1, new int[] {3016, 3017}, 2, new int[] {3010, 3011}, 3,
			new int[] {3012, 3013});
	private static final Map<Integer, int[]> CHEST_PRICES = Map.of(3016, new int[] {50, 10}, 3017, new int[] {20, 10},
			3010, new int[] {50, 10}, 3011, new int[] {20, 10}, 3012, new int[] {50, 10}, 3013, new int[] {20, 10});
	/** What an opened chest gives. */
	private static final String CHEST_AWARD = "Item:3001:2";
	/** ApRecoverys: first hour, last hour, AP. */
	private static final int[][] AP_RECOVERY = {{12, 14, 50}, {18, 20, 50}};

	/** SpecificActivitie.json: login day -> award, level -> award; KeyValue MonthCardDayAward (gold a day). */
	private static final Map<Integer, String> DAY_AWARDS = Map.of(1, "Item:3001:1");
	private static final Map<Integer, String> LEVEL_AWARDS = Map.of(5, "Item:3002:1");
	private static final int MONTH_CARD_DAY_AWARD = 100;

	/** WorldBoss.json: open from, to (seconds of the day); coin, gold hearten: price, percent, top; clear-cd price. */
	private static final int BOSS_OPEN = 43200, BOSS_CLOSE = 46800;
	private static final int[] HEARTEN_COIN = {1000, 5, 50}, HEARTEN_GOLD = {10, 10, 100};
	private static final int CLEAR_CD_PRICE = 5;
	private static final int BOSS_ID = 1003, BOSS_HP = 100000, BOSS_BATTLE = 2, BATTLE_CD = 60;
	/** A strike on an enemy (unit 11..19) in a battle record: the unit, 0, the damage. */
	private static final Pattern ENEMY_HIT = Pattern.compile("(?m)^1\\d,0,(\\d+),");

	/** World boss damage and hearten percent by player id; the last player to hit it. */
	private final Map<Integer, Integer> bossDamage = new LinkedHashMap<>();
	private final Map<Integer, Integer> hearten = new HashMap<>();
	private String lastAttacker = "";

	/** Player id -> (box or key item -> count bought today). */
	private final Map<Integer, Map<Integer, Integer>> chestBought = new HashMap<>();
	/** Player id -> (activity award id "id-n", or "event-" and an event stage's id -> times taken). */
	private final Map<Integer, Map<String, Integer>> activityTaken = new HashMap<>();
	/** Player id -> "day:window" of the last AP recovery taken. */
	private final Map<Integer, String> apTaken = new HashMap<>();
	/** Player id -> (liveness task id -> the day's progress). */
	private final Map<Integer, Map<Integer, Integer>> livenessProgress = new HashMap<>();

	/** Sets the player cId's progress on the liveness task, as the server counts the task's action. */
	public void setLivenessProgress(int cId, int task, int progress) {
		livenessProgress.computeIfAbsent(cId, k -> new HashMap<>()).put(task, progress);
	}

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		Map<Integer, Integer> bought = chestBought.computeIfAbsent(player.id, k -> new HashMap<>());
		switch (op) {
		case "Task/LivenessTaskState": {
			// States: [task id, progress] a task
			JSONArray states = new JSONArray();
			for (int task : LIVENESS_TASKS) {
				states.put(new JSONArray().put(task).put(livenessProgress.getOrDefault(player.id, Map.of()).getOrDefault(task, 0)));
			}
			return reply.put("Liveness", player.number("Liveness")).put("LivenessAwardState", player.number("LivenessAwardState"))
					.put("States", states);
		}
		case "Task/GetLivenessAward": {
			int idx = number(params.get("idx"));
			if (idx < 1 || idx > LIVENESS_NEEDED.length) {
				return reply.put("Error", "BadParams");
			}
			int state = player.number("LivenessAwardState");
			if ((state & (1 << idx)) != 0) {
				return reply.put("Error", "AwardTaken");
			}
			if (player.number("Liveness") < LIVENESS_NEEDED[idx - 1]) {
				return reply.put("Error", "NotEnoughLiveness");
			}
			player.properties.put("LivenessAwardState", state | (1 << idx));
			return reply.put("Effects", server.grant(player, LIVENESS_AWARDS[idx - 1]))
					.put("LivenessAwardState", state | (1 << idx));
		}
		case "Facility/ChestState": {
			JSONArray rows = new JSONArray();
			bought.forEach((item, count) -> rows.put(new JSONArray().put(item).put(count)));
			return reply.put("BuyNums", rows);
		}
		case "Facility/BuyChest": {
			int item = number(params.get("iId"));
			int count = number(params.get("iNum"));
			int[] price = CHEST_PRICES.get(item);
			if (price == null || count <= 0) {
				return reply.put("Error", "BadParams");
			}
			if (bought.getOrDefault(item, 0) + count > price[1]) {
				return reply.put("Error", "BuyLimit");
			}
			if (player.number("Gold") < price[0] * count) {
				return reply.put("Error", "NotEnoughGold");
			}
			player.properties.put("Gold", player.number("Gold") - price[0] * count);
			bought.merge(item, count, Integer::sum);
			server.grant(player, "Item:" + item + ":" + count);
			return reply;
		}
		case "Facility/OpenChest": {
			int[] chest = CHESTS.get(number(params.get("Id")));
			if (chest == null) {
				return reply.put("Error", "BadParams");
			}
			if (player.items.getOrDefault(chest[0], 0) < 1 || player.items.getOrDefault(chest[1], 0) < 1) {
				return reply.put("Error", "NotEnoughItem");
			}
			player.items.merge(chest[0], -1, Integer::sum);
			player.items.merge(chest[1], -1, Integer::sum);
			return reply.put("Effects", server.grant(player, CHEST_AWARD));
		}
		case "Facility/ApRecovery": {
			long now = server.now();
			int hour = (int) (now % 86400 / 3600);
			for (int i = 0; i < AP_RECOVERY.length; i++) {
				if (hour >= AP_RECOVERY[i][0] && hour <= AP_RECOVERY[i][1]) {
					String taken = now / 86400 + ":" + i;
					if (taken.equals(apTaken.get(player.id))) {
						return reply.put("Error", "ApTaken");
					}
					apTaken.put(player.id, taken);
					player.properties.put("AP", player.number("AP") + AP_RECOVERY[i][2]);
					player.properties.put("GetApHourByDay", String.valueOf(hour));
					return reply;
				}
			}
			return reply.put("Error", "NotInTime");
		}
		case "Active/ActiveDayAward":
			return claim(server, player, reply, "GetDaysAward", number(params.get("D")), DAY_AWARDS,
					player.number("LoginTimes"));
		case "Active/ActiveLevelAward":
			return claim(server, player, reply, "GetLevelAward", number(params.get("Lv")), LEVEL_AWARDS,
					player.number("Lv"));
		case "Active/Award": {
			String acid = params.getOrDefault("acid", "");
			Object active = server.versioned("Active/" + acid.split("-")[0]);
			JSONObject item = null;
			JSONArray items = active instanceof JSONObject ? ((JSONObject) active).getJSONArray("Items") : new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("Id").equals(acid)) {
					item = items.getJSONObject(i);
				}
			}
			if (item == null) {
				return reply.put("Error", "BadParams");
			}
			Map<String, Integer> taken = activityTaken.computeIfAbsent(player.id, k -> new HashMap<>());
			if (item.getInt("Limit") >= 0 && taken.getOrDefault(acid, 0) >= item.getInt("Limit")) {
				return reply.put("Error", "AwardTaken");
			}
			if (!item.getString("Condition").equals("PlayerLevel") || player.number("Lv") < number(item.getString("Target"))) {
				return reply.put("Error", "NotReached");
			}
			taken.merge(acid, 1, Integer::sum);
			return reply.put("Effects", server.grant(player, item.getString("Award")));
		}
		case "Active/GetMonthCardAward":
			// MonthCardExpireTime: the card's seconds left; LastGetMonthCardTime: up to which second of the day
			// today's award can still be taken, 0 once taken (as the panel reads them)
			if (player.number("MonthCardExpireTime") <= 0) {
				return reply.put("Error", "NoMonthCard");
			}
			if (player.number("LastGetMonthCardTime") <= server.now() % 86400) {
				return reply.put("Error", "AwardTaken");
			}
			player.properties.put("LastGetMonthCardTime", 0);
			return reply.put("Effects", server.grant(player, "Property:Gold:" + MONTH_CARD_DAY_AWARD));
		case "WorldBoss/BossState": {
			JSONArray ranks = new JSONArray();
			bossDamage.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3).forEach(e -> ranks.put(
					new JSONArray().put(server.player(e.getKey()).properties.get("Name")).put(e.getValue() * 10)));
			int dealt = bossDamage.values().stream().mapToInt(Integer::intValue).sum();
			return reply.put("BossId", BOSS_ID).put("Hp", hp(Math.max(0, BOSS_HP - dealt))).put("HpMax", hp(BOSS_HP))
					.put("Ranks", ranks).put("LastAttacker", lastAttacker);
		}
		case "WorldBoss/PlayerState":
			return reply.put("Damage", bossDamage.getOrDefault(player.id, 0) * 10).put("Hearten", hearten.getOrDefault(player.id, 0))
					.put("Cd", (int) Math.max(0, player.number("WorldBossCd") - server.now()));
		case "WorldBoss/HeartenByCoin":
		case "WorldBoss/HeartenByGold": {
			boolean coin = op.endsWith("Coin");
			int[] price = coin ? HEARTEN_COIN : HEARTEN_GOLD;
			long second = server.now() % 86400;
			if (second < BOSS_OPEN || second > BOSS_CLOSE) {
				return reply.put("Error", "NotOpen");
			}
			if (player.number(coin ? "Coin" : "Gold") < price[0]) {
				return reply.put("Error", coin ? "NotEnoughCoin" : "NotEnoughGold");
			}
			if (hearten.getOrDefault(player.id, 0) >= price[2]) {
				return reply.put("Error", "HeartenTop");
			}
			player.properties.put(coin ? "Coin" : "Gold", player.number(coin ? "Coin" : "Gold") - price[0]);
			hearten.merge(player.id, price[1], Integer::sum);
			return reply;
		}
		case "WorldBoss/Battle": {
			long second = server.now() % 86400;
			if (second < BOSS_OPEN || second > BOSS_CLOSE) {
				return reply.put("Error", "NotOpen");
			}
			if (player.number("WorldBossCd") > server.now()) {
				return reply.put("Error", "InCd");
			}
			Battles.Battle battle = Battles.fight(Battles.formation(player), Battles.monsters(BOSS_BATTLE));
			int damage = 0;
			for (Matcher hit = ENEMY_HIT.matcher(battle.record); hit.find();) {
				damage += Integer.parseInt(hit.group(1));
			}
			int dealt = bossDamage.values().stream().mapToInt(Integer::intValue).sum();
			damage = Math.min(damage, Math.max(0, BOSS_HP - dealt));
			bossDamage.merge(player.id, damage, Integer::sum);
			lastAttacker = (String) player.properties.get("Name");
			player.properties.put("WorldBossCd", (int) server.now() + BATTLE_CD);
			return reply.put("Log", battle.record).put("IsWin", battle.won ? 1 : 0)
					.put("Hp", hp(Math.max(0, BOSS_HP - dealt - damage)));
		}
		case "Instance/EventState": {
			// each event stage played: [id, plays today, wins] (a play counts only when won, so the two are equal)
			JSONArray rows = new JSONArray();
			activityTaken.getOrDefault(player.id, Map.of()).forEach((key, times) -> {
				if (key.startsWith("event-")) {
					rows.put(new JSONArray().put(number(key.substring(6))).put(times).put(times));
				}
			});
			return reply.put("State", rows);
		}
		case "Instance/EventBattle": {
			JSONObject event = null;
			JSONArray events = ((JSONObject) Battles.table("Instance")).getJSONArray("EventLevel");
			for (int i = 0; i < events.length(); i++) {
				if (events.getJSONObject(i).getInt("Id") == number(params.get("lv"))) {
					event = events.getJSONObject(i);
				}
			}
			if (event == null) {
				return reply.put("Error", "BadParams");
			}
			Map<String, Integer> taken = activityTaken.computeIfAbsent(player.id, k -> new HashMap<>());
			if (taken.getOrDefault("event-" + event.getInt("Id"), 0) >= event.getInt("Times")) {
				return reply.put("Error", "NoTimes");
			}
			Battles.Battle battle = Battles.fight(Battles.formation(player), Battles.monsters(event.getInt("BattleId")));
			String effects = "";
			if (battle.won) {
				taken.merge("event-" + event.getInt("Id"), 1, Integer::sum);
				effects = server.grant(player, event.getString("Award"));
			}
			return reply.put("Log", new JSONArray().put(battle.record)).put("Win", battle.won ? 1 : 0).put("Effects", effects)
					.put("Battle", Battles.scene(event.getInt("BattleId")));
		}
		case "WorldBoss/ClearCd":
			if (player.number("WorldBossCd") <= server.now()) {
				return reply.put("Error", "NoCd");
			}
			if (player.number("Gold") < CLEAR_CD_PRICE) {
				return reply.put("Error", "NotEnoughGold");
			}
			player.properties.put("Gold", player.number("Gold") - CLEAR_CD_PRICE);
			player.properties.put("WorldBossCd", 0);
			return reply;
		default:
			return null;
		}
	}

	/** The plays of an event stage the player has won today (as Instance/EventState counts them). */
	public int eventPlays(int playerId, int eventId) {
		return activityTaken.getOrDefault(playerId, Map.of()).getOrDefault("event-" + eventId, 0);
	}

	/** An hp as the boss state gives it: [high, low], the value being high * 20000000 + low / 10. */
	private static JSONArray hp(int value) {
		return new JSONArray().put(value / 20000000).put(value % 20000000 * 10);
	}

	/** Gives award n once (n listed in the comma list property taken) when reached (the login days or level) is n or more. */
	private static JSONObject claim(GameServer server, GameServer.Player player, JSONObject reply, String taken, int n,
			Map<Integer, String> awards, int reached) throws JSONException {
		String list = (String) player.properties.getOrDefault(taken, "");
		if (!awards.containsKey(n)) {
			return reply.put("Error", "BadParams");
		}
		if (("," + list + ",").contains("," + n + ",")) {
			return reply.put("Error", "AwardTaken");
		}
		if (reached < n) {
			return reply.put("Error", "NotReached");
		}
		player.properties.put(taken, list.isEmpty() ? String.valueOf(n) : list + "," + n);
		return reply.put("Effects", server.grant(player, awards.get(n)));
	}

}
