/*
 * Sends form POSTs asynchronously through one shared OkHttp client, reads the JSON reply into
 * code, msg and data, and passes them to answer on the main thread through a Handler. answer calls
 * the callback's success only for code "200". A network failure, an unreadable reply, any other
 * code, or a JSONException thrown from success all end in failure, and the message is toasted when
 * showError is set.
 */
package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form POSTs to the server with the stored token in the "token" header. The reply is JSON
 * {code, msg, data}; code "200" is success. Callbacks arrive on the UI thread.
 */
public class OkhttpManager {
    private static final String SUCCESS = "200";
    private static OkhttpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance lazily; synchronized so two threads can't each create one.
     */
    public static synchronized OkhttpManager getInstance() {
        if (instance == null) instance = new OkhttpManager();
        return instance;
    }

    public void post(String url, RequestBody body, BaseCallbackString callback) {
        post(url, body, true, callback);
    }

    // showError: whether a failure's message is toasted.
    public void post(String url, RequestBody body, boolean showError, BaseCallbackString callback) {
        // The token header is read on each call, so a token saved at sign-in applies to the next
        // request.
        Request request = new Request.Builder().url(url).header("token", SPUtils.getToken()).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> answer(showError, callback, "-1", "网络连接失败", null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // These defaults stand when the body can't be read or parsed, so such a reply
                // reaches answer as code -1; a reply lacking "code" gets "" from optString and
                // fails too.
                String code = "-1", msg = "数据解析失败", data = null;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    code = json.optString("code");
                    msg = json.optString("msg");
                    data = json.optString("data");
                } catch (IOException | JSONException e) {
                    // answered as a parse failure
                } finally {
                    response.close();
                }
                // Copied into effectively final locals so the lambda can capture them.
                String c = code, m = msg, d = data;
                handler.post(() -> answer(showError, callback, c, m, d));
            }
        });
    }

    private static void answer(boolean showError, BaseCallbackString callback, String code, String msg, String data) {
        if (SUCCESS.equals(code)) {
            try {
                callback.success(data);
                return;
            } catch (JSONException e) {
                code = "-1";
                msg = "数据解析失败";
            }
        }
        if (showError) Toaster.toast(msg);
        callback.failure(code, msg);
    }
}
