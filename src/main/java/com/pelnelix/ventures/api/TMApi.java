/*
 * Sends JSON POSTs to the current base URL and hands the raw reply text to an RxStringCallback on
 * the main thread, tagged with the path. post can first wrap the body in an encrypted envelope. It
 * then goes through service(), which builds the Retrofit service lazily and rebuilds it whenever
 * TMServerConfig.BASE_URL differs from the URL it was built with.
 */
package com.pelnelix.ventures.api;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.encrypt.Encrypt;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 向 TMServerConfig.BASE_URL 发 JSON 请求. 请求头带 tmencrypt=1 时正文加密为 {"tm_encrypt_data": ...}
 */
public class TMApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Service sService;
    private static String sBaseUrl;

    interface Service {
        @POST
        Observable<ResponseBody> post(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    private static synchronized Service service() {
        // Synchronized, so concurrent callers build at most one service per base URL; a BASE_URL
        // changed at runtime takes effect on the next post.
        if (sService == null || !TMServerConfig.BASE_URL.equals(sBaseUrl)) {
            sBaseUrl = TMServerConfig.BASE_URL;
            sService = new Retrofit.Builder().baseUrl(sBaseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service.class);
        }
        return sService;
    }

    /**
     * @param path 相对 BASE_URL 的路径, 也是回调的 tag
     */
    public static void post(final String path, Map<String, String> headers, String json, final RxStringCallback callback) {
        // headers must be non-null. Only the exact value "1" turns on encryption, which takes the
        // tmtimestamp and tmrandomnum headers as inputs.
        if ("1".equals(headers.get("tmencrypt"))) {
            JsonObject body = new JsonObject();
            body.addProperty("tm_encrypt_data", Encrypt.encrypt(json, headers.get("tmtimestamp"), headers.get("tmrandomnum")));
            json = body.toString();
        }
        // The subscription is not returned, so the caller cannot cancel it, and onCancel is never
        // called from here.
        service().post(path, headers, RequestBody.create(JSON, json))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> callback.onNext(path, s), throwable -> callback.onError(path, throwable));
    }
}
