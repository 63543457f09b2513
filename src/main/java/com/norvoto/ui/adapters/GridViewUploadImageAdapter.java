/*
 * Fills a grid with thumbnails of images held as base64 strings, each with a delete button.
 * getView reuses rows through a ViewHolder stored in the row's tag. Each call decodes the current
 * item's base64 string into a bitmap and binds its delete button. A tap passes the item's model to
 * DeleteItemCLickListener, which then handles removing it.
 */
package com.norvoto.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvoto.R;
import com.norvoto.model.UploadImageModel;
import com.norvoto.tools.Utility;

import java.util.List;

public class GridViewUploadImageAdapter extends ArrayAdapter<UploadImageModel> {

    private Context context;
    private List<UploadImageModel> imageModelList;
    private int layoutResourceId;
    private DeleteItemCLickListener deleteItemCLickListener;

    /**
     * The layout passed in must contain ivSelectedImage and ibDeleteImage. The context must be an
     * Activity because getView casts it to get its inflater.
     */
    public GridViewUploadImageAdapter(@NonNull Context context, int layoutResourceId, @NonNull List<UploadImageModel> imageModelList, DeleteItemCLickListener deleteItemCLickListener) {
        super(context, layoutResourceId, imageModelList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.imageModelList = imageModelList;
        this.deleteItemCLickListener = deleteItemCLickListener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // New rows cache their two views in the tag so that recycled rows skip findViewById.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageView =  row.findViewById(R.id.ivSelectedImage);
            holder.imageButton = row.findViewById(R.id.ibDeleteImage);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // rebound on every call so a recycled row deletes its current item
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the model rather than the index, so the receiver removes an item, not
                // a position.
                deleteItemCLickListener.deleteItemAtPosition(imageModelList.get(position));
            }
        });

        // The base64 string is decoded again on every bind, including for recycled rows.
        holder.imageView.setImageBitmap(Utility.convertBase64ToBitmap(imageModelList.get(position).getImageBase64()));
        return row;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageButton imageButton;
    }

    public interface DeleteItemCLickListener{
        void deleteItemAtPosition(UploadImageModel uploadImageModel);
    }
}
