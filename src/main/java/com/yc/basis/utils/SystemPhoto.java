package com.yc.basis.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class SystemPhoto {

    /**
     * Starts the camera writing into a new picture and returns where it goes: a MediaStore content
     * Uri string on Android 10+, else a file path in the app's img_cache folder.
     */
    public static String goCamera(Activity activity, int code) {
        String name = System.currentTimeMillis() + ".jpg";
        String path;
        Uri uri;
        if (VersionUtils.isAndroid10()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            path = uri.toString();
        } else {
            File file = new File(File10Util.getBasePath("img_cache"), name);
            path = file.getAbsolutePath();
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, code);
        return path;
    }

    // The system gallery pick; the result (data.getData()) comes back under request code 1002.
    public static void startSystemPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1002);
    }
}
