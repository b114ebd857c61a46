package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import static server.ReplacementServer.error;
import static server.ReplacementServer.ok;

/**
 * The live platform of the live room (com.ixnevex.fc.android.elive), under /saas/ (the app config's saasDomain):
 * rooms from data/live/rooms.json, the comments written to them, online heartbeats and the co-host token. Its
 * websocket /live/ws binds each client to a room ("bind" with a client_id, answered by "bind_done") and passes
 * what a client broadcasts to the others of its room on the same channel (main, or img_txt).
 */
public class LiveRoutes {
    private static final String SAAS = "/saas/live/";
    public static final Map<Long, JsonObject> ROOMS = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private static final Map<Long, List<JsonObject>> COMMENTS = new ConcurrentHashMap<>();
    /** requestId of the online heartbeat: deviceId + roomId */
    private static final Map<String, String> REQUESTS = new ConcurrentHashMap<>();
    /** contribution sent, by the user's token */
    private static final Map<String, Integer> SEND_GXD = new ConcurrentHashMap<>();
    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong(1);

    public static void register(ReplacementServer server) throws IOException {
        for (JsonElement room : ReplacementServer.data("live/rooms.json").getAsJsonArray()) {
            ROOMS.put(room.getAsJsonObject().get("roomId").getAsLong(), room.getAsJsonObject());
        }
        server.route(SAAS + "room/details", r -> room(r, "roomId") == null ? error(404, "直播间不存在") : ok(room(r, "roomId")));
        server.route(SAAS + "room/status", r -> {
            JsonObject room = room(r, "roomId");
            return room == null ? error(404, "直播间不存在") : ok(object("status", room.get("status")));
        });
        // the plate's rooms, the window starting at the room plateLiveId and going round
        server.route(SAAS + "room/slide", r -> {
            List<JsonElement> rooms = new ArrayList<>();
            int start = 0;
            for (JsonObject room : new ArrayList<>(ROOMS.values())) {
                if (r.params.get("plateId") == null || room.get("plateId").getAsString().equals(r.params.get("plateId"))) {
                    if (room.get("roomId").getAsString().equals(r.params.get("plateLiveId"))) {
                        start = rooms.size();
                    }
                    rooms.add(room);
                }
            }
            Collections.rotate(rooms, -start);
            return ok(page(rooms, r));
        });
        server.route(SAAS + "room/recommend", r -> {
            List<JsonElement> rooms = new ArrayList<>();
            for (String id : r.param("ids", "").split(",")) {
                JsonObject room = id.trim().matches("\\d+") ? ROOMS.get(Long.parseLong(id.trim())) : null;
                if (room != null) {
                    rooms.add(room);
                }
            }
            return ok(page(rooms, r));
        });
        server.route(SAAS + "comment/list", r -> {
            List<JsonElement> comments = new ArrayList<>(comments(r.intParam("roomId", 0)));
            if (!"up".equals(r.param("sort", "up"))) {
                Collections.reverse(comments);
            }
            return ok(page(comments, r));
        });
        server.route(SAAS + "comment/add", r -> {
            String content = r.param("content", "").trim();
            if (room(r, "roomId") == null || content.isEmpty()) {
                return error(400, "评论内容不能为空");
            }
            JsonObject comment = object("id", IDS.getAndIncrement());
            comment.addProperty("roomId", r.intParam("roomId", 0));
            comment.addProperty("content", content);
            comment.addProperty("status", 1);
            comments(r.intParam("roomId", 0)).add(comment);
            return ok(comment);
        });
        server.route(SAAS + "goods/list", r -> {
            JsonObject room = room(r, "liveId");
            List<JsonElement> goods = new ArrayList<>();
            if (room != null && room.has("goods")) {
                room.getAsJsonArray("goods").forEach(goods::add);
            }
            return ok(page(goods, r));
        });
        server.route(SAAS + "online/users", r -> {
            List<JsonElement> users = new ArrayList<>();
            for (Client c : CLIENTS) {
                if (c.roomId == r.intParam("roomId", -1) && "main".equals(c.channel)) {
                    users.add(c.user);
                }
            }
            return ok(page(users, r));
        });
        server.route(SAAS + "online/requestId", r -> {
            String requestId = UUID.randomUUID().toString();
            REQUESTS.put(requestId, r.param("deviceId", "") + "/" + r.param("roomId", ""));
            return ok(object("requestId", requestId));
        });
        server.route(SAAS + "online/heart", r -> {
            if (!(r.param("deviceId", "") + "/" + r.param("roomId", "")).equals(REQUESTS.get(r.param("requestId", "")))) {
                return error(400, "requestId 无效");
            }
            SEND_GXD.put(token(r), r.intParam("sendGxd", 0));
            return ok(null);
        });
        server.route(SAAS + "user/myInfo", r -> ok(object("sendGxd", SEND_GXD.getOrDefault(token(r), 0))));
        server.route(SAAS + "rtc/token", r -> room(r, "roomId") == null ? error(404, "直播间不存在")
                : ok(UUID.randomUUID().toString().replace("-", "")));
        server.route(SAAS + "config", r -> ok(ReplacementServer.data("live/live_config.json")));
        server.route("/live/ws", r -> new MockResponse().withWebSocketUpgrade(new Client()));
    }

