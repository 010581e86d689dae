package stubs.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the game SDK's server (the calls of unnamed.RequestType, sent by unnamed.HttpPostTask) on
 * 127.0.0.1: activate, verifyLogin (checks the sign: MD5 of uid + token + sessionid), roleInfo, updateCheck,
 * and the update file. Bad input gets {"result":0,"msg":...}. No update is offered until offerUpdate is called.
 */
public final class SdkServer {
	private final HttpServer server;
	/** Form fields of every call received, each with its call name under "call". */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
	private volatile int updateVersion;
	private volatile byte[] updateFile;
	/** False makes the file's server answer a Range request with the whole file (200), as servers without ranges do. */
	public volatile boolean rangesServed = true;

	public SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Makes a newer version available to the update check, downloadable as /update/game.apk. */
	public void offerUpdate(int versionCode, byte[] file) {
		updateVersion = versionCode;
		updateFile = file;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String call = ex.getRequestURI().getPath().substring(1);
		if (call.startsWith("update/")) {
			sendFile(ex);
			return;
		}
		Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		form.put("call", call);
		received.add(form);
		JSONObject reply = new JSONObject();
		boolean game = form.getOrDefault("gameid", "").matches("[1-9][0-9]*");
		try {
			switch (call) {
			case "activate":
				ok(reply, game, "激活失败：参数错误");
				break;
			case "verifyLogin":
				String uid = form.get("uid"), session = form.get("sessionid");
				ok(reply, game && !blank(uid) && !blank(session)
						&& md5(uid + form.get("token") + session).equalsIgnoreCase(form.get("sign")), "登录验证失败");
				if (reply.getInt("result") == 1) {
					reply.put("userid", uid).put("sessionid", session);
				}
				break;
			case "roleInfo":
				ok(reply, game && !blank(form.get("userid")) && !blank(form.get("serverid")), "角色信息错误");
				break;
			case "updateCheck":
				String code = form.getOrDefault("versioncode", "");
				ok(reply, game && code.matches("[0-9]+"), "版本信息错误");
				if (reply.getInt("result") == 1) {
					boolean newer = updateFile != null && updateVersion > Integer.parseInt(code);
					reply.put("data", new JSONObject().put("flag", newer ? 1 : 0).put("version_code", updateVersion)
							.put("url", url() + "/update/game.apk"));
				}
				break;
			default:
				ex.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	/** Serves the offered file, honouring a "Range: bytes=a-b" header. */
	private void sendFile(HttpExchange ex) throws IOException {
		byte[] file = updateFile;
		if (file == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !rangesServed) {
			send(ex, 200, file, null);
			return;
		}
		String[] ends = range.substring("bytes=".length()).split("-");
		int from = Integer.parseInt(ends[0]);
		int to = Math.min(file.length - 1, Integer.parseInt(ends[1]));
		byte[] part = java.util.Arrays.copyOfRange(file, from, Math.max(from, to + 1));
		send(ex, 206, part, "bytes " + from + "-" + to + "/" + file.length);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String contentRange) throws IOException {
		if (contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", contentRange);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void ok(JSONObject reply, boolean valid, String error) throws Exception {
		reply.put("result", valid ? 1 : 0).put("msg", valid ? "ok" : error);
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
