/*
 * Loads each banner image through Glide, scaled to fit inside the view. The logo mipmap is shown
 * when a load fails, and path goes to Glide unchanged.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.widget.ImageView;

import com.syrovio.tree.R;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Description:广告轮播图加载类
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        Glide.with(context).load(path).fitCenter().error(R.mipmap.logo).into(imageView);
    }
}
