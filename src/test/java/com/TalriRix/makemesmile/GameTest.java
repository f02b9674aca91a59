/*
 * Runs the whole app under Robolectric through Player's helpers. Each test drives the logo or game
 * activity with frames, taps and key presses, then checks pixels, fields read by reflection, media
 * players, started intents and the exit count. Paths that end the process throw the
 * SecurityException raised by Player's security manager, so those tests catch it before reading
 * the count. Waits are real sleeps, so timings are checked with slack.
 */
package com.TalriRix.makemesmile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/** One test for each thing the game offers, run through the app as it joins itself */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends Player {
    private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Runs the logo activity through create, start and resume, so its content view has a size and
     * can be drawn into a bitmap.
     */
    private ActivityController<loading> logo() {
        return Robolectric.buildActivity(loading.class).setup();
    }

    @Test
    public void launchShowsTheLogoThenStartsTheGame() {
        loading logo = logo().get();
        View loadView = logo.findViewById(android.R.id.content);
        Bitmap screen = Bitmap.createBitmap(loadView.getWidth(), loadView.getHeight(), Bitmap.Config.ARGB_8888);
        loadView.draw(new Canvas(screen));
        assertEquals(0xFFFFD600, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
        assertEquals(0xFF1A237E, screen.getPixel(2, screen.getHeight() - 2));
        // After this wait the logo must already have started MainActivity and be finishing.
        pause(1700);
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void backOnTheLogoExits() {
        loading logo = logo().get();
        // Back finishes the logo at once, yet the exit count stays 0 until after the wait, so the
        // exit comes later and not from the key handler itself.
        logo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(logo.isFinishing());
        assertEquals(0, exits);
        pause(1700);
        assertEquals(1, exits);
    }

    @Test
    public void logoSentToTheBackgroundExits() {
        // The shadow task list decides what counts as the background: the first logo pauses while
        // it is still the top task, the second after the shared RunningTaskInfo has been changed
        // to name another app's activity.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), loading.class);
        shadowOf(am).setTasks(Collections.singletonList(top));
        logo().pause();
        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        ActivityController<loading> behind = logo();
        behind.pause();
        assertTrue(behind.get().isFinishing());
        pause(1700);
        assertEquals(1, exits); //from the logo behind the other app alone
    }

    @Test
    public void gameScreenLayersTheBannerOverTheGameWithMusic() {
        open();
        // The layout keeps the game view as child 0 and the banner as child 1, which is drawn
        // after it and so over it.
        assertSame(view, game.getLayout().getChildAt(0));
        View banner = game.getLayout().getChildAt(1);
        assertEquals(50, banner.getHeight()); //BANNER on a 3.5 inch screen
        assertEquals(View.INVISIBLE, banner.getVisibility()); //loaded while no game is over
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        MediaPlayer music = get(view, "ourSound");
        assertTrue(music.isPlaying() && music.isLooping());
    }

    @Test
    public void startScreenFadesInWithBouncingSmilesAndABlinkingBar() {
        open();
        startExit play = get(view, "start");
        int x = get(play, "x"), y = get(play, "y");
        assertTrue(textInBar());
        long shown = get(play, "time1");
        // Frames come every 20 ms until the bar's words vanish, at most 150 of them; by then the
        // words must have shown for at least a second since time1.
        for (int i = 0; textInBar() && i < 150; i++) frames(1, 20);
        assertFalse(textInBar());
        assertTrue(System.currentTimeMillis() - shown >= 1000);
        // Twelve frames 55 ms apart, about 0.66 s, let the fade-in finish before the pixel is
        // checked.
        frames(12, 55);
        assertEquals(0xFFA0D8FF, frame.getPixel(100, 60)); //faded in
        assertTrue(x != (int) get(play, "x") && y != (int) get(play, "y")); //the play smile moves
    }

    @Test
    public void playStartsAGridOfSmilesWithOneSmiling() {
        open();
        // play() draws until bildWechsel clears, so the grid is up before anything is counted.
        play();
        assertTrue(view.gameStarted);
        frames(1, 35);
        assertEquals(45, sprites().size()); //6 by 8 at three an inch, 3 left free at the top centre
        assertEquals(1, smiling());
        String[] places = new String[45];
        for (int i = 0; i < 45; i++) places[i] = get(sprites().get(i), "x") + "," + get(sprites().get(i), "y");
        frames(3, 35);
        int moved = 0;
        for (int i = 0; i < 45; i++) if (!places[i].equals(get(sprites().get(i), "x") + "," + get(sprites().get(i), "y"))) moved++;
        // More than 40 of the 45 must have moved in three frames, which leaves room for a few that
        // did not.
        assertTrue(moved > 40);
    }

    @Test
    public void tappingASmilingSmileScoresAndPassesSmileModeOn() {
        open();
        play();
        // smile() waits for the smiling smile to reach image 2 and taps it; it must then have left
        // smile mode at image 1 while exactly one other smile is smiling.
        Sprite smiler = smile();
        assertFalse(smiler.smileMod);
        assertEquals(1, smiler.newImageNumber);
        assertTrue(view.success.isPlaying());
        assertEquals(1, smiling());
        frames(1, 0);
        assertEquals(1, ((Scoreboard) get(view, "scoreB")).gesammtScore);
    }

    @Test
    public void aSmileLeftSmilingExplodesAndEndsTheGame() {
        open();
        play();
        // loseGame() draws a frame every 35 ms without tapping until the banner is shown, at most
        // 300 frames.
        loseGame();
        assertTrue(view.gameOver);
        assertTrue(((MediaPlayer) get(view, "boom")).isPlaying());
        for (Sprite sprite : sprites()) assertEquals(-150, (int) get(sprite, "x")); //fled
        assertEquals(0xFF0D2A5C, frame.getPixel(160, 20)); //the game-over board
        assertEquals(View.VISIBLE, game.getLayout().getChildAt(1).getVisibility());
        int rotate = get(view, "rotate");
        frames(1, 80);
        frames(1, 0);
        assertNotEquals(rotate, (int) get(view, "rotate"));
    }

    @Test
    public void replayStartsANewGameAndSavesTheHighScore() {
        open();
        play();
        smile();
        loseGame();
        // The tap at (160, 400) falls on the game-over board's replay spot; two frames let the new
        // game start.
        tap(160, 400);
        frames(2, 0);
        assertTrue(view.gameStarted && !view.gameOver);
        assertEquals(1, view.replayCounter); //the last frame fades out
        assertEquals(View.INVISIBLE, game.getLayout().getChildAt(1).getVisibility());
        assertEquals(1, game.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getInt("highScore", 0));
    }

    @Test
    public void backInAGameLeavesItAndBackElsewhereExits() {
        open();
        play();
        game.getLayout().getChildAt(1).setVisibility(View.VISIBLE);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        frames(1, 0);
        assertFalse(view.gameStarted);
        assertEquals(View.INVISIBLE, game.getLayout().getChildAt(1).getVisibility());

        // After a frame on the start screen a second game is played and lost; back then leaves the
        // game-over board and must save its one point as the high score.
        frames(1, 0);
        play();
        smile();
        loseGame();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        frames(1, 0);
        assertFalse(view.gameStarted);
        assertEquals(1, game.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getInt("highScore", 0));
        assertEquals(0, exits);
        // Back on the start screen asks to end the process; Player's security manager counts it
        // and throws, so the throw is caught here.
        try {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException e) {
        }
        assertEquals(1, exits);
    }

    @Test
    public void theExitSmileExits() {
        open();
        try {
            tapSmile("exit");
        } catch (SecurityException e) {
        }
        assertEquals(1, exits);
    }

    @Test
    public void theBarOpensTheStoreOrItsWebAddress() {
        open();
        // The bar at (160, 460) first opens the store search; by default Robolectric starts an
        // intent without checking that any activity takes it.
        tap(160, 460);
        assertEquals("market://search?q=pub:SampleDev", shadowOf(game).getNextStartedActivity().getDataString());

        // From here an intent that no activity resolves fails to start, and only a browser for
        // https views is added, so the store intent fails and the game falls back to the web
        // address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);
        tap(160, 460);
        assertEquals("https://play.google.com/store/apps/details?id=SampleDev", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingTheGameScreenExits() {
        open();
        try {
            // Pausing the game screen asks for an exit; SecurityException is a RuntimeException,
            // so this catch covers it whether it arrives bare or wrapped.
            controller.pause();
        } catch (RuntimeException e) {
        }
        assertEquals(1, exits);
    }

    @Test
    public void theLoopDrawsFramesWhileTheSurfaceExists() {
        open();
        // The holder hands out canvases over one bitmap and counts each post, so the frames drawn
        // by the game's own loop can be counted and seen.
        Bitmap surfaceFrame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        AtomicInteger posted = new AtomicInteger();
        ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surfaceFrame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted.incrementAndGet();
            }
        };
        // The new GameView is not kept; its getHolder() returns the fake holder, whose callbacks
        // surfaceExists then calls.
        new GameView(game, game) {
            @Override
            public SurfaceHolder getHolder() {
                return surface;
            }
        };
        surfaceExists(surface, true);
        pause(1000);
        surfaceExists(surface, false);
        int frames = posted.get();
        // FPS is 10, so the loop posts about every 100 ms; 5 to 11 posts in a second leaves room
        // for a slow start and sleeps that run long.
        assertTrue("frames in a second: " + frames, frames >= 5 && frames <= 11);
        assertNotEquals(0, surfaceFrame.getPixel(5, 5)); //the start screen fading in
        // No new posts in 300 ms after the surface is destroyed show the loop has stopped; a
        // surface made again must start posting again.
        pause(300);
        assertEquals(frames, posted.get());
        surfaceExists(surface, true); //made again
        pause(300);
        surfaceExists(surface, false);
        assertTrue(posted.get() > frames);
    }

    @Test
    public void removeScoreTakesTenPointsOffNotBelowZero() {
        Scoreboard scoreboard = new Scoreboard(RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 105; i++) scoreboard.addScore();
        for (int i = 0; i < 8; i++) scoreboard.draw(canvas); //till the digits settle
        scoreboard.removeScore();
        scoreboard.draw(canvas);
        assertEquals(95, scoreboard.gesammtScore);
        scoreboard.removeScore();
        scoreboard.draw(canvas);
        assertEquals(85, scoreboard.gesammtScore);
        for (int i = 0; i < 8; i++) scoreboard.draw(canvas);
        Bitmap board = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        scoreboard.draw(new Canvas(board));
        assertTrue(digit(board, 150, 12, 171, 46, true)); //the tens digit, down from 9 to 8, is drawn
        scoreboard = new Scoreboard(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 7; i++) scoreboard.addScore();
        scoreboard.removeScore();
        scoreboard.draw(canvas);
        assertEquals(0, scoreboard.gesammtScore);
    }

    @Test
    public void drawLayoutRedrawsTheLayout() {
        open();
        // The flag is cleared so only drawLayout's effect counts; frames() idles the main looper,
        // so any work drawLayout posted there runs before the check.
        shadowOf(game.getLayout()).clearWasInvalidated();
        game.drawLayout();
        frames(1, 0);
        assertTrue(shadowOf(game.getLayout()).wasInvalidated());
    }
}
