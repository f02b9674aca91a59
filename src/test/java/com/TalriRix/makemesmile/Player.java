package com.TalriRix.makemesmile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** Plays the game as a player would: frames drawn as the surface would, taps, and the exits asked for caught */
abstract class Player {
    static volatile int exits; //how often the app asked for the process to end
    ActivityController<MainActivity> controller;
    MainActivity game;
    GameView view;
    Bitmap frame;

    @Before
    public void catchExits() {
        exits = 0;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits++;
                throw new SecurityException("exit " + status);
            }
        });
        // the host's stand-in for decoding the sound files
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void letExits() {
        System.setSecurityManager(null);
    }

    /** Opens the game screen and draws its first frame, the start screen */
    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        ShadowLooper.idleMainLooper();
        view = MainActivity.gView;
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        frames(1, 0);
    }

    /** Draws n frames, pausing ms after each */
    void frames(int n, long ms) {
        for (int i = 0; i < n; i++) {
            view.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper();
            pause(ms);
        }
    }

    /** Whether the "more from" bar of the frame shows its words */
    boolean textInBar() {
        for (int x = 0; x < frame.getWidth(); x++) if (frame.getPixel(x, frame.getHeight() - 27) == 0xFFFFFFFF) return true;
        return false;
    }

    /** Taps the play or exit smile of the start screen */
    void tapSmile(String which) {
        startExit smile = get(view, which);
        tap((int) get(smile, "x") + 20, (int) get(smile, "y") + 20);
    }

    /** Taps the play smile once it shows and draws until the start screen has faded out */
    void play() {
        frames(3, 0);
        tapSmile("start");
        for (int i = 0; view.bildWechsel && i < 100; i++) frames(1, 0);
    }

    List<Sprite> sprites() {
        return get(view, "spriteList");
    }

    /** How many smiles are in smile mode */
    int smiling() {
        int smiling = 0;
        for (Sprite sprite : sprites()) if (sprite.smileMod) smiling++;
        return smiling;
    }

    /** Waits for the smile in smile mode to reach level 2, then taps it */
    Sprite smile() {
        Sprite smiler = null;
        for (Sprite sprite : sprites()) if (sprite.smileMod) smiler = sprite;
        for (int i = 0; smiler.imagenumber < 2 && i < 100; i++) frames(1, 35);
        tap((int) get(smiler, "x") + 14, (int) get(smiler, "y") + 14);
        return smiler;
    }

    /** Plays on without a tap until the game-over board is up and the banner shows */
    void loseGame() {
        for (int i = 0; !view.bannerShown && i < 300; i++) frames(1, 35);
    }

    /** Tells the holder's callbacks that its surface was made (exists true) or destroyed, as the host does */
    static void surfaceExists(ShadowSurfaceView.FakeSurfaceHolder holder, boolean exists) {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (exists) callback.surfaceCreated(holder);
            else callback.surfaceDestroyed(holder);
        }
    }

    /** Whether the rectangle of the board holds a red (zahlenr) or a green (zahleng) digit pixel */
    static boolean digit(Bitmap board, int left, int top, int right, int bottom, boolean green) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int c = board.getPixel(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff;
                if (green ? g > 200 && r < 60 : r > 200 && g < 120) return true;
            }
        }
        return false;
    }

    void tap(float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a field that the game keeps to itself */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
