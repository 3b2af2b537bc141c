/*
 * Stand-in for the image pack server, not part of the app. GET / lists the folders of stubs/packs,
 * one a line; GET /NAME.zip zips that folder. Run: java stubs/server/PackServer.java [port]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackServer {
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File("stubs/packs"));
	}

	public static HttpServer start(int port, File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File pack = new File(root, path.substring(1).replaceFirst("\\.zip$", ""));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int status = 200;
			if (path.equals("/")) {
				String[] names = root.list((dir, name) -> new File(dir, name).isDirectory());
				Arrays.sort(names);
				for (String name : names) {
					body.write((name + "\n").getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.endsWith(".zip") && pack.isDirectory() && root.equals(pack.getParentFile())) {
				File[] images = pack.listFiles(File::isFile);
				Arrays.sort(images);
				try (ZipOutputStream zip = new ZipOutputStream(body)) {
					for (File image : images) {
						zip.putNextEntry(new ZipEntry(image.getName()));
						Files.copy(image.toPath(), zip);
					}
				}
			} else {
				status = 404;
			}
			exchange.sendResponseHeaders(status, status == 200 ? body.size() : -1);
			body.writeTo(exchange.getResponseBody());
			exchange.close();
		});
		server.start();
		return server;
	}
}
