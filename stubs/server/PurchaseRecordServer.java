/* Stand-in for the maker's purchase-record server, which is not available.
 * It receives the record that Server.insertPurchaseThread posts (ID = language, productNo, Item = order id,
 * Inapp_id = purchase token, Add_time = developer payload), prints it and appends it to
 * purchase_records.txt in the current folder.
 *
 * Plain JDK, no Android: java stubs/server/PurchaseRecordServer.java [PORT]   (default 8765)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseRecordServer {
	private static final String[] FIELDS = {"ID", "productNo", "Item", "Inapp_id", "Add_time"};

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/purchase", PurchaseRecordServer::handle);
		server.start();
		System.out.println("purchase-record server on http://127.0.0.1:" + port + "/purchase");
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code;
		String answer;
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			StringBuilder line = new StringBuilder();
			for (String f : FIELDS) {
				if (line.length() > 0) line.append('\t');
				line.append(f).append('=').append(form.getOrDefault(f, ""));
			}
			System.out.println(line);
			synchronized (PurchaseRecordServer.class) {
				try (PrintWriter w = new PrintWriter(new FileWriter("purchase_records.txt", StandardCharsets.UTF_8, true))) {
					w.println(line);
				}
			}
			code = 200;
			answer = "OK";
		} else {
			code = 405;
			answer = "POST only";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}
}
