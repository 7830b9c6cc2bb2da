/*
 * Binds grid cells. Each position's model gives a file name that is resolved inside folder and
 * decoded into the cell's image, and the model's selection flag drives the ol overlay. The adapter
 * keeps the caller's list itself rather than a copy, so changes to those models show once the grid
 * is notified.
 */
package com.ixdero.statusdownloader.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdero.statusdownloader.R;
import com.ixdero.statusdownloader.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class StatusImageAdapter extends RecyclerView.Adapter<StatusImageAdapter.Holder> {
    ArrayList<ImageModel> imageModels;
    /**
     * The directory that each model's getUrl is resolved against as a child name.
     */
    String folder;

    public StatusImageAdapter(ArrayList<ImageModel> imageModels, String folder) {
        this.imageModels = imageModels;
        this.folder = folder;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageModel imageModel = imageModels.get(position);
        // A thumbnail is enough for the grid, so the image is decoded at a quarter of its size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 1080 by 1920 image decodes to 270 by 480, a sixteenth of the pixels.
        options.inSampleSize = 4;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(new File(folder, imageModel.getUrl()).getAbsolutePath(), options));
        // Both branches set visibility because holders are reused. A recycled cell would otherwise
        // keep the previous item's overlay.
        holder.ol.setVisibility(imageModel.getIsSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        View ol;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            ol = itemView.findViewById(R.id.ol);
        }
    }
}
