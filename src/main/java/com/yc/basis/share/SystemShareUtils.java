/*
 * Opens the system share chooser for one image, turning a plain file path into a content Uri
 * through the app's FileProvider, whose authority is the package name plus ".fileprovider".
 */
package com.yc.basis.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.yc.basis.entrance.MyApplication;

import java.io.File;

public class SystemShareUtils {

    // The system share chooser for an image: a file path (through the FileProvider) or a content:// Uri.
    public static void shareFile(String path) {
        Context context = MyApplication.context;
        Uri uri = path.startsWith("content://") ? Uri.parse(path)
                : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the Uri; without it a FileProvider Uri can't be opened.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        // Required because the application context, not an activity, starts the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
