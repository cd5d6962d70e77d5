/*
 * Stand-in for the interstitial ad service the launcher shows ads from. The ad network is not
 * rebuilt: no ad ever loads, so nothing is shown and the launcher's code around it runs.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Asks for an ad; the stand-in has none to give. */
    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
        throw new IllegalStateException("no ad is loaded");
    }
}