    private static JsonObject room(ReplacementServer.Request r, String param) {
        return ROOMS.get((long) r.intParam(param, 0));
    }

    private static List<JsonObject> comments(long roomId) {
        return COMMENTS.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>());
    }

    private static String token(ReplacementServer.Request r) {
        return r.header("token") == null ? "" : r.header("token");
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        object.add(name, value instanceof JsonElement ? (JsonElement) value : new com.google.gson.Gson().toJsonTree(value));
        return object;
    }

    /** page (from 1) of size items: {data, total} */
    private static JsonObject page(List<JsonElement> items, ReplacementServer.Request r) {
        int size = r.intParam("size", 20);
        int from = Math.min(items.size(), Math.max(0, r.intParam("page", 1) - 1) * size);
        JsonObject page = object("data", items.subList(from, Math.min(items.size(), from + size)));
        page.addProperty("total", items.size());
        return page;
    }

    /** One websocket client: bound to a room and channel; its user is named by its welcome. */
    static class Client extends WebSocketListener {
        final String id = "client" + IDS.getAndIncrement();
        WebSocket socket;
        long roomId = -1;
        String channel;
        JsonObject user = new JsonObject();

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            CLIENTS.add(this);
            webSocket.send(envelope("bind", null));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8)).getAsJsonObject();
            String type = message.get("type").getAsString();
            if ("bind".equals(type)) {
                roomId = message.get("room_id").getAsLong();
                channel = message.has("channel") ? message.get("channel").getAsString() : "main";
                user.add("userId", message.get("member_id"));
                webSocket.send(envelope("bind_done", null));
            } else if ("unit_broadcast".equals(type) && roomId >= 0) {
                String data = message.get("data").getAsString();
                if ("main".equals(channel)) {
                    noteUser(data);
                }
                for (Client c : CLIENTS) {
                    if (c != this && c.roomId == roomId && channel.equals(c.channel)) {
                        c.socket.send(envelope("unit_broadcast", data));
                    }
                }
            }
        }

        /** a welcome names this client's user in the online list; a leave takes it off */
        private void noteUser(String data) {
            try {
                JsonObject message = JsonParser.parseString(URLDecoder.decode(data, "UTF-8")).getAsJsonObject();
                String type = message.has("type") ? message.get("type").getAsString() : "";
                if ("welcome".equals(type)) {
                    for (String key : Arrays.asList("userId", "userName", "userHead")) {
                        user.add(key, message.get(key));
                    }
                } else if ("leave".equals(type)) {
                    CLIENTS.remove(this);
                }
            } catch (Exception ignored) {
                // not JSON: passed on as it is
            }
        }

        private String envelope(String type, String data) {
            JsonObject message = object("type", type);
            message.addProperty("client_id", id);
            if (data != null) {
                message.addProperty("data", data);
            }
            return message.toString();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            CLIENTS.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            CLIENTS.remove(this);
        }
    }
}
