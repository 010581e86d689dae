package stubs.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the billing service behind the game SDK's pay page (GameSdk.pay opens /pay?orderid=..&money=..)
 * on 127.0.0.1. The page's body reads "unpaid" until a test calls setPaid(true); then "success".
 */
public final class BillingServer {
	private final HttpServer server;
	private volatile boolean paid;

	public BillingServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> order = SdkServer.parse(ex.getRequestURI().getRawQuery());
		String status;
		if (order.getOrDefault("orderid", "").isEmpty() || !order.getOrDefault("money", "").matches("[1-9][0-9]*")) {
			status = "invalid order";
		} else {
			status = paid ? "success" : "unpaid";
		}
		byte[] body = ("<html><body>order " + order.get("orderid") + ", " + order.get("money") + ": " + status
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
