package com.norrovex.game.core;

import android.os.Handler;
import android.os.Looper;

import com.norrovex.game.core.callback.UploadCallback;
import com.norrovex.game.core.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求: runs each request off the main thread and answers its callback on the main thread.
 */
public class NetClient {

    /**
     * One worker thread, so uploads run one after another in the order they were called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Every callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the data in QiNiu's Base64 upload form: {@code POST <url>/putb64/-1} with the header
     * {@code Authorization: UpToken <token>} and the Base64 text as the body.
     *
     * @param url   上传地址
     * @param token 上传凭证
     * @param data  文件内容 (Base64)
     */
    public void uploadQiNiu(String url, String token, String data, UploadCallback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url + "/putb64/-1").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", "UpToken " + token);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = connection.getOutputStream();
                // The data is already Base64 text and is sent as its UTF-8 bytes; nothing is
                // encoded here.
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.close();
                // Sends the request and blocks until the status arrives.
                int code = connection.getResponseCode();
                // Any 2xx status counts as success.
                if (code >= 200 && code < 300) {
                    String body = read(connection.getInputStream());
                    mainHandler.post(() -> callback.onSuccess(body));
                } else {
                    // The error stream may be null; the message then falls back to the status
                    // line.
                    String msg = errorMessage(read(connection.getErrorStream()), connection.getResponseMessage());
                    mainHandler.post(() -> callback.onFail(code, msg));
                }
            } catch (IOException e) {
                // A failure with no HTTP answer is reported as -1. The msg may be null.
                mainHandler.post(() -> callback.onFail(-1, e.getMessage()));
            } finally {
                if (connection != null) {
                    // Runs on every path, after the callback is posted but possibly before it
                    // runs.
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * The server's "error" field where it answers JSON, else its body or the status line.
     */
    private static String errorMessage(String body, String statusMessage) {
        if (body == null || body.isEmpty()) {
            return statusMessage;
        }
        try {
            // A JSON body without "error" comes back whole. {"error":"bad token"} gives "bad
            // token".
            return new JSONObject(body).optString("error", body);
        } catch (JSONException e) {
            return body;
        }
    }

    /**
     * Returns null for a missing stream, which errorMessage treats like an empty body.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8; the stream is closed on every path.
            return out.toString("UTF-8");
        } finally {
            CloseUtils.closeIO(in);
        }
    }
}
