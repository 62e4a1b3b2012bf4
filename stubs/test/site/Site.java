package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the online site that url_online names, which cannot be had here: serves the files
 * in stubs/test/site/pages on 127.0.0.1:18357, and 404 for what it lacks.
 */
public class Site {

	public static final int PORT = 18357;

	private static final Path PAGES = Paths.get("stubs/test/site/pages").toAbsolutePath();

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			Path file = PAGES.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(PAGES) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
