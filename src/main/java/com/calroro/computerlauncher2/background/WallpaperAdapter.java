/*
 * Fills a grid of square wallpaper thumbnails from a list of AlbumImage entries, downloading each
 * picture with Glide from the wallpaper server stored in AppPreferences. getView reuses cells
 * through a holder stored as the view's tag and sizes the image to imageWidth on both sides. It
 * shows a progress spinner that the Glide listener hides when the load ends, whether it succeeds
 * or fails.
 */
package com.calroro.computerlauncher2.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.al.mansi.studio.winx.launcher.two.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calroro.computerlauncher2.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends BaseAdapter {
    /**
     * Side length in pixels of every thumbnail; each cell is imageWidth by imageWidth, so 300
     * gives a 300x300 image.
     */
    private final int imageWidth;
    private final Context context;
    private final LayoutInflater inflater;
    private List<AlbumImage> wallpapersList = new ArrayList<>();

    public WallpaperAdapter(Context context, List<AlbumImage> wallpapersList, int imageWidth) {
        this.context = context;
        this.wallpapersList = wallpapersList;
        this.inflater = LayoutInflater.from(context);
        this.imageWidth = imageWidth;
    }


    @Override
    public int getCount() {
        return wallpapersList.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WallpaperViewHolder viewHolder;
        // A new cell is inflated and its views looked up once, with the holder stored as the tag;
        // a recycled cell gets its holder back from the tag and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_photo, parent, false);
            viewHolder = new WallpaperViewHolder();
            viewHolder.progressBar = convertView.findViewById(R.id.pbLoader);
            viewHolder.image = convertView.findViewById(R.id.thumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WallpaperViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled cell may come from any position; CENTER_CROP fills
        // the square and cuts off whatever overflows it.
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));

        // Whitespace around the name is trimmed so that it does not end up in the URL; a thumb
        // value of " a.jpg " becomes a.jpg.
        final String thumbName = wallpapersList.get(position).getThumb_image().trim();

        // Glide.with ties the request to this context's lifecycle. Loading into a recycled
        // ImageView cancels the earlier request for that view; its progress bar shows again.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // With a server value S, the thumbnail a.jpg is requested from S/wallpapers/images/a.jpg.
        Glide.with(context)
                .load(AppPreferences.getWallpaperServer(context) + "/wallpapers/images/" + thumbName)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.progressBar.setVisibility(View.GONE); // Hide progress bar on success
                        return false; // Let Glide handle the resource
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolder.progressBar.setVisibility(View.GONE); // Hide progress bar on failure
                        return false; // Let Glide handle the error
                    }
                })
                .into(viewHolder.image);

        return convertView;

    }

    /**
     * Cached view references for one cell, filled once when the cell is inflated and then reused
     * on every later bind.
     */
    static class WallpaperViewHolder {
        ImageView image;
        ProgressBar progressBar;
    }
}
