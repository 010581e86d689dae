package stubs.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server (ConfigLoader.apiUrl, "http://<host>:9007/{api}") and its live-update
 * file server, on 127.0.0.1. An op is the request path ("/Player/Login"), its parameters the GET query
 * that ServerRequest.sendRequest builds (seq, cId, tk, ...). Every reply is JSON with Seq (the request's
 * seq), Op (the path), Token (the account's session token) and, on bad input, Error.
 * The SDK login (empty op, uid and sess) is accepted only for a pair registered with addSession or passed
 * by the check given to verifySessions; it gives the AccountId and a Token. Player/Create makes the
 * account's player (name, sex, level 1, its lead hero); the other ops answer from that player's state,
 * the ops past the city through the parts (Part) beside this class. /files/_filelist.json lists no file
 * to update until a test calls addFile; /files/<key>/<version> are the versioned files (setVersioned).
 */
public final class GameServer {
	/** Player/Property values read as text (PlayerPropertyTask); the others are numbers. */
	private static final List<String> TEXT_PROPERTIES =
			List.of("Name", "Guide", "GetApHourByDay", "LastLoginTime", "GetDaysAward", "GetLevelAward");

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** uid -> session the SDK issued. */
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Integer> accountIds = new HashMap<>();
	/** token -> account id. */
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<Integer, String> accountTokens = new HashMap<>();
	/** account id -> its player. */
	private final Map<Integer, Player> players = new HashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private BiPredicate<String, String> sessionCheck;
	private int nextPlayerId = 1;
	private int nextUid = 1;
	/** Seconds the server clock (Server/Info) runs ahead of this machine's, for a test that needs another time of day. */
	public volatile long clockShift;

	/**
	 * One player: its properties (Name, Sex, Lv, Coin, Gold, ...) and what it holds, each in the row form
	 * of the GetAll reply that lists it.
	 */
	public static final class Player {
		public final int id;
		public final Map<String, Object> properties = new HashMap<>();
		/** Hero/GetAll rows: onlyId, heroId, level, exp, position, isCharacter, locked, talents, pieces. */
		public final List<int[]> heroes = new ArrayList<>();
		/** Equipment/GetAll rows: onlyId, id, exp, level, enhance, refine, refineExp, position, coin spent, 0, four refine values. */
		public final List<int[]> equipment = new ArrayList<>();
		/** Treasure/GetAll rows: onlyId, id, exp, level, position, 0, 0, refine count. */
		public final List<int[]> treasures = new ArrayList<>();
		/** Counts by id: items, equipment fragments, hero fragments, gifts. */
		public final Map<Integer, Integer> items = new LinkedHashMap<>();
		public final Map<Integer, Integer> equipmentFragments = new LinkedHashMap<>();
		public final Map<Integer, Integer> heroFragments = new LinkedHashMap<>();
		public final Map<Integer, Integer> gifts = new LinkedHashMap<>();
		/** HeroFavorite/GetAll rows: heroId, favour level, exp within the level. */
		public final List<int[]> favorites = new ArrayList<>();

		Player(int id) {
			this.id = id;
		}

		/** A numeric property, 0 when unset. */
		public int number(String name) {
			return GameServer.number(properties.get(name));
		}
	}

	/** The ops of one part of the game (expedition, heroes, ...), answered from the players this server holds. */
	interface Part {
		/** The reply to op for player, or null when op is not one of this part's. */
		JSONObject answer(GameServer server, Player player, String op, Map<String, String> params, JSONObject reply)
				throws JSONException;
	}

	private final List<Part> parts = List.of(new EquipmentOps(), new RecruitOps(), new ShopOps(), new PlayerOps(), new HeroOps(), new ActivityOps(), new ExpeditionOps(), new GuildOps(), new ArenaRobOps());
	/** The versioned files (Server/GetVer's keys, and Active/<id>): content and version. */
	private final Map<String, Object> versioned = new HashMap<>();
	private final Map<String, Integer> versions = new HashMap<>();
	/** The servers GetServers lists, each [title, name] at this stand-in's apiUrl. */
	private final List<String[]> servers = new ArrayList<>(List.<String[]>of(new String[] {"1", "S1"}));
	/** Pushes for the next reply: "Msg" strings and "Marquee" rows. */
	private final Map<String, JSONArray> pushes = new LinkedHashMap<>();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			setVersioned("RecruitHero", new JSONArray().put(new JSONObject("{\"Id\":1,\"Pic\":\"recruit_1\","
					+ "\"ExpendType\":1,\"ExpendId\":3006,\"Price\":1,\"TenPrice\":9,\"FreeInterval\":0,"
					+ "\"BeginTime\":\"\",\"EndTime\":\"\",\"HitStar5\":[10],\"Heros\":[\"1001\",\"1002\",\"1003\"]}"))
					.put(new JSONObject("{\"Id\":2,\"Pic\":\"recruit_2\",\"ExpendType\":2,\"ExpendId\":0,\"Price\":100,\"TenPrice\":900,"
					+ "\"FreeInterval\":24,\"BeginTime\":\"\",\"EndTime\":\"\",\"HitStar5\":[10],\"Heros\":[\"1001\",\"1002\",\"1003\"]}"))
					// the limited-time recruit: its window (yyyy-MM-dd, as LotteryScreen reads it) from the server's date on for a week; Pic is the image its panel shows
					.put(new JSONObject("{\"Id\":3,\"Pic\":\"cocos_img/activebg0.jpg\",\"ExpendType\":2,\"ExpendId\":0,\"Price\":150,\"TenPrice\":1350,"
					+ "\"FreeInterval\":24,\"BeginTime\":\"" + java.time.LocalDate.ofEpochDay(now() / 86400) + "\",\"EndTime\":\""
					+ java.time.LocalDate.ofEpochDay(now() / 86400 + 7) + "\",\"HitStar5\":[10],\"Heros\":[\"1001\",\"1002\",\"1003\"]}")));
			setVersioned("Shop", new JSONArray().put(new JSONObject("{\"Id\":1,\"Effects\":\"Item:3001:1\",\"Name\":\"\","
					+ "\"CateName\":\"Items\",\"CateId\":\"1\",\"Price\":20,\"DisPrice\":15,\"Limit\":5,\"Flag\":\"1\"}")));
			setVersioned("SoulJadeShop", new JSONObject("{\"ShowLogNum\":10,\"ShowGoodsNum\":6,\"RefreshPrice\":10,"
					+ "\"RefreshTime\":7200,\"Item_RefreshToken\":3015}"));
			setVersioned("PvpShop", new JSONArray().put(new JSONObject("{\"Id\":1,\"Goods\":\"Item:3001:1\",\"Price\":10,\"BuyNum\":1}")));
			setVersioned("NoticeMsg", new JSONArray());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The URL template the game reads as ConfigLoader.apiUrl: the op goes in place of {api}. */
	public String apiUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/{api}";
	}

	/** The live-update file server path: the client fetches filesUrl() + "_filelist.json". */
	public String filesUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
	}

	/** Also takes the sessions for which check answers true (the platform a real server asks). */
	public synchronized void verifySessions(BiPredicate<String, String> check) {
		sessionCheck = check;
	}

	/** Adds an open server (title, name) at this stand-in to the list GetServers gives. */
	public synchronized void addServer(String title, String name) {
		servers.add(new String[] {title, name});
	}

	/** Registers a uid and session as the sign-in SDK would issue them. */
	public synchronized void addSession(String uid, String sess) {
		sessions.put(uid, sess);
		accountIds.computeIfAbsent(uid, u -> accountIds.size() + 1);
	}

	/** Gives uid's account a player, as Player/Create would; returns the player's id (cId). */
	public synchronized int addPlayer(String uid, String name, int sex, int heroId) {
		Integer account = accountIds.get(uid);
		if (account == null) {
			throw new IllegalArgumentException("no session for " + uid);
		}
		return createPlayer(account, name, sex, heroId);
	}

	/** The player cId, or null. */
	public synchronized Player player(int cId) {
		for (Player player : players.values()) {
			if (player.id == cId) {
				return player;
			}
		}
		return null;
	}

	/** Gives the player cId a reward "Kind:id:count" (Item, Hero, Equipment, ...; Property:name:amount); returns its Effects entries. */
	public synchronized String give(int cId, String reward) {
		return grant(player(cId), reward);
	}

	/** Sets a property of the player cId (a number, or text for the names that Player/Property sends as text). */
	public synchronized void setProperty(int cId, String name, Object value) {
		player(cId).properties.put(name, value);
	}

	/** Makes the versioned file key hold content (what its loader reads under key) as its next version. */
	public synchronized void setVersioned(String key, Object content) {
		versioned.put(key, content);
		versions.merge(key, 1, Integer::sum);
	}

	/** Queues a push for the next reply to a signed-in player: a "Msg" string ("Key" or "Key:value") or a "Marquee" row. */
	public synchronized void push(String key, Object entry) {
		pushes.computeIfAbsent(key, k -> new JSONArray()).put(entry);
	}

	/**
	 * Credits reward "Kind:id:count" to player as the game's reward kinds name them (ConfigLoader.parseReward), and
	 * returns it as a reply's Effects entries: a hero, piece of equipment or treasure each as "Kind:id:1:onlyId".
	 */
	String grant(Player player, String reward) {
		String[] part = reward.split(":");
		int id = number(part[1]);
		int count = number(part[2]);
		List<String> effects = new ArrayList<>();
		for (int i = 0; i < count && part[0].matches("Hero|Equipment|Treasure"); i++) {
			int uid = nextUid++;
			if (part[0].equals("Hero")) {
				player.heroes.add(new int[] {uid, id, 1, 0, 0, 0, 0, 0, 0});
			} else if (part[0].equals("Equipment")) {
				player.equipment.add(new int[] {uid, id, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
			} else {
				player.treasures.add(new int[] {uid, id, 0, 1, 0, 0, 0, 0});
			}
			effects.add(part[0] + ":" + id + ":1:" + uid);
		}
		Map<Integer, Integer> counts = Map.of("Item", player.items, "EquipmentFragment", player.equipmentFragments,
				"HeroFragment", player.heroFragments, "Gift", player.gifts).get(part[0]);
		if (counts != null) {
			counts.merge(id, count, Integer::sum);
			effects.add(reward);
		} else if (part[0].equals("Property")) {
			player.properties.put(part[1], player.number(part[1]) + count);
			effects.add(reward);
		}
		return String.join(",", effects);
	}

	/** Whether rewards (joined by ",") would take the player's heroes past HeroMax: the op is refused with "BagFull". */
	boolean bagFull(Player player, String rewards) {
		int heroes = player.heroes.size();
		for (String reward : rewards.split(",")) {
			heroes += reward.startsWith("Hero:") ? number(reward.split(":")[2]) : 0;
		}
		return heroes > player.number("HeroMax");
	}

	/** The content of the versioned file key, or null. */
	synchronized Object versioned(String key) {
		return versioned.get(key);
	}

	/** The part of class type, which holds its own state. */
	public <T> T part(Class<T> type) {
		return parts.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	/** The server clock in seconds since 1970 (UTC), as Server/Info gives it. */
	long now() {
		return System.currentTimeMillis() / 1000 + clockShift;
	}

	/** The players this server holds. */
	Collection<Player> players() {
		return players.values();
	}

	/** Makes the file list name a file (its size and MD5), served under filesUrl(). */
	public synchronized void addFile(String name, byte[] content) {
		files.put(name, content);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring(1);
		if (path.startsWith("files/")) {
			byte[] file = file(path.substring("files/".length()));
			send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			return;
		}
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = parse(query == null ? body : query + "&" + body);
		JSONObject reply;
		try {
			synchronized (this) {
				reply = answer(path, params);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject answer(String op, Map<String, String> params) throws JSONException {
		JSONObject reply = new JSONObject().put("Seq", number(params.get("seq"))).put("Op", op).put("Token", "");
		if (number(params.get("seq")) <= 0) {
			return reply.put("Error", "BadParams");
		}
		switch (op) {
		case "":
			String uid = params.getOrDefault("uid", "");
			String sess = params.get("sess");
			if (!uid.isEmpty() && sess != null && sessionCheck != null && sessionCheck.test(uid, sess)) {
				addSession(uid, sess);
			}
			if (uid.isEmpty() || sess == null || !sess.equals(sessions.get(uid))) {
				return reply.put("Error", "SessionInvalid");
			}
			int account = accountIds.get(uid);
			tokens.remove(accountTokens.get(account));
			String token = new BigInteger(128, random).toString(16);
			tokens.put(token, account);
			accountTokens.put(account, token);
			return reply.put("Token", token).put("AccountId", account);
		case "GetServers":
			JSONArray list = new JSONArray();
			for (String[] server : servers) {
				list.put(new JSONArray().put(server[0]).put(server[1]).put(1).put(apiUrl()).put(1).put(0).put(1));
			}
			return reply.put("Servers", list);
		case "Player/Login":
		case "Player/Create":
			Integer accountId = account(params);
			if (accountId == null) {
				return reply.put("Error", "SessionInvalid");
			}
			reply.put("Token", accountTokens.get(accountId));
			Player player = players.get(accountId);
			if (op.equals("Player/Login")) {
				return reply.put("cId", player == null ? 0 : player.id);
			}
			String name = params.getOrDefault("name", "").trim();
			int sex = number(params.get("sex"));
			if (player != null) {
				return reply.put("Error", "PlayerExist");
			}
			if (name.isEmpty() || (sex != 1 && sex != 2) || number(params.get("hId")) < 0) {
				return reply.put("Error", "BadParams");
			}
			for (Player other : players.values()) {
				if (name.equals(other.properties.get("Name"))) {
					return reply.put("Error", "NameExist");
				}
			}
			return reply.put("cId", createPlayer(accountId, name, sex, number(params.get("hId"))));
		default:
			break;
		}
		Integer accountId = tokens.get(params.getOrDefault("tk", ""));
		if (accountId == null) {
			return reply.put("Error", "SessionInvalid");
		}
		reply.put("Token", accountTokens.get(accountId));
		Player player = players.get(accountId);
		if (player == null) {
			return reply.put("Error", "NoPlayer");
		}
		if (number(params.get("cId")) != player.id) {
			return reply.put("Error", "BadParams");
		}
		JSONObject answer = answer(op, player, params, reply);
		if (!answer.has("Error")) {
			for (Map.Entry<String, JSONArray> push : pushes.entrySet()) {
				answer.put(push.getKey(), push.getValue());
			}
			pushes.clear();
		}
		return answer;
	}

	/** The reply to a signed-in player's op. */
	private JSONObject answer(String op, Player player, Map<String, String> params, JSONObject reply) throws JSONException {
		switch (op) {
		case "Player/Property":
			JSONArray values = new JSONArray();
			for (String key : params.getOrDefault("p", "").split(",")) {
				Object value = player.properties.get(key);
				values.put(value != null ? value : TEXT_PROPERTIES.contains(key) ? "" : 0);
			}
			return reply.put("Properties", values);
		case "Hero/GetAll":
			return reply.put("Heros", rows(player.heroes));
		case "Item/GetAll":
			return reply.put("Items", rows(player.items));
		case "Equipment/GetAll":
			return reply.put("Items", rows(player.equipment));
		case "Treasure/GetAll":
			return reply.put("Items", rows(player.treasures));
		case "EquipmentFragment/GetAll":
			return reply.put("Fragments", rows(player.equipmentFragments));
		case "HeroFragment/GetAll":
			return reply.put("Fragments", rows(player.heroFragments));
		case "Gift/GetAll":
			return reply.put("Gifts", rows(player.gifts));
		case "HeroFavorite/GetAll":
			return reply.put("Favorites", rows(player.favorites));
		// The player holds none of these yet: activities, task progress.
		case "Active/State":
			return reply.put("Actives", new JSONArray());
		// the operation activities: the ids of the versioned files Active/<id>
		case "Active/GetAll":
			return reply.put("Actives", new JSONArray(versioned.keySet().stream().filter(k -> k.startsWith("Active/"))
					.map(k -> Integer.valueOf(k.substring("Active/".length()))).sorted().toList()));
		case "Player/Guide":
			// Guide is the comma list of guide steps (step a at index a - 1); s is the step's new state.
			int step = number(params.get("a"));
			if (step < 1 || step > 100 || params.get("s") == null) {
				return reply.put("Error", "BadParams");
			}
			String steps = (String) player.properties.getOrDefault("Guide", "");
			List<String> guide = new ArrayList<>(steps.isEmpty() ? List.of() : List.of(steps.split(",")));
			while (guide.size() < step) {
				guide.add("0");
			}
			guide.set(step - 1, String.valueOf(number(params.get("s"))));
			player.properties.put("Guide", String.join(",", guide));
			return reply;
		case "Server/Info":
			return reply.put("Time", now()).put("CreateTime", player.properties.get("CreateTime"));
		case "Server/GetVer":
			if (params.getOrDefault("key", "").isEmpty()) {
				return reply.put("Error", "BadParams");
			}
			return reply.put("Ver", versions.getOrDefault(params.get("key"), 0));
		case "Player/RechargeState":
			return reply.put("FirstRecharge", number(player.properties.get("FirstRecharge")));
		// The heartbeat's reader reads nothing beyond Seq, Op and Token.
		case "Heartbeat":
			return reply;
		default:
			for (Part part : parts) {
				JSONObject answer = part.answer(this, player, op, params, reply);
				if (answer != null) {
					return answer;
				}
			}
			return reply.put("Error", "UnknownOp");
		}
	}

	/** Rows as a JSON array of arrays. */
	static JSONArray rows(List<int[]> rows) {
		JSONArray array = new JSONArray();
		for (int[] row : rows) {
			JSONArray values = new JSONArray();
			for (int v : row) {
				values.put(v);
			}
			array.put(values);
		}
		return array;
	}

	/** Counts by id as [id, count] rows. */
	static JSONArray rows(Map<Integer, Integer> counts) {
		JSONArray array = new JSONArray();
		counts.forEach((id, count) -> array.put(new JSONArray().put(id).put(count)));
		return array;
	}

	/** Player/Login and Player/Create name the account by tk, or by aId when tk is empty and aId has signed in. */
	private Integer account(Map<String, String> params) {
		String tk = params.getOrDefault("tk", "");
		if (!tk.isEmpty()) {
			return tokens.get(tk);
		}
		int aId = number(params.get("aId"));
		return accountTokens.containsKey(aId) ? aId : null;
	}

	private int createPlayer(int account, String name, int sex, int heroId) {
		Player player = new Player(nextPlayerId++);
		player.properties.put("Name", name);
		player.properties.put("Sex", sex);
		player.properties.put("FaceId", heroId);
		player.properties.put("Lv", 1);
		// level 1's award is no award to take: the level-up form offers level 2's first
		player.properties.put("LvUpAward", 1);
		player.properties.put("CreateTime", now());
		player.properties.put("AP", 100);
		player.properties.put("EP", 10);
		player.properties.put("EPMax", 10);
		player.properties.put("HeroMax", 20);
		player.heroes.add(new int[] {nextUid++, heroId, 1, 0, 1, 1, 0, 0, 0});
		players.put(account, player);
		return player.id;
	}

	/** The file list (LiveUpdateManager's format) or an added file. */
	/** Where the game fetches its versioned files (ConfigLoader.urlTemplate): the key, then the version. */
	public String versionedFilesUrl() {
		return filesUrl() + "{atype}/{aid}";
	}

	private synchronized byte[] file(String name) {
		if (name.matches("\\w+/\\d+")) {
			// a versioned file by key and version (RecruitHero/2), or an activity by id (Active/3)
			String key = name.substring(0, name.indexOf('/'));
			Object content = versioned.get(key.equals("Active") ? name : key);
			return content == null ? null : new JSONObject(Map.of(key, content)).toString().getBytes(StandardCharsets.UTF_8);
		}
		if (!name.equals("_filelist.json")) {
			return files.get(name);
		}
		StringBuilder list = new StringBuilder("@flst,1,1,files" + files.size() + ",\n0,\n" + filesUrl() + "\n");
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			if (list.charAt(list.length() - 1) != '\n') {
				list.append(',');
			}
			list.append(file.getKey()).append(',').append(file.getValue().length).append(',').append(md5(file.getValue()));
		}
		return list.append('\n').toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The whole number s reads as, 0 when it is none (the parts read parameters and properties with it). */
	static int number(Object s) {
		try {
			return Integer.parseInt(s == null ? "" : s.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Splits a query; "%XX" with two hex digits is a byte and "+" a space, anything else stays as sent. */
	static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				bytes.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
			}
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
