/*
 * Shows a grid of local image files and lets the user tick up to five of them. The constructor
 * copies the given items into the adapter's own list. Each bind loads the file through Glide at a
 * quarter of the screen width and draws a check overlay from the item's isSeleted flag. When
 * multi-select is on, a tap flips that flag and moves a running count that caps selection at five.
 * getSelectedImages then scans the list for flagged items.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.model.MultipleImagePickerData;

import java.util.ArrayList;
import java.util.List;

public class MultipleImagePickerAdapter extends RecyclerView.Adapter<MultipleImagePickerAdapter.ViewHolder> {

    /**
     * Holds the same item objects as the caller's list, so flags set by taps here are visible
     * through the caller's references, but adding to or removing from the caller's list later does
     * not change this one.
     */
    private List<MultipleImagePickerData> data = new ArrayList<>();
    /**
     * Counts ticks made through taps in this adapter. It starts at zero whatever flags the
     * incoming items already carry, and only the click handler changes it.
     */
    private int count = 0;
    /**
     * When false, bind attaches no click listener, so the overlay only mirrors flags already set
     * on the data.
     */
    private boolean isMultiSelect = true;

    public MultipleImagePickerAdapter(List<MultipleImagePickerData> data, boolean isMultiSelect) {
        this.data.addAll(data);
        this.isMultiSelect = isMultiSelect;

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            Log.d("LoadImage", data.get(position).sdcardPath);

            // Clears the recycled holder's previous bitmap and shows a grey background while Glide
            // loads, so an old photo never flashes in this cell.
            holder.imgQueue.setImageBitmap(null);
            holder.imgQueue.setBackgroundColor(0xFFDCDCDC);

            Glide.with(holder.imgQueue.getContext())
                    .load("file://" + data.get(position).sdcardPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override((int) ApplicationController.screenWidth / 4, (int) ApplicationController.screenWidth / 4)
                    .into(holder.imgQueue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holders are reused, so each branch sets selected state, visibility and drawable
        // together, and no overlay carries over from another row.
        if (!data.get(position).isSeleted) {
            holder.imgQueueMultiSelected.setVisibility(View.GONE);
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setImageDrawable(null);
        } else {
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));
        }
        if (isMultiSelect) {
            holder.layoutImageItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The handler captures the holder and position from this bind and reads the
                    // flag at click time, so repeated taps on one cell toggle it on and off.
                    if (data.get(position).isSeleted) {

                        data.get(position).isSeleted = false;
                        // Unticking lowers count so the five-item cap frees a slot.
                        count--;
                        holder.imgQueueMultiSelected.setVisibility(View.GONE);
                        holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                        holder.imgQueueMultiSelected.setImageDrawable(null);
                    } else if (!data.get(position).isSeleted) {

                        // At most 5 images may be selected at once
                        if (count >= 0 && count < 5) {

                            // Reached only while count is 0 to 4, so at most five items get ticked
                            // through taps. The sixth tap leaves the flag unchanged and opens the
                            // dialog below instead.
                            count++;
                            data.get(position).isSeleted = true;
                            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
                            holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));
                        } else {

                            // Tells the user the limit was hit. The single OK button only
                            // dismisses the dialog, and the selection stays as it was.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                            alertDialogBuilder.setTitle("Only 5 photos please!");
                            alertDialogBuilder.setMessage("You can only send 5 photos at a time.");
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }


                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the RecyclerView can add the row
        // itself with the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_item, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutImageItem;
        ImageView imgQueue, imgQueueMultiSelected;

        public ViewHolder(View view) {
            super(view);
            layoutImageItem = (LinearLayout) view.findViewById(R.id.layout_image_item);
            imgQueue = (ImageView) view.findViewById(R.id.imgQueue);
            imgQueueMultiSelected = (ImageView) view.findViewById(R.id.imgQueueMultiSelected);
        }
    }

    /**
     * Returns a new list of the flagged items, in adapter order, as the same objects. It is empty
     * when nothing is ticked.
     */
    public List<MultipleImagePickerData> getSelectedImages() {
        List<MultipleImagePickerData> selectedImages = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                selectedImages.add(data.get(i));
            }
        }

        return selectedImages;
    }
}
