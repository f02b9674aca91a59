// Stand-in for the ad service's listener (no ad library is served here); only what MainActivity calls.
package com.google.android.gms.ads;

/** Told by AdView when its ad has loaded */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
