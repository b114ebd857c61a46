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
 * columns, circles, topics, matrices, tags, questions and content come from data/matrix/community.json,
 * the matrices' videos from the video store (VideoRoutes, data/video/videos.json); the communities users
 * register, whom they follow, the videos and posts they publish, edit or delete, the answers and likes they
 * give to questions and the questions they delete are kept in memory and read back into the lists. A
 * manuscript's status is stored with it (0 draft, 1 under review, 2 passed, 3 rejected; 2 when the data file
 * gives none); drafts and rejected ones are not listed. Pictures are placeholders of one colour each.
 */
public class MatrixRoutes {
    private static final Map<Integer, JsonObject> MATRICES = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> QUESTIONS = new ConcurrentHashMap<>();
    /** The matrices' content other than videos, by plate id: the data file's and the posts users publish. */
    private static final Map<Integer, JsonObject> CONTENTS = new ConcurrentHashMap<>();
    private static final java.util.Set<String> FOLLOWS = ConcurrentHashMap.newKeySet();
    /** "userId:qaId" of each like a user gives a question. */
    private static final java.util.Set<String> LIKES = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(9000);
    private static JsonObject community;
    private static ReplacementServer sServer;

    public static void register(ReplacementServer server) {
        sServer = server;
        route(server, "/api/matrix/community/columns", MatrixRoutes::columns);
        route(server, "/api/matrix/community/status", MatrixRoutes::status);
        route(server, "/api/matrix/community/register", MatrixRoutes::registerCommunity);
        route(server, "/api/matrix/id", request -> ReplacementServer.ok(matrixOf(request.intParam("user_id", 0)) == null ? null
                : object("matrixId", matrixOf(request.intParam("user_id", 0)).get("matrix_id"))));
        route(server, "/api/matrix/tags", request -> ReplacementServer.ok(tags(request.param("type", ""))));
        route(server, "/api/matrix/manus/video", request -> videoData(request.intParam("content_id", 0)));
        route(server, "/api/matrix/video/add", request -> addVideo(request, 4));
        route(server, "/api/matrix/short/add", request -> addVideo(request, 10));
        route(server, "/api/matrix/manus/video/update", MatrixRoutes::updateVideo);
        route(server, "/api/matrix/qa/info", MatrixRoutes::questionInfo);
        route(server, "/api/matrix/qa/reply", MatrixRoutes::reply);
        route(server, "/api/matrix/qa/list", request -> ReplacementServer.ok(questions(request.intParam("matrix_id", 0), request.intParam("user_id", 0))));
        route(server, "/api/matrix/qa/like", MatrixRoutes::like);
        route(server, "/api/matrix/follow", MatrixRoutes::follow);
        route(server, "/api/matrix/content/delete", MatrixRoutes::delete);
        route(server, "/api/matrix/recommend", request -> ReplacementServer.ok(recommend(request)));
        route(server, "/api/matrix/personal", MatrixRoutes::personal);
        route(server, "/api/matrix/list", request -> ReplacementServer.ok(matrixInfos(request.intParam("user_id", 0), 0)));
        route(server, "/api/matrix/areas", request -> ReplacementServer.ok(community.get("areas")));
        route(server, "/api/matrix/area/matrices", request -> ReplacementServer.ok(areaMatrices(request)));
        route(server, "/api/matrix/community/list", request -> ReplacementServer.ok(contents(request.intParam("type", 0), 0, false)));
        route(server, "/api/matrix/micro/info", request -> ReplacementServer.ok(content(request.intParam("mic_id", 0))));
        route(server, "/api/matrix/micro/add", MatrixRoutes::addMicro);
        route(server, "/api/matrix/image/*", MatrixRoutes::image);
        route(server, "/api/matrix/manuscripts", request -> ReplacementServer.ok(manuscripts(request)));
        route(server, "/api/matrix/page/*", MatrixRoutes::page);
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
        for (JsonElement content : community.getAsJsonArray("contents")) {
            CONTENTS.put(content.getAsJsonObject().get("plate_id").getAsInt(), content.getAsJsonObject());
        }
    }

