package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The news module's endpoints (tm_qing_news network.ApiService), answered from the content files under
 * stubs/server/data/news. "{base}" in a content file stands for this server's address, so the images
 * and H5 pages that the content points at are served here too.
 */
public class NewsRoutes {
    private static final String DIR = "news/";
    private static final int CITY_PAGE_SIZE = 10;

    public static void register(ReplacementServer server) {
        // the header's weather call goes to the address that ServerConfig.WEATHER_URL reads from this
        // setting; a relative one is resolved against TMServerConfig.BASE_URL
        System.setProperty("tm.weather_url", "saas/api/getweather");
        server.route("/api/news/getSetting", r -> ReplacementServer.ok(content(r, "settings.json")));
        // build type 0 (the home given no plate_id) or none is the home's own set, 1
        server.route("/api/news/getCategory", r -> ReplacementServer.ok(categories(r, Math.max(1, r.intParam("build_type", 1)))));
        server.route("/api/news/getCategoryByPlateId", r -> {
            JsonObject category = findCategory(content(r, "categories.json").getAsJsonArray(), r.intParam("plate_id", 0));
            return ReplacementServer.ok(category != null && category.has("sub_category_list")
                    ? category.get("sub_category_list") : new JsonArray());
        });
        server.route("/api/news/getIndexList", NewsRoutes::indexList);
        server.route("/api/news/checkAuthorizeCode", NewsRoutes::checkAuthorizeCode);
        server.route("/api/news/getInformationList", r -> ReplacementServer.ok(
                page(informations(r, "plate_id", r.param("plate_id", "")), r.intParam("page", 1), r.intParam("size", 10), "list")));
        server.route("/api/news/getInformationListByClass", r -> ReplacementServer.ok(
                page(informations(r, "class_id", r.param("class_id", "")), r.intParam("page", 1), r.intParam("size", 10), "list")));
        server.route("/api/news/getInformations", r -> ReplacementServer.ok(
                page(informations(r, "city_code", r.param("city_code", "")), r.intParam("page", 1), CITY_PAGE_SIZE, "informations")));
        server.route("/api/news/getNewsTagList", r -> ReplacementServer.ok(content(r, "tags.json")));
        server.route("/api/news/getPublishMenu", NewsRoutes::publishMenu);
        server.route("/saas/api/getweather", r -> {
            JsonObject all = content(r, "weather.json").getAsJsonObject();
            JsonObject weather = new JsonObject();
            weather.add("now_weather", all.has(r.param("area", "")) ? all.get(r.param("area", "")) : all.get("default"));
            JsonObject data = new JsonObject();
            data.add("weather", weather);
            return ReplacementServer.ok(data);
        });
        server.route("/news/h5/article.html", NewsRoutes::article);
        server.route("/news/img/*", r -> ReplacementServer.file(
                new File(ReplacementServer.DATA, DIR + "img/" + new File(r.path).getName()), "image/png"));
    }

