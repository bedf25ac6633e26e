// Stand-in for the content-management server, used for local runs and tests of the player (never deployed).
//
// Run:  java [-Dhttps.port=443] [-Dhttp.port=80] [-Dbind=127.0.0.1]
//            [-Dkeystore=stubs/target-cert/server.jks] [-Dkeystore.password=changeit]
//            stubs/StandInServer.java <data folder>
// A port of 0 or less turns that listener off. The Host name of a request is ignored.
//
// Any path ending in playerupdate.php (any method): fields from the query string and the
// form body are logged; reqtype=checkupdate answers "true" while
// <data>/webtool/boxdata/<menuboxid>/resources.zip exists, else "false";
// reqtype=checkplayerversion answers the text of <data>/playerversion.txt (empty when absent);
// anything else answers "1". A POST (or other non-GET/HEAD) to any other path is treated the same
// way (logged, answered "1"), e.g. the http:// playerexception.php address in Settings.
// GET/HEAD of any other path: the file at that path under <data>, or 404. A resources.zip is
// renamed to resources.zip.served once it has been sent completely.
// Every request is appended as one line to <data>/requests.log.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static Path data;
	private static Path log;

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java [-Dhttps.port=443] [-Dhttp.port=80] stubs/StandInServer.java <data folder>");
			System.exit(2);
		}
		data = Paths.get(args[0]).toAbsolutePath().normalize();
		Files.createDirectories(data);
		log = data.resolve("requests.log");

		String bind = System.getProperty("bind", "127.0.0.1");
		int httpsPort = Integer.getInteger("https.port", 443);
		int httpPort = Integer.getInteger("http.port", 80);

		if (httpsPort > 0) {
			String ksFile = System.getProperty("keystore", "stubs/target-cert/server.jks");
			char[] pass = System.getProperty("keystore.password", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(ksFile)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StandInServer::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.out.println("StandInServer: https on " + bind + ":" + httpsPort);
		}
		if (httpPort > 0) {
			HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
			http.createContext("/", StandInServer::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			System.out.println("StandInServer: http on " + bind + ":" + httpPort);
		}
		System.out.println("StandInServer: data folder " + data + ", log " + log);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean read = ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD");
			if (path.endsWith("playerupdate.php") || !read) {
				update(ex, path);
			} else {
				file(ex, path);
			}
		} catch (Exception e) {
			System.err.println("StandInServer: " + e);
		} finally {
			ex.close();
		}
	}

	/** The update page: answers checkupdate, checkplayerversion, and "1" to anything else. */
	private static void update(HttpExchange ex, String path) throws IOException {
		List<String[]> fields = new ArrayList<>();
		parseFields(ex.getRequestURI().getRawQuery(), fields);
		byte[] body = ex.getRequestBody().readAllBytes();
		parseFields(new String(body, StandardCharsets.UTF_8), fields);

		String reqtype = field(fields, "reqtype");
		String answer = "1";
		if ("checkupdate".equals(reqtype)) {
			String box = field(fields, "menuboxid");
			boolean staged = box != null && !box.contains("/") && !box.contains("\\") && !box.contains("..")
					&& Files.isRegularFile(data.resolve("webtool/boxdata").resolve(box).resolve("resources.zip"));
			answer = staged ? "true" : "false";
		} else if ("checkplayerversion".equals(reqtype)) {
			Path p = data.resolve("playerversion.txt");
			answer = Files.isRegularFile(p) ? Files.readString(p).trim() : "";
		}
		record(ex, path, fields, "200 answer=" + quote(answer));
		send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** A file under the data folder, or 404. */
	private static void file(HttpExchange ex, String path) throws IOException {
		List<String[]> fields = new ArrayList<>();
		parseFields(ex.getRequestURI().getRawQuery(), fields);
		Path p = data.resolve(path.replaceFirst("^/+", "")).normalize();
		if (!p.startsWith(data) || !Files.isRegularFile(p) || p.equals(log)) {
			record(ex, path, fields, "404");
			send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = Files.size(p);
		ex.getResponseHeaders().set("Content-Type", contentType(p.getFileName().toString()));
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Files.getLastModifiedTime(p).toInstant().atZone(ZoneOffset.UTC)));
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", Long.toString(length));
			ex.sendResponseHeaders(200, -1);
			record(ex, path, fields, "200 bytes=0");
			return;
		}
		ex.sendResponseHeaders(200, length == 0 ? -1 : length);
		long sent = 0;
		try (InputStream in = Files.newInputStream(p); OutputStream out = ex.getResponseBody()) {
			sent = in.transferTo(out);
		} finally {
			String status = "200 bytes=" + sent + "/" + length;
			if (sent == length && p.getFileName().toString().equals("resources.zip")) {
				Files.move(p, p.resolveSibling("resources.zip.served"), StandardCopyOption.REPLACE_EXISTING);
				status += " renamed=resources.zip.served";
			}
			record(ex, path, fields, status);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD") || body.length == 0) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Splits a=b&c=d; each part is URL-decoded, or kept raw when it does not decode. */
	private static void parseFields(String text, List<String[]> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String part : text.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			fields.add(new String[] { decode(name), decode(value) });
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String field(List<String[]> fields, String name) {
		for (String[] f : fields) {
			if (f[0].equals(name)) {
				return f[1];
			}
		}
		return null;
	}

	/**
	 * One line per request:
	 * METHOD /path name=value ... # host=NAME status=CODE [answer=...|bytes=SENT/SIZE] time=ISO
	 */
	private static synchronized void record(HttpExchange ex, String path, List<String[]> fields, String status) {
		StringBuilder sb = new StringBuilder();
		sb.append(ex.getRequestMethod()).append(' ').append(path);
		for (String[] f : fields) {
			sb.append(' ').append(quote(f[0])).append('=').append(quote(f[1]));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		sb.append(" # host=").append(host == null ? "-" : quote(host));
		sb.append(" scheme=").append(ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http");
		sb.append(" status=").append(status);
		sb.append(" time=").append(Instant.now()).append('\n');
		try {
			Files.writeString(log, sb, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.err.println("StandInServer: cannot write " + log + ": " + e);
		}
		System.out.print(sb);
	}

	/** Values with blanks, quotes, '#' or nothing at all are written in double quotes with \ escapes. */
	private static String quote(String s) {
		if (!s.isEmpty() && s.chars().noneMatch(c -> c <= ' ' || c == '"' || c == '\\' || c == '#')) {
			return s;
		}
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\t", "\\t") + '"';
	}

	private static final Map<String, String> TYPES = Map.ofEntries(
			Map.entry("html", "text/html; charset=utf-8"), Map.entry("htm", "text/html; charset=utf-8"),
			Map.entry("css", "text/css"), Map.entry("js", "application/javascript"),
			Map.entry("json", "application/json"), Map.entry("xml", "application/xml"),
			Map.entry("txt", "text/plain; charset=utf-8"), Map.entry("csv", "text/csv; charset=utf-8"),
			Map.entry("png", "image/png"), Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"),
			Map.entry("gif", "image/gif"), Map.entry("bmp", "image/bmp"), Map.entry("svg", "image/svg+xml"),
			Map.entry("webp", "image/webp"), Map.entry("mp4", "video/mp4"), Map.entry("webm", "video/webm"),
			Map.entry("avi", "video/x-msvideo"), Map.entry("mov", "video/quicktime"),
			Map.entry("mkv", "video/x-matroska"), Map.entry("mp3", "audio/mpeg"), Map.entry("wav", "audio/wav"),
			Map.entry("zip", "application/zip"), Map.entry("gz", "application/gzip"),
			Map.entry("pdf", "application/pdf"), Map.entry("swf", "application/x-shockwave-flash"));

	private static String contentType(String name) {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		return TYPES.getOrDefault(ext, "application/octet-stream");
	}
}
