/*
 * Builds a full-screen screen that stacks a GameView under a banner ad in one RelativeLayout, and
 * acts as that view's ad listener so the game can show or hide the banner. The banner is sized
 * from the screen diagonal, starts visible and is hidden as soon as an ad loads unless the game is
 * already over. Later visibility changes go through showBannerAd and hideBannerAd, which post
 * their work to the UI thread. Static fields keep the game view, layout and load flag reachable
 * from the ad callbacks and key handling.
 */
package com.TalriRix.makemesmile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements GameView.MyAdListener {
    /**
     * Set once an ad has loaded; until then hideBannerAd leaves the banner as it is.
     */
    static boolean adIsLoaded = false;
    static GameView gView;
    private AdView adView;
    static RelativeLayout layout;
    static Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both window calls take effect because they run before setContentView at the end of
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gView = new GameView(this, this);

        // choose banner size from the screen diagonal in inches
        AdSize bannerSize = AdSize.SMART_BANNER;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 160 times density gives pixels per inch, so the sums are in inches; e.g. 1080x1920 at
        // density 3 gives 480 per inch, 2.25 and 4 inches, a diagonal of about 4.59, so BANNER is
        // chosen.
        double density = 160 * dm.density;
        double screenDX = Math.pow(dm.widthPixels / density, 2);
        double screenDY = Math.pow(dm.heightPixels / density, 2);
        double inches = Math.sqrt(screenDX + screenDY);
        if (inches > 8.0) {
            bannerSize = AdSize.LEADERBOARD;
        } else if (inches > 6.0) {
            bannerSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            bannerSize = AdSize.BANNER;
        }
        // create ad view
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        adView.setAdSize(bannerSize);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // While play is running the loaded banner is hidden; it stays visible only if the
                // load finishes after game over.
                if (!gView.gameOver) {
                    adView.setVisibility(View.INVISIBLE);
                }
                adIsLoaded = true;
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // create layout params for banner ad
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // create layout for main screen view
        layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        // The game view is added first so the banner, added after it, draws on top of it.
        layout.addView(gView);
        // add banner ad
        layout.addView(adView, params);

        setContentView(layout);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void drawLayout() {
        layout.postInvalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a started game while bildWechsel is false hides the banner and sets
            // gamebreaked; any other back press ends the activity and the process through
            // onDestroy.
            if (gView.gameStarted && !gView.bildWechsel) {
                hideBannerAd();
                gView.gamebreaked = true;
            } else {
                onDestroy();
            }
        }
        // Every key returns false without calling the superclass handler.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
        // finish followed by System.exit(0) ends the whole process, so the static fields start
        // again from their initial values on the next launch.
        System.exit(0);
    }

    @Override
    public void onPause() {
        // Leaving the activity therefore exits the process instead of pausing the game.
        onDestroy();
    }

    @Override
    public void showBannerAd() {
        // The visibility change is posted with runOnUiThread, so callers on other threads can use
        // it.
        runOnUiThread(new Runnable() {
            public void run() {
                adView.setVisibility(View.VISIBLE);
                adView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void hideBannerAd() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The banner is only hidden once an ad has loaded.
                if (adIsLoaded) {
                    adView.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

}
