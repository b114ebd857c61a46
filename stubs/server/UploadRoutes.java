package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Part of the replacement server: the object storage of the three cloud providers that the uploads
 * (com.pelnelix.ventures.devkit) go to. A PUT to /oss/..., /oos/... (S3) or /obs/... stores the object in
 * memory under its path; a GET of that path serves it back when it was put public-read.
 */
public class UploadRoutes {
    private static final Map<String, ReplacementServer.Request> OBJECTS = new ConcurrentHashMap<>();

    public static void register(ReplacementServer server) {
        for (String provider : new String[]{"/oss/*", "/oos/*", "/obs/*"}) {
            server.route(provider, UploadRoutes::object);
        }
    }

    private static MockResponse object(ReplacementServer.Request request) {
        if ("PUT".equals(request.raw.getMethod())) {
            OBJECTS.put(request.path, request);
            return new MockResponse();
        }
        ReplacementServer.Request put = OBJECTS.get(request.path);
        if (put == null) {
            return new MockResponse().setResponseCode(404);
        }
        String acl = put.header("x-amz-acl") + put.header("x-obs-acl") + put.header("x-oss-object-acl");
        if (!acl.contains("public-read")) {
            return new MockResponse().setResponseCode(403);
        }
        return new MockResponse().setHeader("Content-Type", put.header("Content-Type")).setBody(new Buffer().write(put.body));
    }
}
