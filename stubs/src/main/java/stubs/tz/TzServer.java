package stubs.tz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the TZ sign-in server, on 127.0.0.1 at an ephemeral port. A request is a form POST
 * whose field "data" is Base64 of the parameters as JSON (AccountValidator.encryptParams); the reply
 * is Base64 of {"result","msg","datas"}. Each protocol is answered from this object's own state:
 * the accounts it registered (passwords, phones, session ids), the SMS codes it sent, the orders,
 * the role reports, and the lists (boutique games, gifts, notices, pay channels) a caller adds.
 * GET /files/NAME serves a file added with addFile, honouring a Range header.
 * The pay channels behind an order (alipay, wxpay, upmp) are billing services: they answer unpaid
 * unless setChannelPays(true) is called.
 */
public final class TzServer {
    private final HttpServer http;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> games = new ArrayList<>();
    private final List<JSONObject> gifts = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<String> channels = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** False answers a Range request with the whole file (200), as servers without ranges do. */
    public volatile boolean rangesServed = true;
    private final Random random = new Random();
    private boolean channelPays;
    private int nextId = 1000;

    public TzServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/files/", this::serveFile);
        http.start();
        channels.add("alipay");
        channels.add("wxpay");
        channels.add("upmp");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(1);
    }

    public synchronized void setChannelPays(boolean pays) {
        channelPays = pays;
    }

    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized JSONObject account(String loginName) {
        return accounts.get(loginName);
    }

    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized void addGame(String name, String type, String size, String fileName) throws Exception {
        games.add(new JSONObject().put("id", games.size() + 1).put("name", name).put("type", type)
                .put("size", size).put("url", url() + "files/" + fileName).put("img", ""));
    }

    public synchronized void addGift(String name, String content) throws Exception {
        gifts.add(new JSONObject().put("id", gifts.size() + 1).put("name", name).put("content", content).put("image", ""));
    }

    public synchronized void addNotice(String name, String page, String content) throws Exception {
        notices.add(new JSONObject().put("name", name).put("url", url() + page).put("content", content));
    }

    public synchronized void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String data = null;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("data"))
                    data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
            JSONObject answer;
            if (data == null) {
                answer = fail("缺少参数");
            } else {
                JSONObject p = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                synchronized (this) {
                    answer = answer(p);
                }
            }
            reply = Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = Base64.getEncoder().encodeToString(("{\"result\":0,\"msg\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(JSONObject p) throws Exception {
        String name = p.optString("loginname");
        JSONObject acct = accounts.get(name);
        switch (p.optInt("protocol")) {
        case 10002: // register
            if (name.isEmpty() || p.optString("password").isEmpty()) return fail("账号密码不能为空");
            if (acct != null) return fail("账号已存在");
            return ok(user(newAccount(name, p.optString("password"))));
        case 10009: { // one-key register
            if (p.optString("password").isEmpty()) return fail("密码不能为空");
            String generated;
            do {
                generated = "tz" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(generated));
            return ok(user(newAccount(generated, p.optString("password"))));
        }
        case 10003: // login
            if (name.isEmpty()) return fail("账号不能为空");
            if (acct == null) return fail("账号不存在");
            if (!acct.getString("password").equals(p.optString("password"))) return fail("密码错误");
            acct.put("sessionid", Long.toHexString(random.nextLong()));
            return ok(user(acct));
        case 10004: // change password
            if (acct == null) return fail("账号不存在");
            if (!acct.getString("password").equals(p.optString("password"))) return fail("原密码错误");
            acct.put("password", p.optString("newpassword"));
            return ok("");
        case 10005: // bind phone: send code
            acct = byId(p.optInt("userid"));
            if (acct == null) return fail("用户不存在");
            return sendCode(p.optString("pnumber"));
        case 10006: // bind phone
            acct = byId(p.optInt("userid"));
            if (acct == null) return fail("用户不存在");
            if (!checkCode(p)) return fail("验证码错误");
            acct.put("pnumber", p.optString("pnumber"));
            return ok("");
        case 10007: // retrieve password: send code
        case 10010: // unbind phone: send code
            if (acct == null) return fail("账号不存在");
            if (!p.optString("pnumber").equals(acct.optString("pnumber"))) return fail("手机号码与账号不符");
            return sendCode(p.optString("pnumber"));
        case 10008: // reset password
        case 10011: // unbind phone
            if (acct == null) return fail("账号不存在");
            if (!p.optString("pnumber").equals(acct.optString("pnumber"))) return fail("手机号码与账号不符");
            if (!checkCode(p)) return fail("验证码错误");
            if (p.optInt("protocol") == 10008) acct.put("password", p.optString("newpassword"));
            else acct.put("pnumber", "");
            return ok("");
        case 10014:
            return page(games, p);
        case 10015:
            return page(gifts, p);
        case 10016:
            return page(notices, p);
        case 10017: { // pay order
            acct = byId(p.optInt("userid"));
            if (acct == null) return fail("用户不存在");
            String channel = p.optString("paytype");
            if (!channels.contains(channel)) return fail("不支持的支付方式");
            if (p.optString("money").isEmpty() || p.optString("cporderid").isEmpty()) return fail("订单参数不全");
            String orderId = "T" + (++nextId);
            JSONObject order = new JSONObject(p.toString()).put("orderid", orderId).put("paid", channelPays);
            orders.put(orderId, order);
            String payResult;
            if (channel.equals("alipay")) payResult = "resultStatus={" + (channelPays ? "9000" : "6001") + "};memo={};result={}";
            else payResult = channelPays ? "success" : "cancel";
            return ok(new JSONObject().put("orderid", orderId).put("payresult", payResult));
        }
        case 10018: {
            JSONArray list = new JSONArray();
            for (String c : channels) list.put(new JSONObject().put("code", c));
            return ok(list);
        }
        case 10020:
            acct = byId(p.optInt("userid"));
            if (acct == null) return fail("用户不存在");
            return ok(user(acct));
        case 10021: // role report
            if (byId(p.optInt("userid")) == null || p.optString("action").isEmpty()) return fail("上报参数不全");
            reports.add(p);
            return ok("");
        default:
            return fail("未知协议");
        }
    }

    /** Registers an account as protocol 10002 does. */
    public synchronized JSONObject addAccount(String name, String password) throws Exception {
        return newAccount(name, password);
    }

    private JSONObject newAccount(String name, String password) throws Exception {
        JSONObject acct = new JSONObject().put("loginname", name).put("password", password).put("id", ++nextId)
                .put("pnumber", "").put("sessionid", Long.toHexString(random.nextLong()));
        accounts.put(name, acct);
        return acct;
    }

    private JSONObject byId(int id) {
        for (JSONObject a : accounts.values()) if (a.optInt("id") == id) return a;
        return null;
    }

    private JSONObject sendCode(String phone) throws Exception {
        if (phone.isEmpty()) return fail("手机号码不能为空");
        codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return ok("");
    }

    private boolean checkCode(JSONObject p) {
        String code = codes.get(p.optString("pnumber"));
        return code != null && code.equals(p.optString("random"));
    }

    private static JSONObject user(JSONObject acct) throws Exception {
        return new JSONObject().put("loginname", acct.get("loginname")).put("sessionid", acct.get("sessionid"))
                .put("systemname", "tz").put("id", String.valueOf(acct.get("id"))).put("pnumber", acct.get("pnumber"))
                .put("ext", "");
    }

    private static JSONObject page(List<JSONObject> list, JSONObject p) throws Exception {
        int size = p.optInt("pageSize");
        int index = p.optInt("pageIndex");
        if (size <= 0 || index <= 0) return fail("分页参数错误");
        JSONArray out = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) out.put(list.get(i));
        return ok(out);
    }

    private static JSONObject ok(Object datas) throws Exception {
        return new JSONObject().put("result", 1).put("msg", "").put("datas", datas);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("result", 0).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        byte[] content;
        synchronized (this) {
            content = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (content == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int start = 0;
        int end = content.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (!rangesServed) range = null;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-");
            start = Integer.parseInt(se[0]);
            if (se.length > 1 && !se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1]));
        }
        int length = Math.max(0, end - start + 1);
        if (range != null) ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
        OutputStream out = ex.getResponseBody();
        out.write(content, start, length);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
