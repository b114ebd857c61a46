package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the replacement server: the media matrix module (com.ixnevex.matrixnum). The community's
 * columns, circles, topics, matrices, tags and questions come from data/matrix/community.json; the
 * communities users register, the videos they publish or edit and the answers they give are kept in
 * memory and read back.
 */
public class MatrixRoutes {
    /** Published videos by content id, in the form the editors read ("videoData"). */
    public static final Map<Integer, JsonObject> VIDEOS = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> MATRICES = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> QUESTIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(9000);
    private static JsonObject community;

    public static void register(ReplacementServer server) {
        route(server, "/api/matrix/community/columns", MatrixRoutes::columns);
        route(server, "/api/matrix/community/status", MatrixRoutes::status);
        route(server, "/api/matrix/community/register", MatrixRoutes::registerCommunity);
        route(server, "/api/matrix/id", request -> ReplacementServer.ok(matrixOf(request.intParam("user_id", 0)) == null ? null
                : object("matrixId", matrixOf(request.intParam("user_id", 0)).get("matrix_id"))));
        route(server, "/api/matrix/tags", request -> ReplacementServer.ok(tags(request.param("type", ""))));
        route(server, "/api/matrix/manus/video", request -> VIDEOS.containsKey(request.intParam("content_id", 0))
                ? object("videoData", VIDEOS.get(request.intParam("content_id", 0))) : new JsonObject());
        route(server, "/api/matrix/video/add", request -> addVideo(request, 4));
        route(server, "/api/matrix/short/add", request -> addVideo(request, 10));
        route(server, "/api/matrix/manus/video/update", MatrixRoutes::updateVideo);
        route(server, "/api/matrix/qa/info", MatrixRoutes::questionInfo);
        route(server, "/api/matrix/qa/reply", MatrixRoutes::reply);
    }

    /** Routes a path; the content file is read on the first call, once the server has its address. */
    private static void route(ReplacementServer server, String path, ReplacementServer.Route route) {
        server.route(path, request -> {
            load(server);
            return route.handle(request);
        });
    }

    private static synchronized void load(ReplacementServer server) throws java.io.IOException {
        if (community != null) {
            return;
        }
        community = JsonParser.parseString(ReplacementServer.data("matrix/community.json").toString()
                .replace("{base}", server.baseUrl())).getAsJsonObject();
        for (JsonElement matrix : community.getAsJsonArray("matrices")) {
            MATRICES.put(matrix.getAsJsonObject().get("user_id").getAsInt(), matrix.getAsJsonObject());
        }
        for (JsonElement question : community.getAsJsonArray("questions")) {
            QUESTIONS.put(question.getAsJsonObject().get("id").getAsInt(), question.getAsJsonObject());
        }
    }

    private static JsonObject matrixOf(int userId) {
        return MATRICES.get(userId);
    }

    private static JsonObject columns(ReplacementServer.Request request) {
        JsonObject matrix = matrixOf(request.intParam("user_id", 0));
        JsonObject page = new JsonObject();
        page.add("columnList", community.get("columns"));
        page.addProperty("matrixId", matrix == null ? 0 : matrix.get("matrix_id").getAsLong());
        page.addProperty("matrixAttr", matrix == null ? 0 : matrix.get("matrixAttr").getAsInt());
        page.add("groups", community.get("groups"));
        page.add("topicList", community.get("topicList"));
        return object("shortListResp", page);
    }

    /** An empty message lets the matrix publish; otherwise it says why not. */
    private static JsonObject status(ReplacementServer.Request request) {
        long matrixId = Long.parseLong(request.param("matrix_id", "0"));
        for (JsonObject matrix : MATRICES.values()) {
            if (matrix.get("matrix_id").getAsLong() == matrixId) {
                return object("message", matrix.get("status_message"));
            }
        }
        return object("message", "请先注册社区");
    }

