/*
 * Fills a list of circular items, each a Contact with a title, a category and file links. Category
 * "1" rows show a thumbnail loaded with Glide and open the image gallery screen if write storage
 * permission is held, asking for it otherwise. Category "2" rows show a fixed PDF icon and hand
 * the file URL to any app that can view it. Rows of any other category get a title but no image or
 * click handling from this class.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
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
import com.pridevio.chandraconcept_school.model.Contact;

import java.util.ArrayList;

public class ShowcaseAdapter extends BaseAdapter {
    Context context;
    ArrayList<Contact> items;
    ArrayList<String> images;
    /**
     * Holds the URL of the last PDF row tapped and is shared by all rows.
     */
    String url;

    static {
        // Lets vector drawables from resources be used on older Android versions; this runs once
        // when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ShowcaseAdapter(Context context, ArrayList<Contact> items, ArrayList<String> images) {
        this.context = context;
        this.items = items;
        this.images = images;
    }

    private boolean hasStoragePermission() {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity. The result
     * arrives in that Activity with request code 0, and the tap has to be repeated after
     * permission is granted.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position rather than the Contact.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ShowcaseViewHolder holder = null;
        // A view is inflated only when none is recycled; the holder kept in its tag is reused
        // afterwards.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.circular_item, parent, false);
            holder = new ShowcaseViewHolder();
            holder.title = (TextView) v.findViewById(R.id.showcase_title);
            TextView img = (TextView) v.findViewById(R.id.img);
            holder.image = (ImageView) v.findViewById(R.id.showcase_image);
            v.setTag(holder);
        } else {
            holder = (ShowcaseViewHolder) v.getTag();
        }
        holder.title.setText(items.get(position).getTitle());

        // Each of the two branches sets both the image and the click listener, so a recycled view
        // is updated for its new row.
        if (items.get(position).getCategory().equals("1")) {
            // Loads the thumbnail URL as a bitmap into the row's image, with the background
            // drawable as the placeholder.
            BitmapTypeRequest<String> thumbnailRequest = Glide.with(context).load(items.get(position).getThumbnail()).asBitmap();
            thumbnailRequest
                    .placeholder(R.drawable.background);
            thumbnailRequest
                    .into(new BitmapImageViewTarget(holder.image) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);

                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {


                    if (hasStoragePermission()) {
                        Log.e("nv", "" + position);
                        Intent intent = new Intent(context, Showcase_image_gallery.class);
                        // The gallery receives the item's file list, its title, the size of the
                        // images list as Total, and a 1-based position: the third row sends 3.
                        intent.putExtra("images", items.get(position).getFiles());
                        intent.putExtra("title_head", "CIRCULARS");
                        intent.putExtra("title", items.get(position).getTitle());
                        intent.putExtra("Total", images.size());
                        intent.putExtra("position", position + 1);
                        context.startActivity(intent);
                    } else
                        requestStoragePermission();
                }
            });
        } else if (items.get(position).getCategory().equals("2")) {
            BitmapTypeRequest<Integer> thumbnailRequest = Glide.with(context)
                    .load(R.drawable.pdf_view).asBitmap();
            thumbnailRequest
                    .placeholder(R.drawable.background);
            thumbnailRequest
                    .into(new BitmapImageViewTarget(holder.image) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    url = items.get(position).getFileUrl();
                        // ACTION_VIEW with the parsed URL lets the system choose a browser or PDF
                        // app, started from the tapped view's own context.
                        Intent intent_upload = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent_upload);
                }
            });
        }
        return v;

    }

    static class ShowcaseViewHolder {
        TextView title;
        ImageView image;
    }
}
