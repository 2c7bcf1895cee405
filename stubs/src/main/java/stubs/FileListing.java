// Stand-in for the public file-listing web API that Updater asks: GET /servermods/files?projectIds=<id>
// answers with the listing kept in <folder>/<id>.json, or with an empty array.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class FileListing {
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/servermods/files", exchange -> {
			File listing = new File(folder, exchange.getRequestURI().getQuery().replace("projectIds=", "") + ".json");
			byte[] body = listing.isFile() ? Files.readAllBytes(listing.toPath()) : "[]".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Arguments: the port, then the folder of listings (stubs/files when left out). */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/files"));
	}
}
