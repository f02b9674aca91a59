// Stand-in for the ad service's banner sizes (no ad library is served here); only what MainActivity calls.
package com.google.android.gms.ads;

/** A banner size in dp */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(320, 50); //screen wide on the real service
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
