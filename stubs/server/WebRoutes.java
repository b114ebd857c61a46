package server;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the server's H5 pages: serves the files under
 * stubs/server/data/web at /web/...
 */
public class WebRoutes {

    public static void register(ReplacementServer server) {
        server.route("/web/*", request -> {
            File page = new File(ReplacementServer.DATA, request.path.substring(1));
            if (!page.isFile()) {
                return new MockResponse().setResponseCode(404).setBody("no page " + request.path);
            }
            return ReplacementServer.file(page, page.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        });
    }
}
