package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.UCSDK;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the game's login server behind UCSDK.LoginURL: HTTP on loopback. GET ?sid=S answers
 * the lines status, message, account id: status 1 and the account for a sid that
 * stubs/accounts.properties knows, status 0 for any other.
 */
public class LoginServer {
	public static HttpServer start() throws IOException {
		final Properties accounts = new Properties();
		try (Reader reader = new FileReader("stubs/accounts.properties")) {
			accounts.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/loginsdk/ReceiveClientService", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String account = accounts.getProperty(query == null ? "" : query.replaceFirst("^sid=", ""));
				byte[] body = (account != null ? "1\nok\n" + account : "0\nunknown sid\n").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		UCSDK.LoginURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/loginsdk/ReceiveClientService";
		return server;
	}
}
