/*
 * Starts the app the way a launcher would, through the package's launch intent, and saves two PNGs
 * under target/. The first is the logo as first drawn, the second the game's start screen once its
 * bar shows words. The game's surface is reported made before those frames and destroyed after
 * them.
 */
package com.TalriRix.makemesmile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as a device would and saves its logo and start screens under target/.
 * Run by: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Player {
    @Test
    public void start() throws Exception {
        // The launch intent names the first activity, so the logo class comes from the manifest
        // and is not named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.TalriRix.makemesmile");
        ActivityController<? extends Activity> logo = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        View loadView = logo.get().findViewById(android.R.id.content);
        frame = Bitmap.createBitmap(loadView.getWidth(), loadView.getHeight(), Bitmap.Config.ARGB_8888);
        loadView.draw(new Canvas(frame));
        save("logo");

        pause(2000); //the logo's timer starts the game after 1.5 s
        logo.pause();
        // The intent the logo started builds MainActivity, and the logo is then stopped and
        // destroyed as the host would do.
        Robolectric.buildActivity(MainActivity.class, shadowOf(logo.get()).getNextStartedActivity()).setup();
        logo.stop().destroy();
        view = MainActivity.gView;
        surfaceExists(shadowOf(view).getFakeSurfaceHolder(), true);
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty frames at the loop's pace, then up to twenty more until the blinking bar shows
        // its words.
        frames(30, 1000 / GameLoopThread.FPS);
        for (int i = 0; !textInBar() && i < 20; i++) frames(1, 1000 / GameLoopThread.FPS);
        save("start");
        surfaceExists(shadowOf(view).getFakeSurfaceHolder(), false);
    }

    private void save(String name) throws Exception {
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
