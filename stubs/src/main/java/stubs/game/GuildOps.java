package stubs.game;

import static stubs.game.GameServer.number;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server's guilds (Guild.json): the guilds the players made, their members (position 1 leader
 * .. 4 member, build given, contribution left to spend, EP presented to them), applicants and invitations. Creating
 * one for GuildOpenCoin or GuildOpenGold, listing, ranking (RankNum, by exp), searching, applying and the leader's
 * review (a yes tells the applicant by a "GuildPlayerArgee" push), invitations by name and their answer, the notice
 * and review setting, kicking and appointing by post, a day's devotion (PlayerDonates: its coin or gold for its
 * AwardExp, to the guild's exp and the member's build), the guild shop (GOODS, bought with contribution), presenting
 * and taking EP (GuildEpVal), leaving and disbanding; a member's formation and a friendly fight (fought by Battles);
 * the guild's log and each player's own log of the guilds that refused, lost or dropped them (GuildLogNum, GuildPlayerLogNum).
 */
public final class GuildOps implements GameServer.Part {
	/** The guild shop's goods: reward, price in contribution, how many a member may buy. */
	private static final Object[][] GOODS = {{"Item:3001:1", 10, 5}, {"Item:3002:1", 30, 2}};
	/** Seconds between shop refreshes (the reply's NextTime). */
	private static final int SHOP_REFRESH = 3600;

	/** One guild: its members by player id ({position, build total, build today, contribution, EP to take}), applicants. */
	public static final class Guild {
		public final int id;
		public final String name;
		public String notice;
		public int exp;
		/** The review setting the leader chose (Guild/Setting). */
		public int setting;
		public final Map<Integer, int[]> members = new LinkedHashMap<>();
		public final List<Integer> applicants = new ArrayList<>();
		/** When each applicant applied (server seconds). */
		final Map<Integer, Long> appliedAt = new LinkedHashMap<>();
		/** "giver:receiver" of the EP presented. */
		final Set<String> presents = new HashSet<>();
		/** Goods bought by player id, by GOODS index. */
		final Map<Integer, int[]> bought = new LinkedHashMap<>();
		/**
		 * Guild/GuildLog rows, oldest first: time, kind (Guild_Record1..6: founded, joined, left, kicked out, appointed
		 * from post val1 to val2, devoted val1 exp), the member's name, val1, val2.
		 */
		public final List<JSONArray> log = new ArrayList<>();

		Guild(int id, String name, String notice) {
			this.id = id;
			this.name = name;
			this.notice = notice;
		}
	}

	private final Map<Integer, Guild> guilds = new LinkedHashMap<>();
	/** The invitations each player holds: guild id -> when (server seconds). */
	private final Map<Integer, Map<Integer, Long>> invites = new LinkedHashMap<>();
	/**
	 * Guild/GuildPlayerLog rows by player id, oldest first: time, kind (GuildPlayerLog_1..4: the application refused,
	 * left, kicked out, the guild disbanded), the guild's name.
	 */
	private final Map<Integer, List<JSONArray>> playerLogs = new LinkedHashMap<>();
	private int nextId = 1;

	/** The guild id, or null. */
	public Guild guild(int id) {
		return guilds.get(id);
	}

	/** Makes leader's guild (as Guild/Create does, without its fee). */
	public Guild create(GameServer.Player leader, String name, String notice) {
		Guild guild = new Guild(nextId++, name, notice);
		guilds.put(guild.id, guild);
		join(guild, leader, 1);
		return guild;
	}

	/**
	 * The leader's answer to applicant's application (Guild/Agree): on yes the applicant joins and is told by a push.
	 * Returns the error, or null.
	 */
	public String agree(GameServer server, GameServer.Player leader, int applicantId, boolean yes) {
		synchronized (server) {
			Guild guild = guilds.get(leader.number("GuildId"));
			GameServer.Player applicant = server.player(applicantId);
			if (guild == null || guild.members.get(leader.id)[0] > 2 || applicant == null || !guild.applicants.contains(applicantId)) {
				return "BadParams";
			}
			for (Guild other : guilds.values()) {
				other.applicants.remove((Integer) applicantId);
			}
			if (!yes) {
				playerLog(server, applicant, 1, guild);
				return null;
			}
			if (applicant.number("GuildId") != 0) {
				return "InGuild";
			}
			join(guild, applicant, 4);
			log(server, guild, 2, applicant, "", "");
			server.push("Msg", "GuildPlayerArgee:" + guild.id);
			return null;
		}
	}

