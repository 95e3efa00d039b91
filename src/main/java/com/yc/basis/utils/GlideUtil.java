package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.kx.cutout.R;
import com.yc.basis.entrance.MyApplication;

public class GlideUtil {

    // Center-cropped with rounded corners of radius dp.
    public static void filletPhoto(Object model, ImageView imageView, int radius) {
        Glide.with(imageView).load(model)
                .transform(new CenterCrop(), new RoundedCorners(DeviceUtils.dip2px(radius)))
                .into(imageView);
    }

    public static void loadImage(Object model, ImageView imageView) {
        Glide.with(imageView).load(model).into(imageView);
    }

    // Round avatar; the default picture when there is no url or it fails to load.
    public static void userPhoto(String url, ImageView imageView) {
        Glide.with(imageView).load(DataUtils.isEmpty(url) ? (Object) R.drawable.user_default : url)
                .placeholder(R.drawable.user_default).error(R.drawable.user_default)
                .circleCrop().into(imageView);
    }

    // Synchronous: call on a worker thread. null when the picture can't be loaded.
    public static Bitmap getBitmap(Object model) {
        try {
            return Glide.with(MyApplication.context).asBitmap().load(model).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
