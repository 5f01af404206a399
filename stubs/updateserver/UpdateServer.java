/*
 * Stand-in for the update tool's server (the real one can't be had), on 127.0.0.1:
 * POST /check answers the detector JSON that ConfigResponse reads, for one release file (size and
 * MD5 computed from it); GET/HEAD /file serves that file (Range: bytes=N- resumes); POST /report
 * prints and keeps each report. The app finds it through -Dupdatetool.server=http://127.0.0.1:PORT.
 * Run: java stubs/updateserver/UpdateServer.java <release-file> [port] [vc]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each /check answer is built from the public fields detection, sk, vc, vn, ul and md5 when the
 * request arrives, so a caller can change them between requests, while ranges and reports keep
 * every Range header and decoded report body received. The release file is read again on each
 * /file request, and HEAD replies carry only Content-Length.
 */
public final class UpdateServer {
	public final List<String> reports = new CopyOnWriteArrayList<>();
	public final List<String> ranges = new CopyOnWriteArrayList<>();
	public boolean detection = true, sk = true;
	public String vc, vn = "13.8.1", ul = "新版本：闹钟更准时", md5;
	private final File release;
	private final HttpServer server;

	public UpdateServer(File release, int port, String vc) throws Exception {
		this.release = release;
		this.vc = vc;
		md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest(Files.readAllBytes(release.toPath()))));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/check", this::check);
		server.createContext("/file", this::file);
		server.createContext("/report", this::report);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void check(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String n = release.getName().replaceFirst("\\.apk$", "");
		String json = "{\"detection\":" + detection + ",\"pb[update]\":{\"n\":\"" + n + "\",\"vc\":\"" + vc
				+ "\",\"vn\":\"" + vn + "\",\"u\":\"" + address() + "/file\",\"s\":\"" + release.length()
				+ "\",\"md5\":\"" + md5 + "\",\"ul\":\"" + ul + "\",\"sk\":" + sk + "}}";
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] data = Files.readAllBytes(release.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (range != null) {
			ranges.add(range);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		send(ex, range == null ? 200 : 206, Arrays.copyOfRange(data, from, data.length));
	}

	private void report(HttpExchange ex) throws IOException {
		String report = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
		System.out.println("report: " + report);
		reports.add(report);
		send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		UpdateServer s = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
				args.length > 2 ? args[2] : "78");
		System.out.println("update server for " + args[0] + " at " + s.address()
				+ " (app: -Dupdatetool.server=" + s.address() + ")");
	}
}
