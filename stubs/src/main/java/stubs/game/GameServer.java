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
 * account's player (name, sex, level 1, its lead hero); the other ops answer from that player's state. /files/_filelist.json lists no file to update until a
 * test calls addFile.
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
	private int nextHeroId = 1;

	/** One player: its properties (Name, Sex, Lv, ...), heroes and items. */
	private static final class Player {
		final int id;
		final Map<String, Object> properties = new HashMap<>();
		/** Each a Hero/GetAll row: onlyId, heroId, level, exp, position, isCharacter, locked, talents, pieces. */
		final List<int[]> heroes = new ArrayList<>();
		final Map<Integer, Integer> items = new LinkedHashMap<>();

		Player(int id) {
			this.id = id;
		}
	}

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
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

	/** Adds count of item itemId to the player cId. */
	public synchronized void addItem(int cId, int itemId, int count) {
		for (Player player : players.values()) {
			if (player.id == cId) {
				player.items.merge(itemId, count, Integer::sum);
			}
		}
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
			return reply.put("Servers", new JSONArray().put(new JSONArray().put("1").put("S1").put(1)
					.put(apiUrl()).put(1).put(0).put(1)));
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
		switch (op) {
		case "Player/Property":
			JSONArray values = new JSONArray();
			for (String key : params.getOrDefault("p", "").split(",")) {
				Object value = player.properties.get(key);
				values.put(value != null ? value : TEXT_PROPERTIES.contains(key) ? "" : 0);
			}
			return reply.put("Properties", values);
		case "Hero/GetAll":
			JSONArray heroes = new JSONArray();
			for (int[] hero : player.heroes) {
				JSONArray row = new JSONArray();
				for (int v : hero) {
					row.put(v);
				}
				heroes.put(row);
			}
			return reply.put("Heros", heroes);
		case "Item/GetAll":
			JSONArray items = new JSONArray();
			player.items.forEach((id, count) -> items.put(new JSONArray().put(id).put(count)));
			return reply.put("Items", items);
		// The player holds none of these yet: equipment, treasures, fragments, gifts, favourites,
		// activities, cleared stages, task progress.
		case "Equipment/GetAll":
		case "Treasure/GetAll":
			return reply.put("Items", new JSONArray());
		case "EquipmentFragment/GetAll":
		case "HeroFragment/GetAll":
			return reply.put("Fragments", new JSONArray());
		case "Gift/GetAll":
			return reply.put("Gifts", new JSONArray());
		case "HeroFavorite/GetAll":
			return reply.put("Favorites", new JSONArray());
		case "Active/State":
		case "Active/GetAll":
			return reply.put("Actives", new JSONArray());
		case "Instance/State":
			return reply.put("State", new JSONArray()).put("Cd", 0);
		case "Instance/EventState":
			return reply.put("State", new JSONArray());
		case "Task/GrowTaskState":
			return reply.put("States", new JSONArray());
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
			return reply.put("Time", System.currentTimeMillis() / 1000);
		case "Server/GetVer":
			if (params.getOrDefault("key", "").isEmpty()) {
				return reply.put("Error", "BadParams");
			}
			return reply.put("Ver", 0);
		case "Player/RechargeState":
			return reply.put("FirstRecharge", number(player.properties.get("FirstRecharge")));
		case "Task/LivenessTaskState":
			return reply.put("Liveness", number(player.properties.get("Liveness")))
					.put("LivenessAwardState", number(player.properties.get("LivenessAwardState")));
		// The player has recruited nothing yet: no [kind, times, free time] rows.
		case "RecruitHero/State":
			return reply.put("States", new JSONArray());
		// The heartbeat's reader reads nothing beyond Seq, Op and Token.
		case "Heartbeat":
			return reply;
		default:
			return reply.put("Error", "UnknownOp");
		}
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
		player.properties.put("AP", 100);
		player.properties.put("EP", 10);
		player.properties.put("EPMax", 10);
		player.properties.put("HeroMax", 20);
		player.heroes.add(new int[] {nextHeroId++, heroId, 1, 0, 1, 1, 0, 0, 0});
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
			// a versioned file (notices, recruit list, shops): this server keeps no entries for any
			String key = name.substring(0, name.indexOf('/'));
			return ("{\"" + key + "\":[]}").getBytes(StandardCharsets.UTF_8);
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

	private static int number(Object s) {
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
