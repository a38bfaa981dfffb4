/*
 * Shows one ViewPager page per image URL, loading each image as a bitmap through Glide with a
 * placeholder drawable. The root of the image_item layout must be a LinearLayout: instantiateItem
 * returns the inflated view as the page key, and both isViewFromObject and destroyItem cast that
 * key to LinearLayout. Tapping an image shows a toast with its 1-based page number.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.chandraconcept_school.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls ;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context,ArrayList<String>imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a match is a reference
        // equality check.
        return view == ((LinearLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        View view = inflater.inflate(R.layout.image_item,container,false);
         final ImageView imageView = view.findViewById(R.id.imageview5);
        // Uses Glide's load-then-asBitmap request chain; the placeholder is shown until the bitmap
        // arrives.
        BitmapTypeRequest<String> request = Glide.with(context).load(imageUrls.get(position)).asBitmap();
        request.placeholder(R.drawable.background);
        request.into(new BitmapImageViewTarget(imageView) {

            @Override
            protected void setResource(Bitmap resource) {
                // Sets the bitmap directly on the captured ImageView.
                imageView.setImageBitmap(resource);
            }
        });



        // The page must be added to the container before it is returned as the key.
        container.addView(view);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is 0-based, so the first page reports image 1.
                Toast.makeText(context, "you clicked image "+(position+1),Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((LinearLayout)object);
    }


}
