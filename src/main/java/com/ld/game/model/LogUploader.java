/*
 * Uploads a log file as a multipart form POST to the host and credentials in an UploadAuthDto, and
 * reports the outcome to an LDQueryCallback. uploadLog first checks the file and each auth field.
 * On the first failure it hands an LDException to the callback through LDUtil.runMain and sends
 * nothing. Otherwise it builds the form and enqueues it on the shared static client; on HTTP
 * success it reports uploadAuth.fileUrl, not anything read from the response.
 */
package com.ld.game.model;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.ld.game.core.bean.UploadAuthDto;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class LogUploader {

    private static final MediaType textType = MediaType.get("text/plain");
    private static final MediaType zipType = MediaType.get("application/zip");

    /**
     * One client is shared by every upload. Connect, read and write each time out after 60
     * seconds, and failed connections are retried.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Returns at once. The callback gets either (fileUrl, null) or (null, error), and a null
     * callback drops the result.
     */
    public static void uploadLog(File logFile,
                                 UploadAuthDto uploadAuth,
                                 LDQueryCallback<String> callback) {
        LDException error = null;
        // Checks run in order and only the first failure is reported, so a missing file with a
        // null auth reports the file message. An existing file of zero length also fails here.
        if (logFile == null || !logFile.exists() || !logFile.isFile() || logFile.length() <= 0) {
            error = new LDException("logFile does not exist or is empty");
        } else if (uploadAuth == null) {
            error = new LDException("upload auth is null");
        } else if (TextUtils.isEmpty(uploadAuth.host)) {
            error = new LDException("upload auth host is empty");
        } else if (TextUtils.isEmpty(uploadAuth.filePath)) {
            error = new LDException("upload auth filePath is empty");
        } else if (TextUtils.isEmpty(uploadAuth.policy)) {
            error = new LDException("upload auth policy is empty");
        } else if (TextUtils.isEmpty(uploadAuth.accessKeyId)) {
            error = new LDException("upload auth accessKeyId is empty");
        } else if (TextUtils.isEmpty(uploadAuth.signature)) {
            error = new LDException("upload auth signature is empty");
        } else if (TextUtils.isEmpty(uploadAuth.fileUrl)) {
            error = new LDException("upload auth fileUrl is empty");
        }
        if (error != null) {
            LDException finalError = error;
            LDUtil.runMain(() -> {
                if (callback != null) {
                    callback.done(null, finalError);
                }
                return null;
            });
            // Returning here keeps a request from being built after an error was reported.
            return;
        }

        boolean isZip = logFile != null
                && logFile.getName() != null
                && logFile.getName().toLowerCase().endsWith(".zip");
        // For example, logs.ZIP is sent as application/zip, while app.log, or a name with no
        // extension, is sent as text/plain.
        MediaType fileType = isZip ? zipType : textType;
        RequestBody fileBody = RequestBody.create(fileType, logFile);
        // The object key comes from filePath. Field names, including the capitalised AccessKeyId,
        // are sent exactly as written, ahead of the file part.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", uploadAuth.filePath)
                .addFormDataPart("policy", uploadAuth.policy)
                .addFormDataPart("AccessKeyId", uploadAuth.accessKeyId)
                .addFormDataPart("signature", uploadAuth.signature)
                .addFormDataPart("file", logFile.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(uploadAuth.host)
                .post(body)
                .build();
        // OkHttp runs these callbacks on its own threads, so each result is passed through
        // LDUtil.runMain before it reaches the caller.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers transport errors such as timeouts; HTTP error statuses arrive in
                // onResponse instead.
                LDLog.e("LDObsUploader -> upload log failed: " + e);
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(null, new LDException("upload log failed", e));
                    }
                    return null;
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any 2xx status counts as success. The body is never read, and the URL
                    // reported is the one the auth object supplied in advance.
                    if (response.isSuccessful()) {
                        LDUtil.runMain(() -> {
                            if (callback != null) {
                                callback.done(uploadAuth.fileUrl, null);
                            }
                            return null;
                        });
                    } else {
                        LDUtil.runMain(() -> {
                            if (callback != null) {
                                // A 403 status, for instance, gives the message "upload log
                                // failed: http 403".
                                callback.done(null, new LDException("upload log failed: http " + response.code()));
                            }
                            return null;
                        });
                    }
                } finally {
                    // Closed in finally on both branches, so the connection is released even
                    // though the body is unused.
                    response.close();
                }
            }
        });
    }
}
