package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend, which can't be had here: a small working server on 127.0.0.1 that
 * answers the app's endpoints from the content files under stubs/server/data and keeps what the app writes.
 * Each module registers its routes (path -> handler) in {@link #start()}.
 */
public class ReplacementServer extends Dispatcher {
    public static final File DATA = new File("stubs/server/data");
    private static ReplacementServer sInstance;

    public interface Route {
        /** @return the response, or a JSON value, or any object that Gson writes as the body */
        Object handle(Request request) throws Exception;
    }

    /** One call: its path, its parameters (query, form or JSON body merged) and headers. */
    public static class Request {
        public final RecordedRequest raw;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(RecordedRequest raw) {
            this.raw = raw;
            HttpUrl url = raw.getRequestUrl();
            this.path = url.encodedPath();
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            body = raw.getBody().readByteArray();
            String type = raw.getHeader("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            } else if (type != null && type.contains("json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return raw.getHeader(name);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();
    private final Gson mGson = new Gson();

    /**
     * Starts the server once on 127.0.0.1 and points TMServerConfig.BASE_URL at it.
     */
    public static synchronized ReplacementServer start() throws IOException {
        if (sInstance == null) {
            ReplacementServer server = new ReplacementServer();
            // the app config that every module reads: {"config_id", "config_json": {...each module's keys}};
            // "{base}" in a value becomes this server's base URL
            server.route("/api/app/getAppConfig", request -> ok(JsonParser.parseString(
                    data("app_config.json").toString().replace("{base}", server.baseUrl()))));
            // each module's routes register here
            TvRoutes.register(server);
            NewsRowsRoutes.register(server);
            UploadRoutes.register(server);
            MatrixRoutes.register(server);
            VideoRoutes.register(server);
            NewsRoutes.register(server);
            NewsUiRoutes.register(server);
            UserRoutes.register(server);
            WebRoutes.register(server);
            LiveRoutes.register(server);
            server.mServer.setDispatcher(server);
            server.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
            sInstance = server;
        }
        TMServerConfig.BASE_URL = sInstance.baseUrl();
        return sInstance;
    }

    public String baseUrl() {
        return mServer.url("/").toString();
    }

    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** The route that answers path now, so that a test that swaps it can put it back. */
    public Route routeOf(String path) {
        return mRoutes.get(path);
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        Request request = new Request(recorded);
        Route route = mRoutes.get(request.path);
        if (route == null) {
            for (Map.Entry<String, Route> e : mRoutes.entrySet()) {
                if (e.getKey().endsWith("*") && request.path.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
                    route = e.getValue();
                    break;
                }
            }
        }
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("no route " + request.path);
        }
        try {
            Object result = route.handle(request);
            if (result instanceof MockResponse) {
                return (MockResponse) result;
            }
            String body = result instanceof String ? (String) result : mGson.toJson(result);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** A content file under stubs/server/data, parsed. */
    public static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    /** The usual envelope: {"code":200,"msg":"success","data":...}. */
    public static JsonObject ok(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "success");
        result.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return result;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** A file's bytes as a response (images, H5 pages, uploaded objects). */
    public static MockResponse file(File file, String contentType) throws IOException {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }
}