    /** A content file with {base} replaced by the address the request came to. */
    static JsonElement content(ReplacementServer.Request r, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(ReplacementServer.DATA, DIR + name).toPath()), StandardCharsets.UTF_8);
        HttpUrl url = r.raw.getRequestUrl();
        return JsonParser.parseString(text.replace("{base}", url.scheme() + "://" + url.host() + ":" + url.port() + "/"));
    }

    private static JsonArray categories(ReplacementServer.Request r, int buildType) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement e : content(r, "categories.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("build_type").getAsInt() == buildType) {
                result.add(e);
            }
        }
        return result;
    }

    /** The category of a plate id, at any depth of sub-categories. */
    private static JsonObject findCategory(JsonArray list, int plateId) {
        for (JsonElement e : list) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("plate_id").getAsInt() == plateId) {
                return category;
            }
            if (category.has("sub_category_list")) {
                JsonObject found = findCategory(category.getAsJsonArray("sub_category_list"), plateId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The plates of a channel, each with the informations it names. */
    private static Object indexList(ReplacementServer.Request r) throws IOException {
        JsonObject all = content(r, "plates.json").getAsJsonObject();
        String plateId = r.param("plate_id", "");
        JsonArray plates = (all.has(plateId) ? all.get(plateId) : all.get("default")).getAsJsonArray();
        JsonArray infos = content(r, "informations.json").getAsJsonArray();
        for (JsonElement e : plates) {
            JsonArray list = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().remove("information_ids").getAsJsonArray()) {
                for (JsonElement info : infos) {
                    if (info.getAsJsonObject().get("information_id").getAsInt() == id.getAsInt()) {
                        list.add(info);
                    }
                }
            }
            e.getAsJsonObject().add("information_list", list);
        }
        return ReplacementServer.ok(plates);
    }

    /** 201 when the plate has no code, 200 when the code matches, else HTTP 500 {"code":500}. */
    private static Object checkAuthorizeCode(ReplacementServer.Request r) throws IOException {
        JsonObject category = findCategory(content(r, "categories.json").getAsJsonArray(), r.intParam("plate_id", 0));
        if (category == null || !category.has("auth_code")) {
            return ReplacementServer.error(201, "无需授权");
        }
        String code = r.param("code", "");
        if (category.get("auth_code").getAsString().equals(code)) {
            return ReplacementServer.error(200, "success");
        }
        return new MockResponse().setResponseCode(500).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(ReplacementServer.error(500, code.isEmpty() ? "请输入授权码" : "授权码错误").toString());
    }

    /** The informations whose field equals the value, narrowed by the keyword in their title. */
    private static JsonArray informations(ReplacementServer.Request r, String field, String value) throws IOException {
        String keyword = r.param("keyword", "");
        JsonArray result = new JsonArray();
        for (JsonElement e : content(r, "informations.json").getAsJsonArray()) {
            JsonObject info = e.getAsJsonObject();
            if (info.has(field) && info.get(field).getAsString().equals(value)
                    && info.get("information_title").getAsString().contains(keyword)) {
                result.add(info);
            }
        }
        return result;
    }

    static JsonObject page(JsonArray all, int page, int size, String listName) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(listName, list);
        result.addProperty("total_page", (all.size() + size - 1) / size);
        return result;
    }

    /** The user of the request: the one whose token the header carries, else the user_id parameter. */
    private static JsonObject user(ReplacementServer.Request r) throws IOException {
        String token = r.header("token");
        for (JsonElement e : content(r, "users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (token != null ? token.equals(user.get("token").getAsString())
                    : user.get("member_id").getAsString().equals(r.param("user_id", ""))) {
                return user;
            }
        }
        return null;
    }

    /** The publish menu with the user's rights: identity 0 has none, effect 0 is frozen. */
    private static Object publishMenu(ReplacementServer.Request r) throws IOException {
        JsonObject user = user(r);
        JsonObject menu = new JsonObject();
        menu.add("menu_list", content(r, "menus.json"));
        for (String key : new String[]{"identity", "effect", "matrix_id"}) {
            menu.addProperty(key, user == null ? 0 : user.get(key).getAsInt());
        }
        return ReplacementServer.ok(menu);
    }

    /** An information's H5 page: its title and content in the page template. */
    private static Object article(ReplacementServer.Request r) throws IOException {
        String html = new String(Files.readAllBytes(new File(ReplacementServer.DATA, DIR + "h5/article.html").toPath()), StandardCharsets.UTF_8);
        for (JsonElement e : content(r, "informations.json").getAsJsonArray()) {
            JsonObject info = e.getAsJsonObject();
            if (info.get("information_id").getAsString().equals(r.param("id", ""))) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody(html.replace("{title}", info.get("information_title").getAsString())
                                .replace("{content}", info.get("content").getAsString()));
            }
        }
        return new MockResponse().setResponseCode(404).setBody("no information " + r.param("id", ""));
    }
}
