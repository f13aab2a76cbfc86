/*
 * Stand-in for the report server that the usage-report library posts to. It keeps every body
 * posted to /ubl/log over TLS and answers resultCode 1 for a JSON array, 0 for anything else or
 * while accepting is false. The app's URL stays: a run points https.proxyHost and
 * https.proxyPort at this server's tunnel on 127.0.0.1 and trusts the certificate in tls, made
 * for bilog.example by the JDK's keytool.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportServer {
	private static final String PASSWORD = "report";
	public final List<String> bodies = new CopyOnWriteArrayList<String>();
	public volatile boolean accepting = true;
	public final SSLContext tls;
	private final HttpsServer server;
	private final ServerSocket tunnel;

	public ReportServer() throws IOException {
		try {
			KeyStore keys = newKeys();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(
					KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, PASSWORD.toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/ubl/log", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8);
				bodies.add(body);
				byte[] answer = ("{\"resultCode\":" + (accepting && isArray(body) ? 1 : 0) + "}")
						.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(this::acceptTunnels);
	}

	/** The port of the tunnel that a proxy setting points at. */
	public int getPort() {
		return tunnel.getLocalPort();
	}

	private static KeyStore newKeys() throws IOException, GeneralSecurityException,
			InterruptedException {
		File file = File.createTempFile("report", ".p12");
		file.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "report", "-keyalg", "RSA", "-dname", "CN=bilog.example",
				"-ext", "san=dns:bilog.example", "-storetype", "PKCS12", "-keystore",
				file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		file.delete();
		return keys;
	}

	/** Answers each CONNECT request with 200, then joins the client to the TLS server. */
	private void acceptTunnels() {
		try {
			while (true) {
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				String end = "\r\n\r\n";
				int matched = 0;
				while (matched < end.length()) {
					int b = in.read();
					if (b < 0) {
						break;
					}
					matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
				}
				Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				pipe(client, target);
				pipe(target, client);
			}
		} catch (IOException e) {
			// the tunnel is closed
		}
	}

	private static void pipe(Socket from, Socket to) {
		daemon(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// one side has closed
			}
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// already closed
			}
		});
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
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