    /** The title of a content, e.g. of an atlas, whose pictures are a photo set of data/news/photos.json; null for none. */
    static JsonElement title(int plateId) throws java.io.IOException {
        load(sServer);
        return CONTENTS.containsKey(plateId) ? CONTENTS.get(plateId).get("title") : null;
    }

    /** A video of the store in the form the editors read ("videoData", its picture as img). */
    private static JsonObject videoData(int videoId) {
        if (!VideoRoutes.VIDEOS.containsKey(videoId)) {
            return new JsonObject();
        }
        JsonObject video = VideoRoutes.withCounts(VideoRoutes.VIDEOS.get(videoId), 0);
        video.add("img", video.get("video_img"));
        return object("videoData", video);
    }

    /** A matrix's video of the store as a content row. */
    private static JsonObject row(JsonObject stored) {
        JsonObject video = VideoRoutes.withCounts(stored, 0);
        JsonObject item = object("plate_id", video.get("video_id"));
        item.add("title", video.get("video_title"));
        item.add("thumbnail", video.get("video_img"));
        item.add("url", video.get("video_src"));
        item.add("like_num", video.get("thumbs_up_num"));
        for (String field : new String[]{"type", "matrix_id", "create_time", "comment_num", "status", "state", "reason"}) {
            if (video.has(field)) {
                item.add(field, video.get(field));
            }
        }
        return item;
    }

    private static int status(JsonObject content) {
        return content.has("status") ? content.get("status").getAsInt() : 2;
    }

    /** A matrix by its id. */
    private static JsonObject matrix(int matrixId) {
        for (JsonObject matrix : MATRICES.values()) {
            if (matrix.get("matrix_id").getAsInt() == matrixId) {
                return matrix;
            }
        }
        return null;
    }

    private static boolean follows(int userId, int matrixId) {
        return FOLLOWS.contains(userId + ":" + matrixId);
    }

    private static int followNum(JsonObject matrix) {
        int num = matrix.has("followNum") ? matrix.get("followNum").getAsInt() : 0;
        for (String follow : FOLLOWS) {
            num += follow.endsWith(":" + matrix.get("matrix_id").getAsInt()) ? 1 : 0;
        }
        return num;
    }

    private static JsonObject follow(ReplacementServer.Request request) {
        int userId = request.intParam("user_id", 0);
        int matrixId = request.intParam("matrix_id", 0);
        if (userId == 0 || matrix(matrixId) == null) {
            return error(401, userId == 0 ? "请先登录" : "媒体号不存在");
        }
        boolean cancel = request.intParam("is_follow", 0) == 1;
        if (cancel) {
            FOLLOWS.remove(userId + ":" + matrixId);
        } else {
            FOLLOWS.add(userId + ":" + matrixId);
        }
        JsonObject result = ReplacementServer.ok(item(matrix(matrixId)));
        result.addProperty("message", cancel ? "已取消关注" : "关注成功");
        return result;
    }

