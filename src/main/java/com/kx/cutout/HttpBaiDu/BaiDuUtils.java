/*
 * Cuts the person out of an image. cutout reads the image on a new worker thread, fetches an
 * access token, posts the image as Base64 with that token, and decodes the returned Base64 PNG
 * into a bitmap for the listener. call turns the service's error bodies into exceptions, so the
 * single catch in cutout reports every failure.
 */
package com.kx.cutout.HttpBaiDu;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.kx.cutout.entity.PortraitEntity;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseHttpListener;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/**
 * Portrait segmentation through Baidu AI's body_seg. The service address and the app's API key and
 * secret are the system properties baidu.api, baidu.key and baidu.secret.
 */
public class BaiDuUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Runs on a worker thread: l.success gets a PortraitEntity whose bitmap is the foreground
     * (transparent outside the person), l.error the failure's message.
     */
    public static void cutout(String path, BaseHttpListener l) {
        // Both listener callbacks run on this worker thread, not the main thread, so a listener
        // that touches views must post back itself.
        new Thread(() -> {
            try {
                byte[] image;
                try (InputStream in = path.startsWith("content://")
                        ? MyApplication.context.getContentResolver().openInputStream(Uri.parse(path))
                        : new FileInputStream(path)) {
                    image = Okio.buffer(Okio.source(in)).readByteArray();
                }
                HttpUrl api = HttpUrl.get(System.getProperty("baidu.api", "https://aip.baidubce.com/"));
                // resolve works relative to the base: a base ending in / gets the path appended,
                // while a base path without a trailing slash loses its last segment.
                HttpUrl tokenUrl = api.resolve("oauth/2.0/token").newBuilder()
                        .addQueryParameter("grant_type", "client_credentials")
                        .addQueryParameter("client_id", System.getProperty("baidu.key", ""))
                        .addQueryParameter("client_secret", System.getProperty("baidu.secret", "")).build();
                // A new token is fetched on every cutout, so each image costs two requests.
                String token = call(new Request.Builder().url(tokenUrl)
                        .post(new FormBody.Builder().build()).build()).getString("access_token");
                HttpUrl segUrl = api.resolve("rest/2.0/image-classify/v1/body_seg").newBuilder()
                        .addQueryParameter("access_token", token).build();
                FormBody body = new FormBody.Builder()
                        .add("image", Base64.encodeToString(image, Base64.NO_WRAP))
                        .add("type", "foreground").build();
                // A missing foreground field gives an empty string. That decodes to an empty byte
                // array and then a null bitmap, which the check below turns into an error.
                byte[] png = Base64.decode(call(new Request.Builder().url(segUrl).post(body).build())
                        .optString("foreground"), Base64.DEFAULT);
                PortraitEntity entity = new PortraitEntity();
                entity.bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                if (entity.bitmap == null) throw new IOException("人像分割失败");
                l.success(entity);
            } catch (Exception e) {
                // Every exception ends here, including JSON, I/O and malformed base URLs; a null
                // message falls back to the fixed failure text.
                l.error(e.getMessage() == null ? "人像分割失败" : e.getMessage());
            }
        }).start();
    }

    // The service's errors come as {error_code, error_msg} or, from the token endpoint,
    // {error, error_description}.
    private static JSONObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // optInt yields 0 when error_code is absent, so only a body carrying a non-zero code
            // counts as a failure.
            if (json.optInt("error_code") != 0) throw new IOException(json.optString("error_msg"));
            if (json.has("error")) throw new IOException(json.optString("error_description", json.optString("error")));
            return json;
        }
    }
}
