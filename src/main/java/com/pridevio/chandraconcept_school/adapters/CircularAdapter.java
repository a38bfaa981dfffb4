/*
 * Binds a list of Info items to circular_item rows, each showing the item's label and the pdf_view
 * drawable. Each row's document URL is built in getView from the Image_url string resource, the
 * school code and the item's value. Tapping the row's image opens that URL with an ACTION_VIEW
 * intent. The storage-permission helpers cast the context to Activity, so they need an Activity
 * context.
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
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.Showcase_image_gallery;
import com.pridevio.chandraconcept_school.model.Info;

import java.util.ArrayList;

public class CircularAdapter extends BaseAdapter{
    Context context;
    ArrayList<String> imageList;
    ArrayList<Info> items;
    String selectedUrl;
    /**
     * Request code passed to requestPermissions; the host activity's onRequestPermissionsResult
     * receives the same code.
     */
    static final int PERMISSION_REQUEST= 0;

    static {
        // Runs once when the class loads and turns on AppCompat's vector-drawable support from
        // resources for the whole process, not just this adapter.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The list is kept by reference, and getCount and getView read it directly, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    public CircularAdapter(Context context, ArrayList<Info>items, String schoolCode) {
        this.context = context;
        this.items = items;
        this.schoolCode = schoolCode;
    }

    /**
     * Path segment placed between the Image_url base and each item's value.
     */
    String schoolCode;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Info at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CircularViewHolder viewHolder;
        // Inflates and looks up views only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if(convertView==null){
            viewHolder=new CircularViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.circular_item,parent,false);
            viewHolder.title= (TextView) convertView.findViewById(R.id.showcase_title);
            final TextView img= (TextView) convertView.findViewById(R.id.img);
            viewHolder.image= (ImageView)convertView.findViewById(R.id.showcase_image);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder=(CircularViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.get(position).getLabel());
        // Plain concatenation: with a base "B", school code "S1" and value "a.pdf" this gives
        // "BS1/a.pdf", so any separator after the base has to be part of the string resource.
        imageUrl =context.getString(R.string.Image_url)+schoolCode+"/"+items.get(position).getValue();
        Log.d("strul",imageUrl);
        // the URL of this row, kept for its click listener
        final String itemUrl = imageUrl;
        // Every row gets the same pdf_view drawable, decoded as a bitmap by Glide; the setResource
        // override only passes the bitmap on.
        Glide.with(context).load(R.drawable.pdf_view)
                .asBitmap()
                .into(new BitmapImageViewTarget(viewHolder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                    }
                });

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasStoragePermission()) {
                    Log.e("nv", String.valueOf(position));
                    Intent intent = new Intent(context, Showcase_image_gallery.class);
                    intent.putExtra("images", items.get(position).getValue());
                    intent.putExtra("title_head", "CIRCULARS");
                    intent.putExtra("title", items.get(position).getLabel());
                    intent.putExtra("Total", imageList.size());
                    intent.putExtra("position", position + 1);
                    context.startActivity(intent);
                }else{
                    requestStoragePermission();
                }
            }
        });
        // On tap, stores this row's URL and asks the system to view it; startActivity throws
        // ActivityNotFoundException if no installed app handles the URI.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUrl = itemUrl;
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl)));
            }
        });
        return convertView;
    }
    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    static class CircularViewHolder {
        TextView title;
        ImageView image;
    }
    private boolean hasStoragePermission() {
        // True only when WRITE_EXTERNAL_STORAGE is already granted to the app.
        return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }
    private void requestStoragePermission() {
        // Requests WRITE_EXTERNAL_STORAGE with PERMISSION_REQUEST whichever way the rationale
        // check answers; the cast throws if the context is not an Activity.
        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
        else{
            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST);
        }
    }
    /**
     * Shared by all rows and overwritten on every getView, so it holds only the most recently
     * bound row's URL.
     */
    String imageUrl;
}
