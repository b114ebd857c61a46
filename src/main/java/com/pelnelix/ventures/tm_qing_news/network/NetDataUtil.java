/*
 * Turns a failed request's Throwable into an error code and a message to show the user. Both
 * public methods first look for a JSON object in an HttpException's error body through errorBody.
 * If it has no matching key, they fall back to the HTTP status or to a fixed text. errorBody reads
 * a clone of the buffered body, so calling both methods on the same exception sees the same body.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;

/**
 * 接口失败时的错误码与提示. 服务器以 HTTP 错误返回 {"code":..,"msg":..}; 500 表示需要授权码
 */
public class NetDataUtil {

    /**
     * Prefers the body's "code" value. Otherwise it uses the HTTP status, so a 404 with a non-JSON
     * body gives 404. Any non-HTTP failure, such as a timeout, gives -1.
     */
    public static int getErrorCode(Throwable e) {
        JsonObject body = errorBody(e);
        if (body != null && body.has("code")) {
            return body.get("code").getAsInt();
        }
        return e instanceof HttpException ? ((HttpException) e).code() : -1;
    }

    public static String getMessage(Throwable e) {
        JsonObject body = errorBody(e);
        if (body != null && body.has("msg")) {
            return body.get("msg").getAsString();
        }
        // An HttpException whose body has no "msg" gets the generic server text. Every other
        // throwable gets the network-retry text.
        return e instanceof HttpException ? "服务器错误" : "网络错误，请稍后重试";
    }

    private static JsonObject errorBody(Throwable e) {
        if (!(e instanceof HttpException)) {
            return null;
        }
        HttpException http = (HttpException) e;
        try {
            if (http.response() == null || http.response().errorBody() == null) {
                return null;
            }
            // read a copy of the buffered body, so that a second call finds it again
            okio.BufferedSource source = http.response().errorBody().source();
            // Asks okio to load the whole body into the source's buffer. The boolean result is
            // ignored because a body shorter than the request just ends the stream.
            source.request(Long.MAX_VALUE);
            String text = source.buffer().clone().readUtf8();
            // A body that is valid JSON but not an object makes getAsJsonObject throw, and the
            // catch below turns that into null.
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception ex) {
            // Any read or parse failure yields null, so both public methods fall back instead of
            // throwing from here.
            return null;
        }
    }
}
