/*
 * Adapts Glide to the image picker's ImageLoader interface: thumbnails and previews both load the
 * path into the view, resized to the given width and height, with image_holder shown until the
 * load finishes.
 */
package com.ralvolix.pm.modle_chat.preview;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.ralvolix.pm.R;

/**
 * 使用Glide库加载图片和缓存
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide.with(activity) ties the request to the activity's lifecycle.
        Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.image_holder)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.image_holder)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }


}
