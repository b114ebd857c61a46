// Stand-in for the AWS SDK for Android's S3 client (com.amazonaws), which the served jar doesn't match
// (see README, "Stand-ins"): only the members that the app calls.
package com.amazonaws.services.s3;

import android.util.Base64;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts objects path-style (endpoint/bucket/key) over OkHttp, signed with the access key in the
 * "AWS key:signature" form (HMAC-SHA1 of the method, Content-MD5, Content-Type, date, x-amz-acl and path).
 */
public class AmazonS3Client implements AmazonS3 {
    private static final String CONTENT_TYPE = "application/octet-stream";
    private final PropertiesCredentials credentials;
    private final OkHttpClient client;
    private String endpoint;
    private S3ClientOptions clientOptions = new S3ClientOptions();

    public AmazonS3Client(PropertiesCredentials credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS).build();
    }

    @Override
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        this.clientOptions = clientOptions;
    }

    @Override
    public void putObject(PutObjectRequest request) {
        // Unlike the SDK's putObject, which throws on a failed request and returns a result, this
        // stub catches every error and reports the outcome only through the listener's event code.
        int eventCode = ProgressEvent.FAILED_EVENT_CODE;
        try {
            String path = "/" + request.getBucketName() + "/" + request.getKey();
            String md5 = clientOptions.isPayloadSigningEnabled() ? Base64.encodeToString(MessageDigest.getInstance("MD5")
                    .digest(Files.readAllBytes(request.getFile().toPath())), Base64.NO_WRAP) : "";
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            Request.Builder builder = new Request.Builder().url(endpoint + path).header("Date", date)
                    .put(RequestBody.create(MediaType.parse(CONTENT_TYPE), request.getFile()));
            String amzHeaders = "";
            if (request.getCannedAcl() != null) {
                builder.header("x-amz-acl", request.getCannedAcl().toString());
                amzHeaders = "x-amz-acl:" + request.getCannedAcl() + "\n";
            }
            if (!md5.isEmpty()) {
                builder.header("Content-MD5", md5);
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getAWSSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String stringToSign = "PUT\n" + md5 + "\n" + CONTENT_TYPE + "\n" + date + "\n" + amzHeaders + path;
            builder.header("Authorization", "AWS " + credentials.getAWSAccessKeyId() + ":"
                    + Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            try (Response response = client.newCall(builder.build()).execute()) {
                if (response.isSuccessful()) {
                    eventCode = ProgressEvent.COMPLETED_EVENT_CODE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener hears this one final event only, whereas the SDK also reports the
        // transfer's start and its byte-count progress.
        if (request.getGeneralProgressListener() != null) {
            request.getGeneralProgressListener().progressChanged(new ProgressEvent(eventCode));
        }
    }

    @Override
    public URL getUrl(String bucketName, String key) {
        try {
            // Always path-style in this stub; the SDK can instead give a virtual-hosted URL with
            // the bucket in the host name.
            return new URL(endpoint + "/" + bucketName + "/" + key);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