    /** A matrix as an item of a list (type 30 opens its page). */
    private static JsonObject item(JsonObject matrix) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"matrix_id", "matrix_name", "matrix_logo", "scan_num", "identify"}) {
            item.add(field, matrix.get(field));
        }
        item.addProperty("type", 30);
        item.add("title", matrix.get("matrix_name"));
        item.add("thumbnail", matrix.get("matrix_logo"));
        return item;
    }

    private static JsonArray matrixInfos(int userId, int areaId) {
        JsonArray list = new JsonArray();
        for (JsonObject matrix : MATRICES.values()) {
            if (matrix.has("matrix_name") && (areaId == 0 || matrix.get("area_id").getAsInt() == areaId)) {
                JsonObject info = areaId == 0 ? item(matrix) : new JsonObject();
                String[] names = areaId == 0 ? new String[]{"matrix_id", "matrix_logo", "matrix_name", "followNum", "is_follow"}
                        : new String[]{"matrixId", "matrixLogo", "matrixName", "followNum", "isFollow"};
                info.add(names[0], matrix.get("matrix_id"));
                info.add(names[1], matrix.get("matrix_logo"));
                info.add(names[2], matrix.get("matrix_name"));
                info.addProperty(names[3], followNum(matrix));
                info.addProperty(names[4], follows(userId, matrix.get("matrix_id").getAsInt()) ? 1 : 0);
                list.add(info);
            }
        }
        return list;
    }

    private static JsonArray areaMatrices(ReplacementServer.Request request) {
        return matrixInfos(request.intParam("user_id", 0), request.intParam("area_id", -1));
    }

    /** The content and the matrices' videos, newest first, of a type and a matrix (0: any), with drafts and rejected ones or without. */
    private static JsonArray contents(int type, int matrixId, boolean all) {
        java.util.List<JsonObject> contents = new java.util.ArrayList<>(CONTENTS.values());
        for (JsonObject video : VideoRoutes.VIDEOS.values()) {
            if (video.has("matrix_id")) {
                contents.add(row(video));
            }
        }
        contents.sort((a, b) -> b.get("plate_id").getAsInt() - a.get("plate_id").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject content : contents) {
            JsonObject matrix = matrix(content.get("matrix_id").getAsInt());
            if (matrix != null && (all || (status(content) != 0 && status(content) != 3))
                    && (type == 0 || content.get("type").getAsInt() == type)
                    && (matrixId == 0 || content.get("matrix_id").getAsInt() == matrixId)) {
                JsonObject item = content.deepCopy();
                item.add("matrix_name", matrix.get("matrix_name"));
                item.add("matrix_logo", matrix.get("matrix_logo"));
                item.add("identify", matrix.get("identify"));
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject content(int plateId) {
        for (JsonElement content : contents(0, 0, true)) {
            if (content.getAsJsonObject().get("plate_id").getAsInt() == plateId) {
                return content.getAsJsonObject();
            }
        }
        return null;
    }

    /** Type 11 deletes a question put to the user's matrix, any other type a content of it. */
    private static JsonObject delete(ReplacementServer.Request request) {
        int contentId = request.intParam("content_id", 0);
        boolean question = request.intParam("type", 0) == 11;
        JsonObject content = question ? QUESTIONS.get(contentId) : content(contentId);
        JsonObject matrix = matrixOf(request.intParam("user_id", 0));
        if (content == null || matrix == null || content.get("matrix_id").getAsInt() != matrix.get("matrix_id").getAsInt()) {
            return error(403, "只能删除自己的内容");
        }
        if (question) {
            QUESTIONS.remove(contentId);
        } else {
            CONTENTS.remove(content.get("plate_id").getAsInt());
            VideoRoutes.VIDEOS.remove(content.get("plate_id").getAsInt());
        }
        return object("message", "删除成功");
    }

    private static JsonArray recommend(ReplacementServer.Request request) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : community.getAsJsonArray("recommend")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            String style = section.get("style").getAsString();
            if ("banner".equals(style)) {
                for (JsonElement id : section.remove("plate_ids").getAsJsonArray()) {
                    items.add(content(id.getAsInt()));
                }
            } else if ("list".equals(style)) {
                items = contents(0, 0, false);
            } else {
                java.util.List<JsonObject> matrices = new java.util.ArrayList<>(MATRICES.values());
                matrices.removeIf(matrix -> !matrix.has("matrix_name"));
                // cards by views, fields by followers
                matrices.sort((a, b) -> "field".equals(style) ? followNum(b) - followNum(a)
                        : b.get("scan_num").getAsInt() - a.get("scan_num").getAsInt());
                for (JsonObject matrix : matrices) {
                    items.add(item(matrix));
                }
            }
            section.add("matrix_list", items);
            sections.add(section);
        }
        return sections;
    }

    private static JsonObject personal(ReplacementServer.Request request) {
        JsonObject matrix = matrix(request.intParam("matrix_id", 0));
        if (matrix == null || !matrix.has("matrix_name")) {
            return error(404, "媒体号不存在");
        }
        JsonObject page = new JsonObject();
        for (String field : new String[]{"matrix_id", "user_id", "matrix_name", "matrix_logo", "intro"}) {
            page.add(field, matrix.get(field));
        }
        page.addProperty("followNum", followNum(matrix));
        page.addProperty("is_follow", follows(request.intParam("user_id", 0), matrix.get("matrix_id").getAsInt()) ? 1 : 0);
        page.add("matrix_list", contents(0, matrix.get("matrix_id").getAsInt(), false));
        return ReplacementServer.ok(page);
    }

    private static JsonObject addMicro(ReplacementServer.Request request) {
        JsonObject matrix = matrixOf(request.intParam("user_id", 0));
        if (matrix == null || request.param("title", "").isEmpty()) {
            return object("message", "发布失败：请先注册社区并填写内容");
        }
        int contentId = request.intParam("content_id", 0);
        JsonObject micro = CONTENTS.get(contentId);
        if (micro == null) {
            micro = new JsonObject();
            contentId = NEXT_ID.incrementAndGet();
            micro.addProperty("plate_id", contentId);
            micro.addProperty("type", 12);
            micro.add("matrix_id", matrix.get("matrix_id"));
            micro.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            CONTENTS.put(contentId, micro);
        }
        micro.addProperty("title", request.param("title", ""));
        micro.addProperty("thumbnail", request.param("thumbnail", ""));
        micro.addProperty("status", 1);
        return object("message", "发布成功");
    }

    /** The user's videos and posts, newest first, in their stored state. */
    private static JsonArray manuscripts(ReplacementServer.Request request) {
        JsonObject matrix = matrixOf(request.intParam("user_id", 0));
        JsonArray list = new JsonArray();
        if (matrix == null) {
            return list;
        }
        for (JsonElement element : contents(0, matrix.get("matrix_id").getAsInt(), true)) {
            JsonObject content = element.getAsJsonObject();
            JsonObject manuscript = object("content_id", content.get("plate_id"));
            manuscript.add("type", content.get("type"));
            manuscript.add("title", content.get("title"));
            manuscript.add("img", content.get("thumbnail"));
            manuscript.add("url", content.get("url"));
            manuscript.add("create_time", content.get("create_time"));
            manuscript.addProperty("status", status(content));
            manuscript.addProperty("state", content.has("state") ? content.get("state").getAsInt() : 1);
            manuscript.add("reason", content.get("reason"));
            list.add(manuscript);
        }
        return list;
    }

    /** A placeholder picture, one solid colour per name. */
    private static okhttp3.mockwebserver.MockResponse image(ReplacementServer.Request request) throws java.io.IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = picture.getGraphics();
        graphics.setColor(java.awt.Color.getHSBColor((request.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        graphics.fillRect(0, 0, 160, 90);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", out);
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(out.toByteArray()));
    }

    /** An article's page as the app loads it (api/matrix/page/<id>/<user>): its title and text in the news article template. */
    private static okhttp3.mockwebserver.MockResponse page(ReplacementServer.Request request) throws java.io.IOException {
        String[] path = request.path.split("/");
        JsonObject content = path.length > 4 && path[4].matches("\\d+") ? content(Integer.parseInt(path[4])) : null;
        if (content == null) {
            return new okhttp3.mockwebserver.MockResponse().setResponseCode(404).setBody("no content " + request.path);
        }
        String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(ReplacementServer.DATA, "news/h5/article.html").toPath()), "UTF-8");
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html
                .replace("{title}", content.get("title").getAsString()).replace("{content}", content.has("content") ? content.get("content").getAsString() : ""));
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
            // named from the member: the name the user centre holds, else the member's number
            String name = UserRoutes.name(id);
            created.addProperty("matrix_name", (name == null ? "会员" + id : name) + "的社区");
            created.addProperty("matrix_logo", sServer.baseUrl() + "api/matrix/image/logo" + id + ".png");
            created.addProperty("area_id", 0);
            created.addProperty("scan_num", 0);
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
        video.addProperty("plate_video_id", id);
        video.addProperty("type", type);
        video.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        video.addProperty("scan_num", 0);
        video.addProperty("thumbs_up_num", 0);
        video.addProperty("user_id", request.intParam("user_id", 0));
        JsonObject matrix = matrixOf(request.intParam("user_id", 0));
        video.addProperty("matrix_id", matrix == null ? 0 : matrix.get("matrix_id").getAsInt());
        apply(video, request);
        VideoRoutes.VIDEOS.put(id, video);
        JsonObject result = object("message", "发布成功");
        result.add("data", object("content_id", id));
        return result;
    }

    private static JsonObject updateVideo(ReplacementServer.Request request) {
        JsonObject video = VideoRoutes.VIDEOS.get(request.intParam("video_id", 0));
        if (video == null) {
            return object("message", "稿件不存在");
        }
        apply(video, request);
        return object("message", "修改成功");
    }

    /** Copies the sent fields of a video (its picture img as video_img), resolving its tags, circle and topic; it goes to review. */
    private static void apply(JsonObject video, ReplacementServer.Request request) {
        if (request.params.containsKey("img")) {
            video.addProperty("video_img", request.params.get("img"));
        }
        video.addProperty("status", 1);
        for (String field : new String[]{"video_title", "video_src", "video_intro", "video_width", "video_height",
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
            return error(400, "问题不存在或回答为空");
        }
        question.addProperty("answer", request.param("answer", ""));
        question.add("tagList", tagList(request.param("tags", ""), "11"));
        return object("message", "回答成功");
    }

    /** The questions put to a matrix, oldest first, as rows of its Q&A list for the user. */
    private static JsonArray questions(int matrixId, int userId) {
        JsonArray rows = new JsonArray();
        for (JsonObject question : new java.util.TreeMap<>(QUESTIONS).values()) {
            if (question.get("matrix_id").getAsInt() == matrixId) {
                rows.add(questionRow(question, userId));
            }
        }
        return rows;
    }

    private static JsonObject questionRow(JsonObject question, int userId) {
        JsonObject row = object("qa_id", question.get("id"));
        for (String field : new String[]{"matrix_id", "question", "answer", "create_time", "like_num"}) {
            if (question.has(field)) {
                row.add(field, question.get(field));
            }
        }
        row.add("qa_img", question.get("img"));
        JsonObject matrix = matrix(question.get("matrix_id").getAsInt());
        for (String field : new String[]{"matrix_name", "matrix_logo", "identify"}) {
            row.add(field, matrix.get(field));
        }
        row.addProperty("is_like", LIKES.contains(userId + ":" + question.get("id").getAsInt()) ? 1 : 0);
        return row;
    }

    /** Likes a question, or takes the like back when is_like is 1; answers the question's row as it now stands. */
    private static synchronized JsonObject like(ReplacementServer.Request request) {
        int userId = request.intParam("user_id", 0);
        JsonObject question = QUESTIONS.get(request.intParam("qa_id", 0));
        if (userId == 0 || question == null) {
            return error(401, userId == 0 ? "请先登录" : "问题不存在");
        }
        String like = userId + ":" + question.get("id").getAsInt();
        boolean cancel = request.intParam("is_like", 0) == 1;
        int likeNum = question.has("like_num") ? question.get("like_num").getAsInt() : 0;
        if (cancel ? LIKES.remove(like) : LIKES.add(like)) {
            question.addProperty("like_num", likeNum + (cancel ? -1 : 1));
        }
        JsonObject result = ReplacementServer.ok(questionRow(question, userId));
        result.addProperty("message", cancel ? "已取消点赞" : "点赞成功");
        return result;
    }

    /** An error in the envelope the matrix's TResult reads: the text goes in message. */
    private static JsonObject error(int code, String message) {
        JsonObject result = object("message", message);
        result.addProperty("code", code);
        return result;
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