    private static JsonObject registerCommunity(ReplacementServer.Request request) {
        int userId = request.intParam("user_id", 0);
        if (userId == 0) {
            return object("message", "请先登录");
        }
        JsonObject matrix = MATRICES.computeIfAbsent(userId, id -> {
            JsonObject created = object("user_id", id);
            created.addProperty("matrix_id", NEXT_ID.incrementAndGet());
            created.addProperty("matrixAttr", 1);
            created.addProperty("status_message", "");
            return created;
        });
        JsonObject result = object("message", "注册成功");
        result.add("dataBean", object("matrixId", matrix.get("matrix_id").getAsString()));
        return result;
    }

    private static JsonArray tags(String type) {
        JsonElement tags = community.getAsJsonObject("tags").get(type);
        return tags == null ? new JsonArray() : tags.getAsJsonArray().deepCopy();
    }

    /** The tags named by a list of ids such as "3,7,", among those of the type. */
    private static JsonArray tagList(String csv, String type) {
        JsonArray picked = new JsonArray();
        for (String id : csv.split(",")) {
            for (JsonElement tag : tags(type)) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    picked.add(tag);
                }
            }
        }
        return picked;
    }

    private static JsonObject find(String list, int id) {
        for (JsonElement item : community.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject addVideo(ReplacementServer.Request request, int type) {
        if (request.intParam("user_id", 0) == 0 || request.param("video_title", "").isEmpty()
                || request.param("video_src", "").isEmpty()) {
            return object("message", "发布失败：缺少用户、标题或视频");
        }
        JsonObject video = new JsonObject();
        int id = NEXT_ID.incrementAndGet();
        video.addProperty("video_id", id);
        video.addProperty("type", type);
        video.addProperty("user_id", request.intParam("user_id", 0));
        apply(video, request);
        VIDEOS.put(id, video);
        JsonObject result = object("message", "发布成功");
        result.add("data", object("content_id", id));
        return result;
    }

    private static JsonObject updateVideo(ReplacementServer.Request request) {
        JsonObject video = VIDEOS.get(request.intParam("video_id", 0));
        if (video == null) {
            return object("message", "稿件不存在");
        }
        apply(video, request);
        return object("message", "修改成功");
    }

    /** Copies the sent fields of a video, resolving its tags, circle and topic. */
    private static void apply(JsonObject video, ReplacementServer.Request request) {
        for (String field : new String[]{"video_title", "img", "video_src", "video_intro", "video_width", "video_height",
                "position", "is_comment", "is_check_comment", "is_original", "lng", "lat"}) {
            if (request.params.containsKey(field)) {
                video.addProperty(field, request.params.get(field));
            }
        }
        String tagType = video.get("type").getAsString();
        video.add("tagList", tagList(request.param("tags", ""), tagType));
        JsonObject group = find("groups", request.intParam("gid", 0));
        if (group != null) {
            JsonObject value = object("gid", group.get("id"));
            value.add("name", group.get("name"));
            video.add("group", value);
        }
        JsonObject topic = find("topicList", request.intParam("tid", 0));
        if (topic != null) {
            JsonObject value = object("tid", topic.get("id"));
            value.add("name", topic.get("name"));
            video.add("topic", value);
        }
    }

    private static JsonObject questionInfo(ReplacementServer.Request request) {
        JsonObject question = QUESTIONS.get(request.intParam("qa_id", 0));
        return question == null ? new JsonObject() : object("infos", question);
    }

    private static JsonObject reply(ReplacementServer.Request request) {
        JsonObject question = QUESTIONS.get(request.intParam("qa_id", 0));
        if (question == null || request.param("answer", "").isEmpty()) {
            return ReplacementServer.error(400, "问题不存在或回答为空");
        }
        question.addProperty("answer", request.param("answer", ""));
        question.add("tagList", tagList(request.param("tags", ""), "11"));
        return object("message", "回答成功");
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else {
            object.addProperty(name, (String) value);
        }
        return object;
    }
}
