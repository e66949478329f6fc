// Stand-in for the game's stats server: a small HTTP server on 127.0.0.1 that counts the solves of
// each level (GET /mistrz2_stats.php?level=N&action=put) and tells the count (action=get).
package stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class StatsServer {
	private final HttpServer server;
	private final ConcurrentHashMap<Integer, Integer> solves = new ConcurrentHashMap<>();

	/** Starts on a free port of 127.0.0.1. */
	public StatsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mistrz2_stats.php", this::handle);
		server.start();
	}

	/** The address in the form of MainGame.statsUrl. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mistrz2_stats.php?level=$lv&action=$a";
	}

	/** Counts one solve of the level. */
	public void put(int level) {
		solves.merge(level, 1, Integer::sum);
	}

	public int get(int level) {
		return solves.getOrDefault(level, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		HashMap<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}

		int status = 200;
		String body = "";
		try {
			int level = Integer.parseInt(query.getOrDefault("level", ""));
			if ("put".equals(query.get("action"))) {
				put(level);
			} else if ("get".equals(query.get("action"))) {
				body = Integer.toString(get(level));
			} else {
				status = 400;
			}
		} catch (NumberFormatException e) {
			status = 400;
		}

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}
}
