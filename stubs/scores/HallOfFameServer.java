/*
 * Stand-in for the game's hall-of-fame server (a game's server is not rebuilt here): an in-memory
 * HTTP server on this machine. The game's URLs stay as they are; the JVM's http.proxyHost and
 * http.proxyPort settings send them here, so it answers the absolute-URI requests a proxy gets.
 *
 *   /gra/put?name=N&s=S          stores N as the next finisher of season S
 *   /gra/count?s=S               the number of finishers, as a bare decimal
 *   /gra/get?s=S&from=F&to=T     finishers F..T-1 in finishing order, "rank;name;yyyy-MM-dd HH:mm:ss"
 *   /gra/search?s=S&name=N       the lines of the finishers whose name contains N
 *
 * Run alone: java stubs/scores/HallOfFameServer.java PORT
 */
package stubs.scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallOfFameServer {

	private final HttpServer mServer;
	private final Map<Integer, List<String>> mLines = new HashMap<Integer, List<String>>();

	public HallOfFameServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/gra/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public synchronized void put(int season, String name) {
		List<String> lines = season(season);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		lines.add((lines.size() + 1) + ";" + name + ";" + date);
	}

	public synchronized int count(int season) {
		return season(season).size();
	}

	private List<String> season(int season) {
		if (!mLines.containsKey(season)) {
			mLines.put(season, new ArrayList<String>());
		}
		return mLines.get(season);
	}

	private synchronized String body(String path, Map<String, String> query) {
		List<String> lines = season(Integer.parseInt(query.get("s")));
		StringBuilder body = new StringBuilder();
		if (path.endsWith("/put")) {
			put(Integer.parseInt(query.get("s")), query.get("name"));
			body.append("OK");
		} else if (path.endsWith("/count")) {
			body.append(count(Integer.parseInt(query.get("s"))));
		} else if (path.endsWith("/get")) {
			int to = Math.min(Integer.parseInt(query.get("to")), lines.size());
			for (int i = Integer.parseInt(query.get("from")); i < to; i++) {
				body.append(lines.get(i)).append('\n');
			}
		} else if (path.endsWith("/search")) {
			for (String line : lines) {
				if (line.split(";")[1].contains(query.get("name"))) {
					body.append(line).append('\n');
				}
			}
		} else {
			return null;
		}
		return body.toString();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		String body;
		try {
			body = body(exchange.getRequestURI().getPath(), query);
		} catch (RuntimeException e) {
			body = null;
		}
		byte[] bytes = (body == null ? "Bad request" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		HallOfFameServer server = new HallOfFameServer(Integer.parseInt(args[0]));
		System.out.println("Hall of fame stand-in on 127.0.0.1:" + server.getPort());
	}

}
