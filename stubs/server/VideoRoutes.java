package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server: the short videos (com.pelbelio.news.mobile.live_xm) from
 * data/video/videos.json and the items of the TV module's albums (themes of videos and audio), their view
 * counts, likes per member, comments and replies (seeded from data/video/comments.json, where a pid is the
 * 1-based index of the parent comment), reports; all kept in memory. A video's comment_num counts its
 * comments and replies. It is the one store of videos: the media matrix's (MatrixRoutes) are kept here too.
 */
public class VideoRoutes {
    public static final Map<Integer, JsonObject> VIDEOS = new java.util.concurrent.ConcurrentHashMap<>();
    /** theme (album) id -> its video ids */
    private static final Map<Integer, JsonArray> THEMES = new HashMap<>();
    private static final Map<Integer, Set<Integer>> LIKES = new HashMap<>();
    private static final Map<Integer, JsonObject> COMMENTS = new LinkedHashMap<>();
    /** member id -> the comments that member reported or blocked, no longer listed for that member */
    private static final Map<Integer, Set<Integer>> REPORTED = new HashMap<>();
    private static int sNextCommentId = 1;
    private static ReplacementServer sServer;

    public static void register(ReplacementServer server) throws IOException {
        sServer = server;
        for (JsonElement video : ReplacementServer.data("video/videos.json").getAsJsonArray()) {
            JsonObject item = video.getAsJsonObject();
            VIDEOS.put(item.get("video_id").getAsInt(), item);
        }
        // the TV module's albums (data/tv/albums.json) are video themes: their items are videos too
        for (Map.Entry<String, JsonElement> shows : ReplacementServer.data("tv/albums.json").getAsJsonObject().entrySet()) {
            for (JsonElement album : shows.getValue().getAsJsonArray()) {
                JsonArray ids = new JsonArray();
                for (JsonElement video : album.getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject item = video.getAsJsonObject().deepCopy();
                    item.addProperty("plate_video_id", item.get("video_id").getAsInt());
                    item.addProperty("video_src", "{base}" + item.get("video_src").getAsString().substring(1));
                    item.addProperty("video_img", "{base}" + item.get("thumbnail").getAsString().substring(1));
                    item.addProperty("scan_num", 0);
                    item.addProperty("thumbs_up_num", 0);
                    VIDEOS.put(item.get("video_id").getAsInt(), item);
                    ids.add(item.get("video_id"));
                }
                THEMES.put(album.getAsJsonObject().get("id").getAsInt(), ids);
            }
        }
        for (JsonElement comment : ReplacementServer.data("video/comments.json").getAsJsonArray()) {
            JsonObject item = comment.getAsJsonObject();
            addComment(item.get("video_id").getAsInt(), item.get("pid").getAsInt(), item.get("member_id").getAsInt(),
                    item.get("member_nickname").getAsString(), item.get("comment_content").getAsString());
        }
        server.route("/api/video/getVideoDetail", VideoRoutes::detail);
        server.route("/api/video/getThemeVideos", VideoRoutes::theme);
        server.route("/api/video/incVideo", VideoRoutes::increment);
        server.route("/api/video/praise", VideoRoutes::praise);
        server.route("/api/video/getFirstVideoComment", request -> comments(request.intParam("video_id", 0), 0,
                request.intParam("login_member_id", 0), request.intParam("index", 1), request.intParam("page_size", 10)));
        server.route("/api/video/getSecondComment", request -> comments(0, request.intParam("comment_id", 0), 0,
                request.intParam("index", 1), request.intParam("page_size", 10)));
        server.route("/api/video/addComment", VideoRoutes::comment);
        server.route("/api/video/deleteComment", VideoRoutes::delete);
        server.route("/api/video/report", VideoRoutes::report);
    }

    private static synchronized Object detail(ReplacementServer.Request request) {
        JsonObject video = VIDEOS.get(request.intParam("id", 0));
        if (video == null) {
            return ReplacementServer.error(404, "video not found");
        }
        return ReplacementServer.ok(withCounts(video, request.intParam("user_id", 0)));
    }

    private static synchronized Object theme(ReplacementServer.Request request) {
        JsonArray ids = THEMES.get(request.intParam("theme_id", 0));
        if (ids == null) {
            return ReplacementServer.error(404, "theme not found");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            list.add(withCounts(VIDEOS.get(id.getAsInt()), 0));
        }
        return ReplacementServer.ok(list);
    }

