/*
 * Stand-in ad server for trying the diary app's ad client (com.myapp.cmain) on this machine; it is
 * not the ad network's server. On loopback only it serves:
 *   GET /campaigns  the campaign list, data/campaigns.json with {base} replaced by this server's address
 *   GET /stats      a stats report (?data=<id>:<status>,...), printed
 *   GET /<path>     a file under data/ (campaign images, the landing page)
 * Run from the project root: java stubs/AdServer.java [port] [data folder]   (8808, stubs/data)
 * The app finds it through the meta-data com.myapp.cmain.SERVER in src/main/AndroidManifest.xml.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body;
			String type = "text/plain";
			int code = 200;
			Path file = data.resolve(path.substring(1)).normalize();
			if (path.equals("/campaigns")) {
				body = Files.readString(data.resolve("campaigns.json")).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else if (path.equals("/stats")) {
				System.out.println("stats: " + (query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)));
				body = "ok".getBytes(StandardCharsets.UTF_8);
			} else if (file.startsWith(data) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			} else {
				body = "not found".getBytes(StandardCharsets.UTF_8);
				code = 404;
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + code);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("AdServer at " + base + " serving " + data);
	}
}
