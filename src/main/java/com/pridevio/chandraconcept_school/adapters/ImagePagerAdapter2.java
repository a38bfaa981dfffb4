/*
 * Shows a fixed array of image file names as ViewPager pages, each a zoomable PhotoView that Glide
 * fills from a URL built from the Image_url string resource, the school id and the file name. The
 * pager calls instantiateItem to inflate and attach a page and destroyItem to detach it. The
 * inflated root view itself is the page key, so isViewFromObject only compares identity. The casts
 * to RelativeLayout require pager_item's root to be a RelativeLayout.
 */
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

    String schoolId;
    LayoutInflater inflater;
    Context context;

    public ImagePagerAdapter2(Context context, String[] images, String schoolId) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
        this.schoolId = schoolId;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so the images array must be non-null before the
        // pager asks for it.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below and
        // then returned as the page key.
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.imageView);
        Log.e("Location", context.getResources().getString(R.string.Image_url)+schoolId + "/" + images[position]);
        // The parts are concatenated with no separator before the school id. For example, school
        // id "12" and file "a.jpg" append "12/a.jpg" directly to the resource text.
        Glide.with(context)
                .load(context.getResources().getString(R.string.Image_url)+schoolId + "/" + images[position])
                .into(imageView);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added and returned for this position.
        container.removeView((RelativeLayout) object);
    }

}