    static synchronized JsonObject withCounts(JsonObject video, int memberId) {
        // "{base}" in a video's addresses becomes the server's base URL
        JsonObject item = JsonParser.parseString(video.toString().replace("{base}", sServer.baseUrl())).getAsJsonObject();
        int id = item.get("video_id").getAsInt();
        Set<Integer> likes = LIKES.getOrDefault(id, new HashSet<>());
        item.addProperty("thumbs_up_num", item.get("thumbs_up_num").getAsInt() + likes.size());
        item.addProperty("is_praise", likes.contains(memberId) ? 1 : 0);
        item.addProperty("comment_num", COMMENTS.values().stream().filter(c -> c.get("video_id").getAsInt() == id).count());
        return item;
    }

    private static synchronized Object increment(ReplacementServer.Request request) {
        JsonObject video = VIDEOS.get(request.intParam("video_id", 0));
        String field = request.param("field", "");
        if (video == null || !video.has(field)) {
            return ReplacementServer.error(400, "no such video or field");
        }
        video.addProperty(field, video.get(field).getAsInt() + 1);
        return ReplacementServer.ok(video.get(field));
    }

    private static synchronized Object praise(ReplacementServer.Request request) {
        int videoId = request.intParam("video_id", 0);
        int memberId = request.intParam("member_id", 0);
        if (!VIDEOS.containsKey(videoId) || memberId == 0) {
            return ReplacementServer.error(400, "no such video or member");
        }
        Set<Integer> likes = LIKES.computeIfAbsent(videoId, k -> new HashSet<>());
        if (request.intParam("type", 1) == 1) {
            likes.add(memberId);
        } else {
            likes.remove(memberId);
        }
        JsonObject data = new JsonObject();
        data.add("thumbs_up_num", withCounts(VIDEOS.get(videoId), memberId).get("thumbs_up_num"));
        return ReplacementServer.ok(data);
    }

    /** One page of a video's comments (pid 0) or of a comment's replies, newest first. */
    private static synchronized Object comments(int videoId, int pid, int memberId, int index, int pageSize) {
        Set<Integer> hidden = REPORTED.getOrDefault(memberId, new HashSet<>());
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject comment : COMMENTS.values()) {
            boolean wanted = pid == 0 ? comment.get("video_id").getAsInt() == videoId && comment.get("pid").getAsInt() == 0
                    : comment.get("pid").getAsInt() == pid;
            if (wanted && !hidden.contains(comment.get("comment_id").getAsInt())) {
                all.add(0, comment);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (index - 1) * pageSize); i < Math.min(all.size(), index * pageSize); i++) {
            JsonObject item = all.get(i).deepCopy();
            item.addProperty("child_count", children(item.get("comment_id").getAsInt()).size());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        return ReplacementServer.ok(data);
    }

    private static List<Integer> children(int commentId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject comment : COMMENTS.values()) {
            if (comment.get("pid").getAsInt() == commentId) {
                ids.add(comment.get("comment_id").getAsInt());
            }
        }
        return ids;
    }

    private static synchronized Object comment(ReplacementServer.Request request) {
        int videoId = request.intParam("video_id", 0);
        int pid = request.intParam("pid", 0);
        String content = request.param("comment_content", "");
        if (!VIDEOS.containsKey(videoId) || content.isEmpty() || (pid != 0 && !COMMENTS.containsKey(pid))) {
            return ReplacementServer.error(400, "no such video or comment, or no content");
        }
        return ReplacementServer.ok(addComment(videoId, pid, request.intParam("member_id", 0),
                request.param("member_nickname", ""), content));
    }

    private static JsonObject addComment(int videoId, int pid, int memberId, String nickname, String content) {
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", sNextCommentId++);
        comment.addProperty("video_id", videoId);
        comment.addProperty("pid", pid);
        comment.addProperty("member_id", memberId);
        comment.addProperty("member_nickname", nickname);
        comment.addProperty("comment_content", content);
        comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        COMMENTS.put(comment.get("comment_id").getAsInt(), comment);
        return comment;
    }

    /** Deletes a comment with its replies. */
    private static synchronized Object delete(ReplacementServer.Request request) {
        int commentId = request.intParam("comment_id", 0);
        if (!COMMENTS.containsKey(commentId)) {
            return ReplacementServer.error(404, "comment not found");
        }
        for (int child : children(commentId)) {
            COMMENTS.remove(child);
        }
        COMMENTS.remove(commentId);
        return ReplacementServer.ok(commentId);
    }

    private static synchronized Object report(ReplacementServer.Request request) {
        int commentId = request.intParam("comment_id", 0);
        if (!COMMENTS.containsKey(commentId)) {
            return ReplacementServer.error(404, "comment not found");
        }
        REPORTED.computeIfAbsent(request.intParam("member_id", 0), k -> new HashSet<>()).add(commentId);
        return ReplacementServer.ok(request.param("reason", ""));
    }
}
