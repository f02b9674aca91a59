/*
 * Checks the game's rules one piece at a time, mostly on a 320 by 470 board bitmap. The
 * scoreboard's counting, colours and high score drawing come first, then a single smile's climb
 * through levels, its hit and touch tests and its flight from an explosion. The start screen
 * smiles' bounce, the banner's size per screen and what stray taps do follow. Tests that need a
 * view call open() from Player first.
 */
package com.TalriRix.makemesmile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the game rests on */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Player {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Bitmap board = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

    /**
     * Adds the points, then draws eight times so the rolling digits settle; the board then holds
     * the latest digits for pixel checks.
     */
    private int score(Scoreboard scoreboard, int points) {
        for (int i = 0; i < points; i++) scoreboard.addScore();
        for (int i = 0; i < 8; i++) scoreboard.draw(new Canvas(board)); //till the digits stop rolling
        return scoreboard.gesammtScore;
    }

    private Sprite sprite(int x, int y) {
        return new Sprite(view, BitmapFactory.decodeResource(app.getResources(), R.drawable.smile1), false, game, x, y);
    }

    @Test
    public void scoreCarriesIntoTheNextDigitAndStopsAt999() {
        Scoreboard scoreboard = new Scoreboard(app);
        assertEquals(9, score(scoreboard, 9));
        assertEquals(10, score(scoreboard, 1));
        assertEquals(100, score(scoreboard, 90));
        assertEquals(999, score(scoreboard, 899));
        assertEquals(999, score(scoreboard, 1));
    }

    @Test
    public void digitsTurnGreenPastTheSavedHighScoreAndTheHighScoreTheOtherWay() {
        // High score 1 is stored before the Scoreboard is built; at score 1 the ones digit is red
        // and the drawn high score green, and at score 2 the colours swap.
        app.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit().putInt("highScore", 1).commit();
        Scoreboard scoreboard = new Scoreboard(app);
        score(scoreboard, 1);
        assertTrue(digit(board, 173, 12, 195, 46, false)); //the ones digit, level with the high score
        board.eraseColor(0);
        scoreboard.drawHighscore(new Canvas(board), 1, 1);
        assertTrue(digit(board, 228, 293, 250, 326, true));
        board.eraseColor(0);
        score(scoreboard, 1);
        assertTrue(digit(board, 173, 12, 195, 46, true)); //past it
        board.eraseColor(0);
        scoreboard.drawHighscore(new Canvas(board), 1, 1);
        assertTrue(digit(board, 228, 293, 250, 326, false));
    }

    @Test
    public void highScoreIsDrawnDigitByDigit() {
        // 472 must come out as three digits, where digit d is rows d*50 to d*50+50 of the zahleng
        // strip, 33 wide, scaled into a 22 by 33 box placed 25 px right of the last from x 178.
        // For 7, rows 350 to 400 go to (203, 293)-(225, 326).
        new Scoreboard(app).drawHighscore(new Canvas(board), 1, 472);
        Bitmap expected = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Bitmap strip = BitmapFactory.decodeResource(app.getResources(), R.drawable.zahleng);
        int[] digits = {4, 7, 2};
        for (int i = 0; i < 3; i++) {
            new Canvas(expected).drawBitmap(strip, new Rect(0, digits[i] * 50, 33, digits[i] * 50 + 50),
                    new Rect(178 + 25 * i, 293, 200 + 25 * i, 326), null);
        }
        assertTrue(board.sameAs(expected));
    }

    @Test
    public void aSmilingSmileClimbsALevelEveryFiveMovesAndEndsTheGameOnItsTwentyFirst() {
        open();
        // Each round draws a fresh smiling smile every 35 ms and records newImageNumber until
        // gameOver, at most 30 draws; gameOver is reset because the first round sets it. With
        // beschleuniger 0 the record has ten 2s, five 3s and six 4s, 21 in all; with 2 the first
        // two drop, so the game ends on the 19th draw.
        for (int beschleuniger : new int[] {0, 2}) {
            view.gameOver = false;
            Sprite sprite = sprite(100, 200);
            sprite.beschleuniger = beschleuniger;
            sprite.setSmileMod();
            StringBuilder levels = new StringBuilder();
            while (!view.gameOver && levels.length() < 30) {
                pause(35);
                sprite.draw(new Canvas(frame));
                levels.append(sprite.newImageNumber);
            }
            String climb = "2222222222333334444";
            assertEquals(climb.substring(beschleuniger) + "44", levels.toString().substring(0, 21 - beschleuniger));
            assertEquals(21 - beschleuniger, levels.length());
            assertEquals(4, sprite.imagenumber);
            assertEquals((int) get(sprite, "x"), view.explosionX);
        }
    }

    @Test
    public void hitsNeedAnOpaquePixelAndTouchesExcludeTheEdges() {
        open();
        Sprite sprite = sprite(100, 200); //38 by 38, a disc with transparent corners
        // The corner at (102, 202) is transparent and misses while the centre hits; touches count
        // only strictly inside the box, so x 100 and 138 miss while 100.5 and y 237.5 hit.
        assertFalse(sprite.isKolisiert(102, 202, 1));
        assertTrue(sprite.isKolisiert(119, 219, 1));
        assertFalse(sprite.isTouched(100, 219));
        assertTrue(sprite.isTouched(100.5f, 219));
        assertFalse(sprite.isTouched(138, 219));
        assertTrue(sprite.isTouched(119, 237.5f));
    }

    @Test
    public void explosionSendsTheSmilesAwayAndOffTheScreen() {
        open();
        view.explosionX = 160;
        view.explosionY = 235;
        Sprite left = sprite(20, 200), below = sprite(260, 400);
        Canvas canvas = new Canvas(frame);
        for (int step = 1; step <= 8; step++) {
            // Both smiles are stepped eight times, with 1 as last argument the first time and 4
            // after; the left one must leave past the left edge and rise, the lower one pass the
            // bottom.
            left.run(canvas, false, step == 1 ? 1 : 4);
            below.run(canvas, false, step == 1 ? 1 : 4);
        }
        assertTrue((int) get(left, "x") <= -38 && (int) get(left, "y") < 200);
        assertTrue((int) get(below, "y") >= 470);
        // With true the smile is put at (-150, -150), off the screen.
        below.run(canvas, true, 4);
        assertEquals(-150, (int) get(below, "x"));
        assertEquals(-150, (int) get(below, "y"));
    }

    @Test
    public void startScreenSmilesTurnAtDarkPixels() {
        open();
        // A dark field with a light square from 20 to 180 lets 300 moves check that the 55 px play
        // smile stays inside, at most one pixel into the dark.
        Bitmap field = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        field.eraseColor(0xFF14285A);
        Paint light = new Paint();
        light.setColor(0xFFA0D8FF);
        new Canvas(field).drawRect(20, 20, 180, 180, light);
        Bitmap play = BitmapFactory.decodeResource(app.getResources(), R.drawable.play);
        startExit smile = new startExit(play, 70, 70, true, field, view, new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 300; i++) {
            smile.moveX();
            smile.moveY();
            int x = get(smile, "x"), y = get(smile, "y");
            assertTrue(x >= 19 && x + 55 <= 181 && y >= 19 && y + 55 <= 181); //a pixel into the wall at most
        }
    }

    @Test
    public void bannerGrowsWithTheScreen() {
        RuntimeEnvironment.setQualifiers("w600dp-h900dp-mdpi"); //6.8 inches
        open();
        assertEquals(250, game.getLayout().getChildAt(1).getHeight()); //MEDIUM_RECTANGLE
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi"); //9.4 inches
        open();
        assertEquals(90, game.getLayout().getChildAt(1).getHeight()); //LEADERBOARD
    }

    @Test
    public void aTapOnTheStartScreenThatHitsNothingDoesNothing() {
        open();
        frames(3, 0);
        // Three frames show the start smiles; the tap at (160, 100) must then start no game, no
        // activity and no exit.
        tap(160, 100);
        frames(1, 0);
        assertFalse(view.gameStarted);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, exits);
    }

    @Test
    public void aTapThatHitsNoSmilingSmileLaughsNeverTheSameTwice() {
        open();
        play();
        Sprite calm = sprites().get(0);
        for (Sprite sprite : sprites()) if (!sprite.smileMod) calm = sprite;
        MediaPlayer[] laughs = {view.lache, view.lache2, view.lache3, view.lache4, view.lache5, view.lache6};
        int last = 0;
        // Taps alternate between the score block and the calm smile; after each, exactly one of
        // the six laughs must play and differ from the last, and it is paused so the next check
        // sees only the new one. Since last starts at 0, the first laugh may not be lache.
        for (int i = 0; i < 30; i++) {
            if (i % 2 == 0) tap(160, 20); //the score block, where no smile goes
            else tap((int) get(calm, "x") + 14, (int) get(calm, "y") + 14);
            int laughing = -1;
            for (int k = 0; k < 6; k++) {
                if (laughs[k].isPlaying()) {
                    assertEquals(-1, laughing);
                    laughing = k;
                    laughs[k].pause();
                }
            }
            assertNotEquals(-1, laughing);
            assertNotEquals(last, laughing);
            last = laughing;
        }
        assertFalse(view.success.isPlaying());
    }
}
