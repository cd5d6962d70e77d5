/*
 * Stand-in for the interstitial ad service the launcher shows ads from. The ad network is not
 * rebuilt: this loads nothing and shows no ad, so the launcher's code around it runs.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** No ad is ever available from the stand-in. */
    public void load() {
        loaded = false;
    }

    public void show(Activity activity) {
        if (!loaded) return;
    }
}
