// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: image loading through Glide.
package tech.com.commoncore.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideManager {

    /** url may be a String (an empty one clears the view) or a drawable resource id. */
    public static void loadImg(Object url, ImageView iv) {
        RequestManager manager = manager(iv, url);
        if (manager != null) {
            if (url instanceof Integer) {
                manager.load((Integer) url).into(iv);
            } else {
                manager.load(url).into(iv);
            }
        }
    }

    /** Loads with rounded corners of radius dp. */
    public static void loadImg(String url, ImageView iv, int radius) {
        RequestManager manager = manager(iv, url);
        if (manager != null) {
            manager.load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(px(iv, radius)))).into(iv);
        }
    }

    /** Crops to the view, then rounds the corners (radius in dp). */
    public static void loadRoundImg(String url, ImageView iv, int radius) {
        RequestManager manager = manager(iv, url);
        if (manager != null) {
            manager.load(url).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(px(iv, radius))))
                    .into(iv);
        }
    }

    private static int px(ImageView iv, int dp) {
        return Math.max(1, Math.round(dp * iv.getResources().getDisplayMetrics().density));
    }

    /** Null when there is nothing to load into or the screen is gone; clears the view for an empty url. */
    private static RequestManager manager(ImageView iv, Object url) {
        if (iv == null) {
            return null;
        }
        Context context = iv.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        RequestManager manager = Glide.with(context);
        if (url == null || "".equals(url)) {
            manager.clear(iv);
            iv.setImageDrawable(null);
            return null;
        }
        return manager;
    }
}
