/*
 * Static wrappers that post to the upload and config endpoints in Url through the shared
 * OkhttpManager. upImage sends the image field and only logs the outcome. isOk passes success to
 * its listener as an empty string and failure as the error message.
 */
package com.kx.cutout.http.response;

import com.kx.cutout.http.Url;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.MyLog;

import org.json.JSONException;

public class HttpData {

    public static void upImage(String url) {
        HttpBody body = new HttpBody();
        body.add("image", url);
        OkhttpManager.getInstance().post(Url.upload, body.build(), false, new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                MyLog.i("上传成功图片  " + data);
            }

            @Override
            public void failure(String code, String msg) {
                MyLog.e("上传图片失败  ");
            }
        });
    }

    public static void isOk(BaseHttpListener listener) {
        OkhttpManager.getInstance().post(Url.isOk, new HttpBody().build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                // The response body is dropped, so callers learn only that the request succeeded.
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                listener.error(msg);
            }
        });
    }
}
