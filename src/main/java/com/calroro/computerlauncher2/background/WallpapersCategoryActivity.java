/*
 * Three screens share one layout and take turns through showOnly: the category list, the album
 * grid and the preview pager. Each load shows a loading message, fetches on a new thread through
 * fetchJson and fetch, then posts the reply back to the UI thread, where the matching show method
 * filters out incomplete entries. The album step fills imageUrls in grid order, and the preview
 * and the set or save buttons index into that list. The back button walks the screens in reverse
 * order.
 */
package com.calroro.computerlauncher2.background;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.ImagePagerAdapter;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper browser on the wallpaper server set in AppPreferences.getWallpaperServer: the
 * categories ("/wallpapers/categories.json"), then a category's album
 * ("/wallpapers/album_<id>.json") as a thumbnail grid, then a swipeable preview whose image can be
 * set as the wallpaper or saved. Downloads run off the main thread; a bad reply shows a message.
 */
public class WallpapersCategoryActivity extends AppCompatActivity {

    /**
     * Base address read once in onCreate; every JSON and image path is appended to it, and it
     * stays null or empty when no server is set.
     */
    private String server;
    private TextView tvMessage;
    private ListView lvCategories;
    private GridView gvAlbum;
    private View llPreview;
    private ViewPager vpPreview;
    private WallpaperHelper helper;
    /**
     * Full-image addresses of the shown album, in the same order as the grid cells and pager
     * pages; it is empty until the first album loads.
     */
    private final List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers_category);
        tvMessage = findViewById(R.id.tv_wallpaper_message);
        lvCategories = findViewById(R.id.lv_wallpaper_categories);
        gvAlbum = findViewById(R.id.gv_wallpaper_album);
        llPreview = findViewById(R.id.ll_wallpaper_preview);
        vpPreview = findViewById(R.id.vp_wallpaper_preview);
        helper = new WallpaperHelper(this);
        // The buttons are wired before the server check, so they exist even when nothing loads;
        // useCurrentImage returns early while imageUrls is empty.
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCurrentImage(false);
            }
        });
        findViewById(R.id.btn_save_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 10 (API 29) saving needs WRITE_EXTERNAL_STORAGE; if it is missing,
                // the save waits for onRequestPermissionsResult, which repeats it on a grant.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(WallpapersCategoryActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WallpapersCategoryActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WallpaperHelper.PERMISSIONS_REQUEST_WRITE_EXT);
                } else {
                    useCurrentImage(true);
                }
            }
        });

        server = AppPreferences.getWallpaperServer(this);
        // Without a server the message stays up and no screen is shown, so back falls through to
        // the normal finish.
        if (server == null || server.isEmpty()) {
            showMessage(getString(R.string.thm_no_wallpaper_server));
            return;
        }
        loadCategories();
    }

    private void loadCategories() {
        showMessage(getString(R.string.thm_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread because it does network I/O; a null reply, from a
                // network or parse failure, is passed on unchanged for showCategories to report.
                final CategoryResponse reply = fetchJson(server + "/wallpapers/categories.json", CategoryResponse.class);
                // Views may only be touched on the UI thread, so the result is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCategories(reply);
                    }
                });
            }
        }).start();
    }

    private void showCategories(CategoryResponse reply) {
        final List<CategoryItem> categories = new ArrayList<>();
        if (reply != null && reply.getCategory() != null) {
            for (CategoryItem item : reply.getCategory()) {
                // Incomplete entries are skipped, so the categories list and the names list below
                // stay in the same order and a clicked position indexes both.
                if (item != null && item.getId() != null && item.getName() != null) categories.add(item);
            }
        }
        // An empty result covers both an unreachable server and a reply with no usable entries;
        // the message is shown over whatever screen was visible.
        if (categories.isEmpty()) {
            showMessage(getString(R.string.thm_wallpaper_server_error));
            return;
        }
        List<String> names = new ArrayList<>();
        for (CategoryItem item : categories) names.add(item.getName());
        lvCategories.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadAlbum(categories.get(position));
            }
        });
        // Hides the loading message as well, since showOnly always sets the message to GONE.
        showOnly(lvCategories);
    }

    private void loadAlbum(final CategoryItem category) {
        showMessage(getString(R.string.thm_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For a category id of 3 this requests "/wallpapers/album_3.json" under the server
                // address.
                final AlbumResponse reply = fetchJson(server + "/wallpapers/album_" + category.getId() + ".json", AlbumResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlbum(reply);
                    }
                });
            }
        }).start();
    }

    private void showAlbum(AlbumResponse reply) {
        final List<AlbumImage> images = new ArrayList<>();
        if (reply != null && reply.getAlbum_images() != null) {
            for (AlbumImage image : reply.getAlbum_images()) {
                if (image != null && image.getImage() != null && image.getThumb_image() != null) images.add(image);
            }
        }
        // The category list is shown before the message because showOnly hides the message; in the
        // other order the error would never appear.
        if (images.isEmpty()) {
            showOnly(lvCategories);
            showMessage(getString(R.string.thm_wallpaper_server_error));
            return;
        }
        imageUrls.clear();
        // The name is trimmed, so stray spaces in the JSON don't end up in the address; index i
        // here matches grid cell i.
        for (AlbumImage image : images) imageUrls.add(server + "/wallpapers/images/" + image.getImage().trim());
        // Each thumbnail cell is screen width divided by column count, e.g. 1080 px over 3 columns
        // gives 360 px cells.
        gvAlbum.setAdapter(new WallpaperAdapter(this, images, helper.getScreenWidth() / gvAlbum.getNumColumns()));
        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager gets a copy, so a later album load that clears imageUrls leaves the
                // open adapter unchanged; setCurrentItem then opens the tapped image.
                vpPreview.setAdapter(new ImagePagerAdapter(WallpapersCategoryActivity.this, new ArrayList<>(imageUrls)));
                vpPreview.setCurrentItem(position);
                showOnly(llPreview);
            }
        });
        showOnly(gvAlbum);
    }

    /** Downloads the previewed image, then sets it as the wallpaper or saves it (off the main thread). */
    private void useCurrentImage(final boolean save) {
        if (imageUrls.isEmpty()) return;
        // The current page is read on the UI thread before the download starts, so swiping during
        // the download doesn't change which image is used.
        final String url = imageUrls.get(vpPreview.getCurrentItem());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = fetch(url);
                // A failed download and bytes that don't decode both give a null bitmap and end in
                // the same error toast.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WallpapersCategoryActivity.this, R.string.thm_wallpaper_server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (save) {
                    helper.saveImageToSDCard(bitmap);
                } else {
                    helper.setAsWallpaper(bitmap);
                    // Only setting the wallpaper reports RESULT_OK to the caller; saving leaves
                    // the result as it was.
                    setResult(RESULT_OK);
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted write-storage request is acted on; a denial does nothing, so the user
        // must tap save again.
        if (requestCode == WallpaperHelper.PERMISSIONS_REQUEST_WRITE_EXT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCurrentImage(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Preview returns to the grid, the grid to the categories, and anything else (the list, or
        // a message with no screen) leaves the activity.
        if (llPreview.getVisibility() == View.VISIBLE) {
            showOnly(gvAlbum);
        } else if (gvAlbum.getVisibility() == View.VISIBLE) {
            showOnly(lvCategories);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the text on top of the current screen without hiding it; only showOnly hides the
     * message again.
     */
    private void showMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    private void showOnly(View view) {
        tvMessage.setVisibility(View.GONE);
        // Exactly one of the three screens ends up visible; any other view argument hides all
        // three.
        lvCategories.setVisibility(view == lvCategories ? View.VISIBLE : View.GONE);
        gvAlbum.setVisibility(view == gvAlbum ? View.VISIBLE : View.GONE);
        llPreview.setVisibility(view == llPreview ? View.VISIBLE : View.GONE);
    }

    /** The parsed reply, or null when the server can't be reached or its reply isn't that JSON. */
    private static <T> T fetchJson(String url, Class<T> type) {
        byte[] data = fetch(url);
        if (data == null) return null;
        try {
            // The bytes are read as UTF-8; any Gson failure, such as a reply that is not JSON or
            // has a mismatched shape, becomes null for the show methods to report.
            return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get 10 seconds before the call fails and null is
            // returned.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as no data, the same as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early non-200 return and exceptions, so no
            // connection is left open.
            if (connection != null) connection.disconnect();
        }
    }
}
