/*
 * Stand-in for the report server that the usage-report library posts to. It keeps every body
 * posted to /ubl/log and answers resultCode 1 for a JSON array, 0 for anything else. The app's URL
 * stays: a run points http.proxyHost and http.proxyPort at this server on 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportServer {
	public final List<String> bodies = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public ReportServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ubl/log", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8);
				bodies.add(body);
				byte[] answer = ("{\"resultCode\":" + (isArray(body) ? 1 : 0) + "}")
						.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private static boolean isArray(String body) {
		try {
			new JSONArray(body);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
