/*
 * Serves app icons to Picasso through a custom appicon URI scheme. getUri wraps a key as the
 * single path segment. load reads the key back and finds its AppDetail in the shared apps map. It
 * then looks up that app's user id in the sources map to pick a profile handle, falling back to
 * the current user. Finally it asks LauncherApps for the package's launchable activities in that
 * profile and returns the chosen activity's badged icon as a bitmap. Both maps are kept by
 * reference, so entries their owner adds later are seen on the next load.
 */
package iconloader;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;

import com.calroro.computerlauncher2.model.AppDetail;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import helpers.AppDataStore;

/**
 * Picasso handler for app icons: the URI carries the key label + userId + pkg, which leads to the
 * AppDetail and, for apps of other profiles, to the profile whose icon LauncherApps gives.
 */
public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME = "appicon";

    private final Context context;
    private final LauncherApps launcherApps;
    private final HashMap<String, PackageIconSource> sources;
    private final HashMap<String, AppDetail> apps;

    public AppIconRequestHandler(Context context, HashMap<String, PackageIconSource> sources, HashMap<String, AppDetail> apps) {
        this.context = context;
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        this.sources = sources;
        this.apps = apps;
    }

    public static Uri getUri(String key) {
        // The key is encoded as one path segment, and getLastPathSegment in load decodes it back,
        // so a key containing spaces or separators arrives intact.
        return new Uri.Builder().scheme(SCHEME).authority("icon").appendPath(key).build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Picasso offers each request to its handlers in turn, and only URIs with this scheme are
        // claimed here.
        return data.uri != null && SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String key = request.uri.getLastPathSegment();
        AppDetail app = apps.get(key);
        // An unknown key fails the request with an IOException instead of producing a blank icon.
        if (app == null) {
            throw new IOException("No app for icon key " + key);
        }
        // sources is keyed by the app's userId. A missing entry means the icon is looked up in the
        // current user's profile.
        PackageIconSource source = sources.get(app.userId);
        UserHandle user = source != null ? source.getUser() : Process.myUserHandle();
        List<LauncherActivityInfo> activities = launcherApps.getActivityList(app.pkg, user);
        if (activities == null || activities.isEmpty()) {
            throw new IOException("No launchable activity for " + app.pkg);
        }
        // Starts with the first activity. The loop then switches to any activity whose class name
        // equals activityInfoName, so a package with several launcher entries shows the stored
        // one's icon.
        LauncherActivityInfo info = activities.get(0);
        for (LauncherActivityInfo activity : activities) {
            if (activity.getName().equals(app.activityInfoName)) {
                info = activity;
            }
        }
        // A density of 0 asks for the default density. DISK is what gets reported to Picasso as
        // the load source.
        return new Result(AppDataStore.drawableToBitmap(context, info.getBadgedIcon(0), false), Picasso.LoadedFrom.DISK);
    }
}
