/*
 * Wraps one S3 client and a thread pool so each uploadFile call runs an OosAsyTask off the
 * caller's thread. The constructor reads the endpoint, bucket and keys from OssConfig, builds the
 * pool and then the client. initOss returns null if building fails, and uploadFile then fails at
 * once through the listener.
 */
package com.pelnelix.ventures.devkit.oos;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OosUploader {
    private OssConfig ossConfig;
    private AmazonS3 mService;
    /**
     * Four core threads and nine at most, with extra threads ending after one idle second. The
     * SynchronousQueue holds no backlog, so while nine uploads run, DiscardPolicy drops a tenth
     * and its listener is never called. The same drop applies after onCancel.
     */
    private ThreadPoolExecutor poolExecutor;

    public OosUploader(OssConfig ossConfig) {
        this.ossConfig = ossConfig;
        String OOS_ENDPOINT = ossConfig.ecloudEndpoint;
        String OOS_BUCKET_NAME = ossConfig.ecloudBucket;
        String OOS_ACCESS_KEY_ID = ossConfig.ecloudAccessKeyId;
        String OOS_SECRET_ACCESS_KEY = ossConfig.ecloudSecretAccessKey;
        //创建线程池
        poolExecutor = new ThreadPoolExecutor(4, 9,1L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new OosThreadFactory("oos"), new ThreadPoolExecutor.DiscardPolicy() );
        mService = initOss(OOS_ACCESS_KEY_ID, OOS_SECRET_ACCESS_KEY, OOS_ENDPOINT, OOS_BUCKET_NAME);

    }


    private AmazonS3 initOss(String accessKey, String secretKey,
                                     String endpoint, String bucket) {

        AmazonS3 s3 = null;
        try {
            ClientConfiguration configuration = new ClientConfiguration();
            // Both timeouts are in milliseconds, so connecting and each socket read wait up to 30
            // seconds.
            configuration.setConnectionTimeout(30000);
            configuration.setSocketTimeout(30 * 1000);

            S3ClientOptions s3ClientOptions = new S3ClientOptions();
            // This is a JVM-wide system property, not a setting of this client, so once set it
            // holds for the whole process.
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
            s3ClientOptions.setPayloadSigningEnabled(false);

            s3 = new AmazonS3Client(new PropertiesCredentials(accessKey, secretKey), configuration);
            s3.setEndpoint(endpoint);
            s3.setS3ClientOptions(s3ClientOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s3;
    }


    public void uploadFile(String fileName, String docPath, OnAsyncUpLoadListener listener) {
        // Without a client (its construction failed) the upload fails at once.
        if (mService == null) {
            listener.onFailure(new Exception("上传失败"));
            return;
        }
        OosAsyTask task = new OosAsyTask(fileName, docPath, mService, ossConfig, listener);
        if (poolExecutor != null) {
            poolExecutor.execute(task);
        }
    }

    /**
     * shutdown lets running uploads finish but turns away new ones, and the pool is never rebuilt,
     * so this instance can't upload again.
     */
    public void onCancel() {
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
    }
}
