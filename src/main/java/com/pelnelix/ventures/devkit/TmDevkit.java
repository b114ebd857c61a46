package com.pelnelix.ventures.devkit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The kit's settings: which cloud storage the uploaders use and its buckets, endpoints and keys, filled
 * from the app config that the server returns ({"code","msg","data":{"config_id","config_json":{...}}}).
 * Every getter answers null until the config has arrived. The config is also kept as the host's base
 * config (TMSharedPUtil), whose site_code, plateIds and such the screens read.
 */
public class TmDevkit {
    private static final TmDevkit sInstance = new TmDevkit();
    private static final OkHttpClient sClient = new OkHttpClient();
    private volatile AppConfig.Config mConfig = new AppConfig.Config();

    /**
     * Fetches the app config on a background thread; the getters read it once it has arrived.
     */
    public static void init(Context context) {
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + "api/app/getAppConfig?type=1").build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TmDevkit", "getAppConfig", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
                    AppConfig appConfig = new Gson().fromJson(data, AppConfig.class);
                    if (appConfig != null && appConfig.configJson != null) {
                        sInstance.mConfig = appConfig.configJson;
                        TMSharedPUtil.saveTMBaseConfig(context, data.get("config_json").toString());
                    }
                } catch (RuntimeException e) {
                    Log.e("TmDevkit", "getAppConfig", e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static TmDevkit getInstance() {
        return sInstance;
    }

    public String getCloudCompany() {
        return mConfig.cloudCompany;
    }

    public String getOssBucketName() {
        return mConfig.bucket;
    }

    public String getOssEndpoint() {
        return mConfig.endpoint;
    }

    /** The app config names no STS server, so OSS uploads go without a security token. */
    public String getOssStsServerUrl() {
        return null;
    }

    public String getOosAccesskey() {
        return mConfig.ecloudAccessKeyId;
    }

    public String getOosBucket() {
        return mConfig.ecloudBucket;
    }

    public String getOosDomain() {
        return mConfig.ecloudDomain;
    }

    public String getOosEndPoint() {
        return mConfig.ecloudEndpoint;
    }

    public String getOosSecretAccesskey() {
        return mConfig.ecloudSecretAccessKey;
    }

    public String getObsAccesskey() {
        return mConfig.huaweiObsAccessKeyId;
    }

    public String getObsBucket() {
        return mConfig.huaweiObsBucket;
    }

    public String getObsSecretAccesskey() {
        return mConfig.huaweiObsSecretAccessKey;
    }

    public String getObsEndPoint() {
        return mConfig.huaweiObsServer;
    }
}
