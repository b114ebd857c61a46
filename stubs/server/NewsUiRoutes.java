package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The news screens' endpoints beside NewsRoutes: the city list of the local-news picker and the search
 * over the informations' titles, from the content files under stubs/server/data/news.
 */
public class NewsUiRoutes {
    private static final int SEARCH_PAGE_SIZE = 10;

    public static void register(ReplacementServer server) {
        server.route("/api/news/getCityList", r -> ReplacementServer.ok(NewsRoutes.content(r, "cities.json")));
        server.route("/api/news/searchInformation", r -> {
            String keyword = r.param("keyword", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : NewsRoutes.content(r, "informations.json").getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                if (!keyword.isEmpty() && info.get("information_title").getAsString().contains(keyword)) {
                    found.add(info);
                }
            }
            return ReplacementServer.ok(NewsRoutes.page(found, r.intParam("page", 1), SEARCH_PAGE_SIZE, "list"));
        });
    }
}
