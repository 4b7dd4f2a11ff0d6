/*
 * Stand-in for the Ten-Ten download server, which can't be reached from here. It serves
 * GET /download/tenten.csv.zip as a zip holding one entry, tenten.csv, made at each request from
 * the CSV file given, with its Content-Length; any other path gets 404.
 *
 * Run: java stubs/DownloadServer.java [port, default 8080] [csv, default stubs/tenten.csv]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path csv = Path.of(args.length > 1 ? args[1] : "stubs/tenten.csv");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/download/tenten.csv.zip")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream zos = new ZipOutputStream(zip)) {
				zos.putNextEntry(new ZipEntry("tenten.csv"));
				zos.write(Files.readAllBytes(csv));
				zos.closeEntry();
			}
			exchange.sendResponseHeaders(200, zip.size());
			try (OutputStream body = exchange.getResponseBody()) {
				zip.writeTo(body);
			}
		});
		server.start();
		System.out.println("Serving http://localhost:" + port + "/download/tenten.csv.zip from " + csv);
	}
}
