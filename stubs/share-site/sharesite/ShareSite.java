/*
 * Stand-in for the file-sharing site that Preferences reads (http://share.example/... pages and
 * http://www.dbank.com/download/<name> links), which can't be had here. It answers as an HTTP
 * proxy: with http.proxyHost and http.proxyPort pointing at it, it sees the whole address of each
 * request. A download address gets the file of that URL-decoded name from its folder, or 404;
 * any other page gets a listing that links every file of the folder, one link a line, in the form
 * Preferences.getFileUrl looks for.
 *
 * Run from the project's folder: java stubs/share-site/sharesite/ShareSite.java [port] [folder]
 * (port 8080 and folder stubs/share-site/files when left out).
 */
package sharesite;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ShareSite {
	private static final String DOWNLOAD = "/download/";
	private final HttpServer server;

	public ShareSite(int port, File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String[] names = folder.list();
			Arrays.sort(names);
			int status = 200;
			byte[] body;
			if (path.startsWith(DOWNLOAD)) {
				String name = URLDecoder.decode(path.substring(DOWNLOAD.length()), StandardCharsets.UTF_8);
				if (Arrays.asList(names).contains(name)) {
					body = Files.readAllBytes(new File(folder, name).toPath());
				} else {
					status = 404;
					body = ("no file " + name).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				StringBuilder page = new StringBuilder("<html><body><ul>\n");
				for (String name : names) {
					page.append("<li><a href=\"http://www.dbank.com").append(DOWNLOAD)
							.append(URLEncoder.encode(name, StandardCharsets.UTF_8))
							.append("\" class=\"file\">").append(name).append("</a></li>\n");
				}
				body = page.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/share-site/files");
		System.out.println("share site stand-in on 127.0.0.1:" + new ShareSite(port, folder).port());
	}
}
