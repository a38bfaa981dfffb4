/*
 * Backs a list of showcase entries held as Contact objects. Each row shows a title and a
 * Glide-loaded thumbnail, and a tap opens a screen chosen by the entry's category code. Category
 * "2" hides the video overlay and opens Showcase_image_gallery with the image string at the same
 * index in the parallel images list, but only when write-storage permission is granted; otherwise
 * it requests that permission. Category "3" shows the overlay and opens Video_player with the
 * entry's video link. Rows are recycled through a ShowcaseViewHolder kept in the view tag.
 */
package com.pridevio.chandraconcept_school.adapters;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.Showcase_image_gallery;
import com.pridevio.chandraconcept_school.Video_player;
import com.pridevio.chandraconcept_school.model.Contact;

import java.util.ArrayList;

/**
 * items and images are parallel lists read at the same position. A tapped category "2" row at
 * position p needs images to hold at least p+1 entries.
 */
public class ShowcaseAdapter2 extends BaseAdapter {
    Context context;
    ArrayList<Contact> items;
    ArrayList<String> images;

    static {
        // The static block runs once when the class loads, before any row inflates, so
        // resource-referenced vector drawables resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ShowcaseAdapter2(Context context, ArrayList<Contact> items, ArrayList<String> images) {
        this.context = context;
        this.items = items;
        this.images = images;
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    private boolean hasStoragePermission() {
                    int result = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED ;
    }

    /**
     * Casts the stored context to Activity, so the adapter must be built with an Activity context
     * or this throws ClassCastException. The request uses code 0.
     */
    private void requestStoragePermission() {
            ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, WRITE_EXTERNAL_STORAGE);


            ActivityCompat.requestPermissions((Activity)context,
                new String[]{ WRITE_EXTERNAL_STORAGE},
                0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Contact.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShowcaseViewHolder holder;
        View view;
        // A view is inflated and its holder built only when the list has none to recycle.
        // Otherwise the holder saved in the tag is reused, so the findViewById lookups happen once
        // per view.
        if (convertView == null) {
            holder = new ShowcaseViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.showcase_item, parent, false);
            holder.title = (TextView) view.findViewById(R.id.showcase_title);

            holder.image = (ImageView) view.findViewById(R.id.showcase_image);
            holder.videoButton = (ImageView) view.findViewById(R.id.video_button);
            view.setTag(holder);

        } else {
            holder = (ShowcaseViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.title.setText(items.get(position).getTitle());
        // Categories are compared as strings, and getCategory must not return null. A row with any
        // other category keeps the overlay visibility, image and click listener left on the
        // recycled view.
        if (items.get(position).getCategory().equals("2")){
            holder.videoButton.setVisibility(View.GONE);
            // The background drawable shows until the bitmap arrives.
            BitmapTypeRequest<String> thumbnailRequest = Glide.with(context).load(items.get(position).getThumbnail()).asBitmap();
            thumbnailRequest.placeholder(R.drawable.background);
            // This target subclass only calls super, so it behaves like a plain
            // BitmapImageViewTarget.
            thumbnailRequest.into(new BitmapImageViewTarget(holder.image) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);


                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Permission is checked at tap time. When it is missing, the tap only requests
                    // it and the user must tap again once it is granted.
                    if (hasStoragePermission()) {
                        // "images" carries the string at this row's index, and "title_head" is the
                        // fixed text "SHOWCASE".
                        context.startActivity(new Intent(context, Showcase_image_gallery.class)
                                .putExtra("images", images.get(position))
                                .putExtra("title_head", "SHOWCASE")
                                .putExtra("title", items.get(position).getTitle()));
                    }else {
                        requestStoragePermission();
                    }
                }
            });
        }else if (items.get(position).getCategory().equals("3")){
            holder.videoButton.setVisibility(View.VISIBLE);
            BitmapTypeRequest<String> thumbnailRequest = Glide.with(context).load(items.get(position).getThumbnail()).asBitmap();
            thumbnailRequest.placeholder(R.drawable.background);
            thumbnailRequest.into(new BitmapImageViewTarget(holder.image) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);

                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video link travels under the extra key "code".
                    context.startActivity(new Intent(context, Video_player.class)
                            .putExtra("code", items.get(position).getVideoLink()));


                }
            });
        }
        return view;
    }

    static class ShowcaseViewHolder {
        TextView title;
        ImageView image;
        ImageView videoButton;
    }

}
