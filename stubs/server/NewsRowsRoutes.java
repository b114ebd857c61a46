package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;

/**
 * The news rows' endpoints: a photo set (its pictures and captions, under its information's title or a media
 * matrix atlas's) and a service (fcfind: its title and page), answered from stubs/server/data/news; "{base}"
 * stands for this server.
 */
public class NewsRowsRoutes {

    public static void register(ReplacementServer server) {
        server.route("/api/news/getPhotos", r -> {
            String id = r.param("information_id", "");
            JsonObject sets = content(r, "photos.json").getAsJsonObject();
            // an information's set, else a media matrix atlas's: its pictures are a set here too
            JsonElement title = MatrixRoutes.title(r.intParam("information_id", 0));
            for (JsonElement e : content(r, "informations.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("information_id").getAsString().equals(id)) {
                    title = e.getAsJsonObject().get("information_title");
                }
            }
            if (title != null && sets.has(id)) {
                JsonObject set = new JsonObject();
                set.add("title", title);
                set.add("photos", sets.get(id));
                return ReplacementServer.ok(set);
            }
            return ReplacementServer.error(404, "图集不存在");
        });
        server.route("/api/news/getService", r -> {
            for (JsonElement e : content(r, "services.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("service_id").getAsString().equals(r.param("service_id", ""))) {
                    return ReplacementServer.ok(e);
                }
            }
            return ReplacementServer.error(404, "服务不存在");
        });
    }

    private static JsonElement content(ReplacementServer.Request r, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(ReplacementServer.DATA, "news/" + name).toPath()), StandardCharsets.UTF_8);
        HttpUrl url = r.raw.getRequestUrl();
        return JsonParser.parseString(text.replace("{base}", url.scheme() + "://" + url.host() + ":" + url.port() + "/"));
    }
}
