/*
 * Supplies ViewPager pages for a list of image paths. Each page inflates viewpager_item, has Glide
 * decode the path into a Bitmap in the background, and gives it to a zoomable
 * SubsamplingScaleImageView. The page object returned is the inflated root view itself, so
 * isViewFromObject compares identity and destroyItem removes that same view. Both cast to
 * RelativeLayout, so the layout's root must be one.
 */
package com.calroro.computerlauncher2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.al.mansi.studio.winx.launcher.two.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    private final ArrayList<String> image_paths;


    public ImagePagerAdapter(Context mContext, ArrayList<String> image_paths) {
        this.context = mContext;
        this.image_paths = image_paths;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_item, container, false);

        final SubsamplingScaleImageView imageView =
                itemView.findViewById(R.id.iv_image);

        // asBitmap is used because ImageSource.bitmap needs a Bitmap. The target fills the view
        // only when decoding finishes, so a page may show empty at first.
        Glide.with(context).asBitmap().load(image_paths.get(position)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImage(ImageSource.bitmap(bitmap));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });


        // PagerAdapter expects instantiateItem to attach the page to the container itself before
        // returning it.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size, so the caller must notify the adapter
        // after changing the list.
        return image_paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (RelativeLayout) object;
    }
}