	/** The player's own log (Guild/GuildPlayerLog rows, oldest first). */
	public List<JSONArray> playerLog(GameServer.Player player) {
		return playerLogs.getOrDefault(player.id, List.of());
	}

	/** Guild invites player (Guild/Invite): the invitation waits in the player's InviteLog. */
	public void invite(GameServer server, Guild guild, GameServer.Player player) {
		invites.computeIfAbsent(player.id, id -> new LinkedHashMap<>()).put(guild.id, server.now());
	}

	/** The guilds that have invited player. */
	public Set<Integer> invitations(GameServer.Player player) {
		return invites.getOrDefault(player.id, Map.of()).keySet();
	}

	@Override
	public JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params, JSONObject reply)
			throws JSONException {
		if (!op.startsWith("Guild/")) {
			return null;
		}
		JSONObject config = (JSONObject) Battles.table("Guild");
		Guild mine = guilds.get(player.number("GuildId"));
		switch (op) {
		case "Guild/GetAll":
			JSONArray list = new JSONArray();
			List<Guild> ranked = ranked();
			for (int rank = Math.max(1, number(params.get("R1"))); rank <= Math.min(ranked.size(), number(params.get("R2"))); rank++) {
				Guild guild = ranked.get(rank - 1);
				list.put(new JSONArray().put(rank).put(guild.id).put(guild.name).put(level(guild)).put(guild.members.size())
						.put(power(server, guild)).put(rank).put(limit(guild)).put(guild.notice));
			}
			return reply.put("Guilds", list);
		case "Guild/Search":
			for (Guild guild : guilds.values()) {
				if (guild.name.equals(params.get("N"))) {
					return reply.put("Guild", new JSONArray().put(guild.id).put(guild.members.keySet().iterator().next()).put(guild.name)
							.put(power(server, guild)).put(level(guild)).put(guild.members.size()).put(limit(guild))
							.put(guild.applicants.contains(player.id) ? 1 : 0).put(guild.notice));
				}
			}
			return reply.put("Error", "NoGuild");
		case "Guild/Create":
			String name = params.getOrDefault("N", "").trim();
			int payType = number(params.get("tId"));
			String currency = payType == 1 ? "Coin" : "Gold";
			int fee = config.getInt(payType == 1 ? "GuildOpenCoin" : "GuildOpenGold");
			if (mine != null) {
				return reply.put("Error", "InGuild");
			}
			if (name.isEmpty() || (payType != 1 && payType != 2)) {
				return reply.put("Error", "BadParams");
			}
			for (Guild guild : guilds.values()) {
				if (guild.name.equals(name)) {
					return reply.put("Error", "NameExist");
				}
			}
			if (player.number(currency) < fee) {
				return reply.put("Error", "NotEnough" + currency);
			}
			player.properties.put(currency, player.number(currency) - fee);
			Guild made = create(player, name, params.getOrDefault("C", ""));
			log(server, made, 1, player, "", "");
			return reply.put("GuildId", made.id);
		case "Guild/Apply":
			Guild target = guilds.get(number(params.get("gId")));
			if (mine != null) {
				return reply.put("Error", "InGuild");
			}
			if (target == null) {
				return reply.put("Error", "NoGuild");
			}
			if (!target.applicants.contains(player.id)) {
				target.applicants.add(player.id);
				target.appliedAt.put(player.id, server.now());
			}
			return reply;
		case "Guild/Rank":
			JSONArray rows = new JSONArray();
			List<Guild> byExp = ranked();
			for (int rank = 1; rank <= Math.min(byExp.size(), config.getInt("RankNum")); rank++) {
				Guild guild = byExp.get(rank - 1);
				rows.put(new JSONArray().put(guild.id).put(rank).put(guild.name).put(power(server, guild))
						.put(server.player(guild.members.keySet().iterator().next()).properties.get("Name")).put(guild.members.size())
						.put(limit(guild)));
			}
			return reply.put("Guilds", rows);
		case "Guild/InviteLog":
			JSONArray invited = new JSONArray();
			for (Map.Entry<Integer, Long> invite : invites.getOrDefault(player.id, Map.of()).entrySet()) {
				if (guilds.containsKey(invite.getKey())) {
					invited.put(new JSONArray().put(guilds.get(invite.getKey()).name)
							.put(time(invite.getValue())).put(invite.getKey()));
				}
			}
			return reply.put("Invites", invited);
		case "Guild/AgreeInvite":
			Guild inviting = guilds.get(number(params.get("aId")));
			if (inviting == null || invites.getOrDefault(player.id, Map.of()).remove(inviting.id) == null) {
				return reply.put("Error", "NoInvite");
			}
			if (number(params.get("t")) != 1) {
				return reply;
			}
			if (mine != null) {
				return reply.put("Error", "InGuild");
			}
			join(inviting, player, 4);
			log(server, inviting, 2, player, "", "");
			return reply.put("GuildId", inviting.id);
		case "Guild/GuildPlayerLog":
			List<JSONArray> own = playerLog(player);
			return reply.put("GuildPlayerLogs", new JSONArray(own.subList(Math.max(0, own.size() - config.getInt("GuildPlayerLogNum")), own.size())));
		case "Guild/Agree":
			String error = agree(server, player, number(params.get("aId")), number(params.get("t")) == 1);
			if (error != null) {
				return reply.put("Error", error);
			}
			return number(params.get("t")) == 1 ? reply.put("Player", member(mine, server.player(number(params.get("aId"))), player)) : reply;
		default:
			break;
		}
		if (mine == null) {
			return reply.put("Error", "NoGuild");
		}
		int[] me = mine.members.get(player.id);
		switch (op) {
		case "Guild/Get":
			return reply.put("Guild", new JSONArray().put(mine.id).put(mine.name).put(mine.exp).put(0).put(mine.notice)
					.put(power(server, mine)).put(ranked().indexOf(mine) + 1).put(me[1]).put(mine.members.size()).put(limit(mine))
					.put(me[0]).put(mine.exp).put(me[3]));
		case "Guild/GuildLog":
			JSONArray logs = new JSONArray();
			for (int i = mine.log.size() - 1; i >= Math.max(0, mine.log.size() - config.getInt("GuildLogNum")); i--) {
				logs.put(mine.log.get(i));
			}
			return reply.put("GuildLogs", logs);
		case "Guild/Players":
			JSONArray players = new JSONArray();
			for (int id : mine.members.keySet()) {
				players.put(member(mine, server.player(id), player));
			}
			return reply.put("Players", players).put("EpNum", me[4]);
		case "Guild/Devote":
			JSONArray donates = config.getJSONArray("PlayerDonates");
			JSONObject donate = null;
			for (int i = 0; i < donates.length(); i++) {
				if (donates.getJSONObject(i).getInt("Id") == number(params.get("t"))) {
					donate = donates.getJSONObject(i);
				}
			}
			if (donate == null) {
				return reply.put("Error", "BadParams");
			}
			String pay = donate.getInt("Coin") > 0 ? "Coin" : "Gold";
			if (player.number("IsDevote") != 0) {
				return reply.put("Error", "Devoted");
			}
			if (player.number(pay) < donate.getInt(pay)) {
				return reply.put("Error", "NotEnough" + pay);
			}
			player.properties.put(pay, player.number(pay) - donate.getInt(pay));
			player.properties.put("IsDevote", 1);
			mine.exp += donate.getInt("AwardExp");
			me[1] += donate.getInt("AwardExp");
			me[2] += donate.getInt("AwardExp");
			me[3] += donate.getInt("AwardExp");
			log(server, mine, 6, player, String.valueOf(donate.getInt("AwardExp")), "");
			return reply;
		case "Guild/Refresh":
			JSONArray shops = new JSONArray();
			int[] bought = mine.bought.computeIfAbsent(player.id, id -> new int[GOODS.length]);
			for (int i = 0; i < GOODS.length; i++) {
				shops.put(new JSONArray().put(i + 1).put(GOODS[i][0]).put(GOODS[i][1]).put(GOODS[i][2]).put(bought[i]));
			}
			return reply.put("Shops", shops).put("NextTime", SHOP_REFRESH - server.now() % SHOP_REFRESH);
		case "Guild/Buy":
			int good = number(params.get("sid")) - 1;
			int count = number(params.get("num"));
			if (good < 0 || good >= GOODS.length || count < 1) {
				return reply.put("Error", "BadParams");
			}
			int[] had = mine.bought.computeIfAbsent(player.id, id -> new int[GOODS.length]);
			if (had[good] + count > (Integer) GOODS[good][2] || me[3] < count * (Integer) GOODS[good][1]) {
				return reply.put("Error", "NotEnough");
			}
			had[good] += count;
			me[3] -= count * (Integer) GOODS[good][1];
			String[] reward = ((String) GOODS[good][0]).split(":");
			return reply.put("Effects", server.grant(player, reward[0] + ":" + reward[1] + ":" + number(reward[2]) * count));
		case "Guild/PresentEp":
			int[] receiver = mine.members.get(number(params.get("pid")));
			if (receiver == null || number(params.get("pid")) == player.id || !mine.presents.add(player.id + ":" + params.get("pid"))) {
				return reply.put("Error", "BadParams");
			}
			receiver[4] += config.getInt("GuildEpVal");
			return reply;
		case "Guild/GetPresentEp":
			if (me[4] == 0) {
				return reply.put("Error", "NoEp");
			}
			player.properties.put("EP", player.number("EP") + me[4]);
			reply.put("EpNum", me[4]);
			me[4] = 0;
			return reply;
		case "Guild/Exit":
			if (me[0] == 1) {
				return reply.put("Error", "IsLeader");
			}
			mine.members.remove(player.id);
			player.properties.put("GuildId", 0);
			log(server, mine, 3, player, "", "");
			playerLog(server, player, 2, mine);
			return reply;
		case "Guild/ApplyLog":
		case "Guild/Refuse":
			if (me[0] > 2) {
				return reply.put("Error", "NotLeader");
			}
			if (op.equals("Guild/Refuse")) {
				for (int id : mine.applicants) {
					playerLog(server, server.player(id), 1, mine);
				}
				mine.applicants.clear();
				return reply;
			}
			JSONArray applies = new JSONArray();
			for (int id : mine.applicants) {
				GameServer.Player applicant = server.player(id);
				applies.put(new JSONArray().put(applicant.properties.get("Name")).put(applicant.number("Lv")).put(Battles.power(applicant))
						.put(time(mine.appliedAt.getOrDefault(id, server.now()))).put(id));
			}
			return reply.put("Applies", applies);
		case "Guild/Invite":
			for (GameServer.Player invitee : server.players()) {
				if (invitee.properties.get("Name").equals(params.get("n"))) {
					if (invitee.number("GuildId") != 0) {
						return reply.put("Error", "InGuild");
					}
					invite(server, mine, invitee);
					return reply;
				}
			}
			return reply.put("Error", "NoPlayer");
		case "Guild/Setting":
			if (me[0] > 2 || (number(params.get("tId")) != 0 && number(params.get("tId")) != 1)) {
				return reply.put("Error", "BadParams");
			}
			mine.setting = number(params.get("tId"));
			return reply;
		case "Guild/Update":
			if (me[0] > 2 || number(params.get("gId")) != mine.id) {
				return reply.put("Error", "NotLeader");
			}
			mine.notice = params.getOrDefault("c", "");
			return reply;
		case "Guild/Kicking":
		case "Guild/Appoint":
			int[] target = mine.members.get(number(params.get("pid")));
			int post = number(params.get("lv"));
			if (target == null || me[0] >= target[0] || (op.equals("Guild/Appoint") && (post <= me[0] || post > 4))) {
				return reply.put("Error", "NoRight");
			}
			GameServer.Player member = server.player(number(params.get("pid")));
			if (op.equals("Guild/Appoint")) {
				log(server, mine, 5, member, String.valueOf(target[0]), String.valueOf(post));
				target[0] = post;
				return reply;
			}
			mine.members.remove(member.id);
			member.properties.put("GuildId", 0);
			log(server, mine, 4, member, "", "");
			playerLog(server, member, 3, mine);
			return reply;
		case "Guild/Disband":
			if (me[0] != 1) {
				return reply.put("Error", "NotLeader");
			}
			for (int id : mine.members.keySet()) {
				server.player(id).properties.put("GuildId", 0);
				playerLog(server, server.player(id), 4, mine);
			}
			guilds.remove(mine.id);
			return reply;
		case "Guild/BattleArray":
		case "Guild/Fighting":
			GameServer.Player other = server.player(number(params.get(op.equals("Guild/Fighting") ? "pId" : "pid")));
			if (other == null || !mine.members.containsKey(other.id)) {
				return reply.put("Error", "BadParams");
			}
			if (op.equals("Guild/Fighting")) {
				Battles.Battle battle = Battles.fight(Battles.formation(player), Battles.formation(other));
				return reply.put("Log", battle.record).put("IsWin", battle.won ? 1 : 0).put("Secne", Battles.scene(1).getInt("SceneId"));
			}
			JSONArray array = new JSONArray();
			for (int slot = 1; slot <= 9; slot++) {
				int heroId = 0;
				for (int[] hero : other.heroes) {
					heroId = hero[4] == slot ? hero[1] : heroId;
				}
				array.put(heroId);
			}
			return reply.put("Arry", array);
		default:
			return reply.put("Error", "UnknownOp");
		}
	}

	/** Makes player a member of guild at position (1 leader .. 4 member). */
	public static void join(Guild guild, GameServer.Player player, int position) {
		guild.members.put(player.id, new int[5]);
		guild.members.get(player.id)[0] = position;
		player.properties.put("GuildId", guild.id);
	}

	/** Adds a row to guild's log: now, kind, the member's name, val1, val2. */
	private static void log(GameServer server, Guild guild, int kind, GameServer.Player member, String val1, String val2) {
		guild.log.add(new JSONArray().put(time(server.now())).put(kind).put(member.properties.get("Name")).put(val1).put(val2));
	}

	/** Adds a row to player's own log: now, kind, the guild's name. */
	private void playerLog(GameServer server, GameServer.Player player, int kind, Guild guild) {
		playerLogs.computeIfAbsent(player.id, id -> new ArrayList<>()).add(new JSONArray().put(time(server.now())).put(kind).put(guild.name));
	}

	private static String time(long seconds) {
		return java.time.LocalDateTime.ofEpochSecond(seconds, 0, java.time.ZoneOffset.UTC).toString();
	}

	/** A Guild/Players row of member for viewer: name, level, position, power, build, build today, login, EP given, id, id. */
	private static JSONArray member(Guild guild, GameServer.Player member, GameServer.Player viewer) throws JSONException {
		int[] row = guild.members.get(member.id);
		return new JSONArray().put(member.properties.get("Name")).put(member.number("Lv")).put(row[0]).put(Battles.power(member))
				.put(row[1]).put(row[2]).put(0).put(guild.presents.contains(viewer.id + ":" + member.id) ? 1 : 0).put(member.id).put(member.id);
	}

	/** Guilds by exp, most first. */
	private List<Guild> ranked() {
		List<Guild> ranked = new ArrayList<>(guilds.values());
		ranked.sort((a, b) -> b.exp - a.exp);
		return ranked;
	}

	/** The level of a guild's exp: GuildExps holds each level's cost. */
	private static int level(Guild guild) throws JSONException {
		JSONArray exps = ((JSONObject) Battles.table("Guild")).getJSONArray("GuildExps");
		int level = 1;
		for (int exp = guild.exp; level < exps.length() && exp >= exps.getInt(level); level++) {
			exp -= exps.getInt(level);
		}
		return level;
	}

	/** The members a guild of its level takes (PlayerNums). */
	private static int limit(Guild guild) throws JSONException {
		JSONObject nums = ((JSONObject) Battles.table("Guild")).getJSONObject("PlayerNums");
		return nums.optInt(String.valueOf(level(guild)), nums.getInt("1"));
	}

	private static int power(GameServer server, Guild guild) throws JSONException {
		int power = 0;
		for (int id : guild.members.keySet()) {
			power += Battles.power(server.player(id));
		}
		return power;
	}

}
