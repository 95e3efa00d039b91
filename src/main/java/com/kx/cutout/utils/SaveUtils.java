/*
 * Writes a bitmap as a PNG named by the current time in milliseconds and passes the path to
 * savePhotoAlbum. A non-empty path posts a CloseEvent with add_photo before success is called with
 * that path; otherwise failed is called.
 */
package com.kx.cutout.utils;

import android.graphics.Bitmap;

import com.kx.cutout.event.CloseEvent;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;

import org.greenrobot.eventbus.EventBus;

public class SaveUtils {
    public static void saveBitmap(Bitmap b, BaseDownloadCallBack callBack) {
        String path = File10Util.saveBitmap("image2", System.currentTimeMillis() + ".png", b);
        // Runs before the emptiness check, so it also receives an empty path.
        File10Util.savePhotoAlbum(path);
        if (!DataUtils.isEmpty(path)) {
            EventBus.getDefault().post(new CloseEvent(CloseEvent.add_photo));
            callBack.success(path);
        } else {
            callBack.failed();
        }
    }
}
