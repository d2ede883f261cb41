/*
 * Uploads local files to an Alibaba Cloud OSS bucket through the OSS Android SDK. init must run
 * first with a config whose status code is 200: it stores the bucket, builds the client with
 * timeout and retry limits, and points the credential provider at an STS URL on the app's own
 * server. upload then names the remote object from the current user id and the time, attaches
 * server callback settings and a field variable, and starts an asynchronous put. The put's
 * progress and failure are reported to an UploadProgressListener. Until init succeeds, upload
 * returns without doing anything.
 */
package com.app.controller.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.controller.ControllerFacade;
import com.app.download.FileNameUtil;
import com.app.model.RuntimeData;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.bean.OssUploadConfig;

import java.util.HashMap;

public class OssUploader {
    /**
     * 上传回调接口
     */
    public interface UploadProgressListener {
        /**
         * 上传进度更新动作
         *
         * @param progress 上传进度（百分比）
         */
        void onProgress2(int progress);

        /**
         * 上传失败动作
         */
        void onFailed();

    }

    /**
     * Created on the first getInstance call, without any lock.
     */
    private static OssUploader instance = null;
    private boolean initialized = false;
    /**
     * Stays null until init receives a 200 config; upload tests it and returns quietly while it is
     * null.
     */
    private OSS oss = null;
    /**
     * Bucket name from the last successful init; it is empty before that.
     */
    private String bucket = "";

    public static OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader();
        }
        return instance;
    }


    public void init(Context context, OssConfigP ossConfigP) {
        // Any status other than 200 leaves the bucket and client unchanged, so an earlier
        // successful init stays in effect.
        if (ossConfigP.getStatusCode() != 200) {
            return;
        }

        bucket = ossConfigP.getBucket();

        // The timeouts below are in milliseconds: 30 000 to connect and 15 000 for socket reads.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时

        conf.setSocketTimeout(15 * 1000); // socket超时

        conf.setMaxConcurrentRequest(5); // 最大并发请求数

        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        String getStsValueUrl = RuntimeData.getInstance().getURL("/ali_yun/sts_oss_config");

        // Joins the common query fields with & when the URL already has a query string and with ?
        // otherwise, e.g. ".../sts_oss_config?a=1" gets "&" plus the fields.
        if (getStsValueUrl.contains("?")) {
            getStsValueUrl += "&" + RuntimeData.getInstance().getCommonFieldString();
        } else {
            getStsValueUrl += "?" + RuntimeData.getInstance().getCommonFieldString();
        }

        // The SDK requests temporary STS credentials from this URL itself rather than taking keys
        // from the app.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(getStsValueUrl);

        // The application context is passed so the client does not keep a reference to the calling
        // component.
        oss = new OSSClient(context.getApplicationContext(), ossConfigP.getEndpoint(), credentialProvider, conf);
    }

    public void upload(final String field, final String path, final OssUploadConfig ossUploadConfig, final UploadProgressListener progressListener) {
        if (oss == null) {
            return;
        }
        // The extension keeps its dot, e.g. "/sdcard/a.jpg" gives ".jpg"; with no dot, lastIndexOf
        // returns -1 and substring throws.
        String ext = path.substring(path.lastIndexOf("."),  path.length());
        // 构造上传请求
        String uid = "" + ControllerFacade.getFansController().getCurrentUser().getId();
        String newFileName = FileNameUtil.generateName(uid + System.currentTimeMillis());
        // The key joins the folder path, the generated name and the extension with no separator,
        // so any slash has to come from getFilePath.
        String object = ossUploadConfig.getFilePath() + newFileName + ext;



        PutObjectRequest put = new PutObjectRequest(bucket, object, path);
        // These entries make OSS call the server's callbackUrl after the upload, using the given
        // body template and content type.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", ossUploadConfig.getCallbackUrl());
                put("callbackBodyType", ossUploadConfig.getCallbackBodyType());
                put("callbackBody", ossUploadConfig.getCallbackBody());
            }
        });
        put.setCallbackVars(new HashMap<String, String>() {
            {
                // The x: prefix marks a custom callback variable, so the caller's field value
                // reaches the server callback under the key x:filed.
                put("x:filed", field); // 自定义变量
            }
        });

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25; multiplying before
                // dividing keeps the result from truncating to 0.
                progressListener.onProgress2((int)((currentSize * 100) / totalSize));
            }
        });

        // Success is only logged here; a failure is logged and passed to the listener's onFailed.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The listener is told before any logging and gets no detail about the cause.
                progressListener.onFailed();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}
