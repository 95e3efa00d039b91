/*
 * Saves bitmaps into an app-private folder and copies saved files into the shared picture album.
 * getBasePath resolves and creates the folder that saveBitmap writes into. savePhotoAlbum reads
 * such a file and writes a copy under Pictures/<app label>, through MediaStore or straight to
 * public storage depending on the Android version. Failures are printed and swallowed: saveBitmap
 * answers "" and savePhotoAlbum returns nothing.
 */
package com.yc.basis.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.yc.basis.entrance.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class File10Util {

    // The app's own folder of that name (external files when mounted, else internal), created when missing.
    public static String getBasePath(String dir) {
        Context context = MyApplication.context;
        // getExternalFilesDir answers null when external storage isn't available, hence the
        // internal fallback.
        File file = context.getExternalFilesDir(dir);
        if (file == null) {
            file = new File(context.getFilesDir(), dir);
        }
        file.mkdirs();
        return file.getAbsolutePath();
    }

    // PNG for a ".png" name, JPEG otherwise; returns the file's path, "" on failure.
    public static String saveBitmap(String dir, String name, Bitmap bitmap) {
        File file = new File(getBasePath(dir), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Only the name's suffix picks the format, e.g. "a.PNG" saves PNG while "a.webp" saves
            // JPEG bytes.
            boolean png = name.toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so no broken image is left behind.
            file.delete();
            return "";
        }
    }

    // Copies the file into the system album: MediaStore on Android 10+, the public Pictures folder below.
    public static void savePhotoAlbum(String path) {
        Context context = MyApplication.context;
        File file = new File(path);
        String folder = Environment.DIRECTORY_PICTURES + "/" + context.getApplicationInfo().loadLabel(context.getPackageManager());
        try (InputStream in = new FileInputStream(file)) {
            if (VersionUtils.isAndroid10()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                // Only a lower-case ".png" path is typed image/png; anything else is recorded as
                // JPEG.
                values.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith(".png") ? "image/png" : "image/jpeg");
                // RELATIVE_PATH puts the entry in the app-named subfolder of the public Pictures
                // folder.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                }
            } else {
                File dest = new File(Environment.getExternalStorageDirectory(), folder + "/" + file.getName());
                dest.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(dest)) {
                    copy(in, out);
                }
                // Below Android 10 the scan registers the new file so galleries list it.
                MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        // Copies chunk by chunk, up to 8192 bytes each, until read returns no more bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
