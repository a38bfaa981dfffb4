package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.pridevio.chandraconcept_school.R;

public class ImagePagerAdapter2 extends PagerAdapter {
    String[] images;

    String baseUrl;
    LayoutInflater inflater;
    Context context;

    public ImagePagerAdapter2(Context context, String[] images, String baseUrl) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.imageView);
        Log.e("Location", context.getResources().getString(R.string.Image_url)+baseUrl + "/" + images[position]);
        Glide.with(context)
                .load(context.getResources().getString(R.string.Image_url)+baseUrl + "/" + images[position])
                .into(imageView);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
