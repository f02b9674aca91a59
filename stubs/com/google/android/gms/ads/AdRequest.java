// Stand-in for the ad service's request (no ad library is served here); only what MainActivity calls.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in asks for nothing in particular */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
