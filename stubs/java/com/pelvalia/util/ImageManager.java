// Stand-in for com.pelvalia.util.ImageManager of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shared image loading for the share screens, backed by Picasso.
 */
public class ImageManager {

    private static ImageManager instance;

    private final ImageLoader imageLoader = new ImageLoader();

    public static synchronized ImageManager getInstance() {
        if (instance == null)
            instance = new ImageManager();
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class ImageLoader {

        public void displayImage(String url, ImageView imageView) {
            Picasso.with(imageView.getContext()).load(url).into(imageView);
        }
    }
}
