/*
 * Shows remote photos as tiles half the screen wide, each with a height scaled to keep the photo's
 * aspect ratio. The constructor copies the given photos into its own list. Each bind turns the
 * photo's width and height strings into a tile size. On extra-high-resolution screens it prefers
 * the 2x image URL, falls back to the normal URL, and passes the load to
 * Constants.loadImageUnknownHeight.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Photos;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private List<Photos> photos = new ArrayList<Photos>();

    public PhotosAdapter(List<Photos> photos) {
        this.photos.addAll(photos);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photos photo = photos.get(position);

        // Every tile gets half the screen width, and only the height varies per photo.
        int imageWidth = (int) ApplicationController.screenWidth / 2;

        try {
            // Multiplying before dividing keeps integer precision: an 800 x 600 photo on a 1080 px
            // screen gives 600 * 540 / 800 = 405. A non-numeric size string, or a width of 0,
            // throws and is handled by the catch block.
            int imageHeight = (Integer.parseInt(photo.getHeight()) * imageWidth) / (Integer.parseInt(photo.getWidth()));

            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);

            if (photo != null) {
                // The 2x URL is used only when the resolution flag is set and the URL is
                // non-empty. Otherwise the normal URL is used, and with neither URL present no
                // load starts.
                if (ApplicationController.isXXHighResolution && photo.getImage2x() != null && !photo.getImage2x().isEmpty()) {
                    Constants.loadImageUnknownHeight(holder.imageView, photo.getImage2x(), imageWidth, imageHeight);
                } else if (photo.getImage() != null && !photo.getImage().isEmpty()) {
                    Constants.loadImageUnknownHeight(holder.imageView, photo.getImage(), imageWidth, imageHeight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // On a bad size the tile keeps its width, wraps its content height and drops its
            // drawable, so a recycled tile does not keep the previous photo.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
            holder.imageView.setImageDrawable(null);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_staggered_photo_item, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;


        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView1);

        }
    }
}
