package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The TV and radio endpoints of the replacement server (com.ixnevex.tvlive2): station lists, the day's programme
 * sheets computed from each station's schedule (start times, the programme on air, replays of what has ended),
 * the station's albums, and the pages, streams and images that the content points at. Content: data/tv/.
 */
public class TvRoutes {
    private static final int STATION_PAGE_SIZE = 20;
    private static final int PROGRAM_PAGE_SIZE = 10;

    public static void register(ReplacementServer server) {
        server.route("/api/tv/getTvList", request -> stations(request, "tv"));
        server.route("/api/radio/getRadioList", request -> stations(request, "radio"));
        server.route("/api/tv/getTvProgramList", request -> programs(request, "tv"));
        server.route("/api/radio/getRadioProgramList", request -> programs(request, "radio"));
        server.route("/api/tv/getShowList", request -> {
            JsonElement albums = ReplacementServer.data("tv/albums.json").getAsJsonObject()
                    .get(request.param("show_type", "tv") + "_" + request.intParam("show_id", 0));
            return ReplacementServer.ok(albums == null ? new JsonArray() : absolute(albums, request));
        });
        server.route("/tv/room", request -> html(request.param("show_id", "") + " 直播互动 " + request.param("username", "")));
        server.route("/tv/share", request -> html("分享 " + request.raw.getRequestUrl().query()));
        server.route("/tv/media/*", request -> "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + request.path + ".ts\n");
        server.route("/tv/img/*", request -> ReplacementServer.file(
                new File(ReplacementServer.DATA, "tv/img/" + new File(request.path).getName()), "image/png"));
    }

    /** One page of the stations whose name holds the keyword, each with the programme on air now. */
    private static Object stations(ReplacementServer.Request request, String kind) throws Exception {
        JsonArray all = ReplacementServer.data("tv/" + kind + "_list.json").getAsJsonArray();
        String keyword = request.param("keyword", "");
        JsonArray matching = new JsonArray();
        for (JsonElement e : all) {
            JsonObject station = e.getAsJsonObject();
            if (station.get(kind + "_name").getAsString().contains(keyword)) {
                JsonArray today = day(kind, station.get(kind + "_id").getAsInt(), LocalDate.now(), request);
                for (JsonElement program : today) {
                    long start = program.getAsJsonObject().get("start_time").getAsLong();
                    if (start <= System.currentTimeMillis() / 1000) {
                        station.addProperty("now_" + kind + "_program_name", program.getAsJsonObject().get(kind + "_program_name").getAsString());
                    }
                }
                matching.add(absolute(station, request));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", page(matching, request.intParam("page", 1), STATION_PAGE_SIZE));
        return ReplacementServer.ok(data);
    }

    /** One page of a station's programmes on the asked day (yyyy-MM-dd, today when empty). */
    private static Object programs(ReplacementServer.Request request, String kind) throws Exception {
        String date = request.param("date", "");
        LocalDate day = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
        JsonObject data = new JsonObject();
        data.add("list", page(day(kind, request.intParam(kind + "_id", 0), day, request), request.intParam("page", 1), PROGRAM_PAGE_SIZE));
        return ReplacementServer.ok(data);
    }

    /** The station's schedule laid on one day: start in seconds, an id per start, a replay once it has ended. */
    private static JsonArray day(String kind, int stationId, LocalDate day, ReplacementServer.Request request) throws Exception {
        JsonElement schedule = ReplacementServer.data("tv/schedules.json").getAsJsonObject().get(kind + "_" + stationId);
        JsonArray list = new JsonArray();
        if (schedule == null) {
            return list;
        }
        JsonArray slots = schedule.getAsJsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < slots.size(); i++) {
            long start = seconds(day, slots.get(i).getAsJsonArray().get(0).getAsString());
            long end = i + 1 < slots.size() ? seconds(day, slots.get(i + 1).getAsJsonArray().get(0).getAsString())
                    : day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            JsonObject program = new JsonObject();
            program.addProperty("start_time", String.valueOf(start));
            program.addProperty(kind + "_program_name", slots.get(i).getAsJsonArray().get(1).getAsString());
            program.addProperty(kind + "_program_id", start / 60);
            program.addProperty(kind + "_id", stationId);
            program.addProperty("replay_url", end <= now ? base(request) + "tv/media/" + kind + stationId + "/" + start + ".m3u8" : "");
            list.add(program);
        }
        return list;
    }

    private static long seconds(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    /** Addresses in the content are paths on this server; they are given with its host. */
    private static JsonElement absolute(JsonElement element, ReplacementServer.Request request) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                absolute(e, request);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
                    e.setValue(new JsonPrimitive(base(request) + value.getAsString().substring(1)));
                } else {
                    absolute(value, request);
                }
            }
        }
        return element;
    }

    private static String base(ReplacementServer.Request request) {
        return request.raw.getRequestUrl().newBuilder("/").build().toString();
    }

    private static MockResponse html(String text) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>" + text + "</h3></body></html>");
    }
}
