/*
 * Keeps a three-digit score as separate ones, tens and hundreds digits and draws it over a
 * scoreboard bitmap, cutting each digit from a strip image whose rows are 50 pixels high and 33
 * wide. draw recomputes the total, picks the digit strip by comparing it with the saved high
 * score, and when a shown digit differs from the real one runs a rolling animation that moves a
 * few pixels per call until the new digit settles. addScore and removeScore change the digits;
 * gameOverScore and drawHighscore draw digits at positions shifted by a progress value from the
 * caller. Sizes scale with densityScale, the screen density divided by 1.5.
 */
package com.TalriRix.makemesmile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Scoreboard {
	// gibt an wie viele Punkte der Spieler gemacht hat.
	private int score1 = 0;
	/**
	 * Tens and hundreds digits, each kept within 0 to 9 by addScore and removeScore.
	 */
	private int score2 = 0;
	private int score3 = 0;
	/**
	 * Digits last shown at rest; draw starts a digit's animation when its entry differs from the
	 * real digit.
	 */
	private int drawnScore1 = 0;
	private int drawnScore2 = 0;
	private int drawnScore3 = 0;
	/**
	 * Vertical offset of a running digit animation in pixels, growing from 0 by 10 times
	 * densityScale per frame until it reaches 50 times densityScale.
	 */
	private int verschiebOben = 0;
	private int verschiebUnten = 50;
	private int verschiebOben2 = 0;
	private int verschiebUnten2 = 50;
	private int verschiebOben3 = 0;
	private int verschiebUnten3 = 50;
	/**
	 * True while the matching digit is mid-animation, so draw keeps calling its update method.
	 */
	private boolean isChange1 = false;
	private boolean isChange2 = false;
	private boolean isChange3 = false;
	/**
	 * Total from 0 to 999, recomputed at the start of each draw.
	 */
	public int gesammtScore = 0;
	/**
	 * Total at the moment the last animation settled; the update methods draw only while it
	 * differs from gesammtScore.
	 */
	private int drawnGscore = 0;
	private float densityScale;
	private Bitmap scoreBoard;
	private Bitmap zahlenr;
	// Kontext wird gebraucht um auf die Zahlenbdatei zuzugreifen.
	private Context theContext;

	public Scoreboard(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		densityScale = metrics.density;
		// Dividing by 1.5 makes the pixel constants fit density 1.5; e.g. density 3.0 gives 2.0,
		// so 50 becomes 100.
		densityScale = densityScale / 1.5f;
		verschiebUnten = (int) (50f * densityScale);
		verschiebUnten2 = (int) (50f * densityScale);
		verschiebUnten3 = (int) (50f * densityScale);
		theContext = context;
		scoreBoard = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.scoreboard);
		// Only the board is scaled; the digit strip stays unscaled because the source rectangles
		// below use its raw 33x50 cells and the destination rectangles do the scaling.
		scoreBoard = Bitmap.createScaledBitmap(scoreBoard,
				(int) (scoreBoard.getWidth() * densityScale),
				(int) (scoreBoard.getHeight() * densityScale), true);
		zahlenr = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.zahlenr);
	}

	// fügt einen Punkt zur Punkteanzahl.
	public void addScore() {
		// Carries into the next digit, e.g. 19 becomes 20 and 99 becomes 100; at 999 nothing
		// changes, so the score stops there.
		if (score1 == 9) {
			if (score2 == 9) {
				if (score3 != 9) {
					score3++;
					score1 = 0;
					score2 = 0;
				}
			} else {
				score2++;
				score1 = 0;
			}
		} else {
			score1++;
		}
	}

	private void updateZahl1(Canvas canvas) {
		// Animates only while the total differs from the last settled total.
		if (gesammtScore != drawnGscore) {
			if (verschiebUnten != (int) (50f * densityScale)) {
				verschiebOben = verschiebUnten;
				verschiebUnten = (int) (50f * densityScale);
			}
			// Both cells move down by verschiebOben: the new digit starts one cell above the
			// settled spot and slides into it while the old digit slides down out of it.
			Rect source1N = new Rect(0, score1 * 50, 33, score1 * 50 + 50);
			Rect destine1N = new Rect(canvas.getWidth()/2 + (int) (20f * densityScale),
					(int) (19f * densityScale) + verschiebOben - (int) (50f * densityScale),
					canvas.getWidth()/2 + (int) (20f * densityScale) + (int) (33f * densityScale),
					(int) (19f * densityScale) + (int) (50f * densityScale) + verschiebOben
							- (int) (50f * densityScale));
			canvas.drawBitmap(zahlenr, source1N, destine1N, null);
			Rect source1 = new Rect(0, drawnScore1 * 50, 33,
					drawnScore1 * 50 + 50);
			Rect destine1 = new Rect(canvas.getWidth()/2 + (int) (20f * densityScale), (int) (19f * densityScale)
					+ verschiebOben, canvas.getWidth()/2 + (int) (20f * densityScale)
					+ (int) (33f * densityScale), (int) (19f * densityScale)
					+ (int) (50f * densityScale) + verschiebOben);
			canvas.drawBitmap(zahlenr, source1, destine1, null);
			// At densityScale 1 the offset goes 0, 10, 20, 30, 40 and resets on 50, five frames;
			// at density 1 (scale about 0.667) the step is 6 against a limit of 33, so six frames.
			verschiebOben = verschiebOben + (int) (10f * densityScale);
			if (verschiebOben >= (int) (50f * densityScale)) {
				verschiebOben = 0;
				isChange1 = false;
				// The settled total is saved only when no higher digit is still rolling, so their
				// animations keep running.
				if (!isChange2 && !isChange3) {
					drawnGscore = gesammtScore;
				}
				// From the next frame draw shows this digit at rest.
				drawnScore1 = score1;
			}
		}
	}

	private void updateZahl2(Canvas canvas) {
		if (gesammtScore != drawnGscore) {
			if (verschiebUnten2 != (int) (50f * densityScale)) {
				verschiebOben2 = verschiebUnten2;
				verschiebUnten2 = (int) (50f * densityScale);
			}
			Rect source1N = new Rect(0, score2 * 50, 33, score2 * 50 + 50);
			// Same rolling scheme as the ones digit, placed from 16 left to 17 right of the canvas
			// centre in scaled pixels.
			Rect destine1N = new Rect(canvas.getWidth()/2 - (int) (16f * densityScale),
					(int) (19f * densityScale) + verschiebOben2 - (int) (50f * densityScale),
					canvas.getWidth()/2 + (int) (17f * densityScale),
					(int) (69f * densityScale) + verschiebOben2
							- (int) (50f * densityScale));
			canvas.drawBitmap(zahlenr, source1N, destine1N, null);
			Rect source1 = new Rect(0, drawnScore2 * 50, 33,
					drawnScore2 * 50 + 50);
			Rect destine1 = new Rect(canvas.getWidth()/2 - (int) (16f * densityScale), (int) (19f * densityScale)
					+ verschiebOben2, canvas.getWidth()/2 + (int) (17f * densityScale),
					(int) (69f * densityScale) + verschiebOben2);
			canvas.drawBitmap(zahlenr, source1, destine1, null);
			verschiebOben2 = verschiebOben2 + (int) (10f * densityScale);
			if (verschiebOben2 >= (int) (50f * densityScale)) {
				verschiebOben2 = 0;
				isChange2 = false;
				if (!isChange3) {
					drawnGscore = gesammtScore;
				}
				drawnScore2 = score2;
			}
		}
	}

	private void updateZahl3(Canvas canvas) {
		if (gesammtScore != drawnGscore) {
			if (verschiebUnten3 != (int) (50f * densityScale)) {
				verschiebOben3 = verschiebUnten3;
				verschiebUnten3 = (int) (50f * densityScale);
			}
			Rect source1N = new Rect(0, score3 * 50, 33, score3 * 50 + 50);
			Rect destine1N = new Rect(canvas.getWidth()/2 - (int) (53f * densityScale),
					(int) (19f * densityScale) + verschiebOben3 - (int) (50f * densityScale),
					canvas.getWidth()/2 + (int) (-20f * densityScale),
					(int) (69f * densityScale) + verschiebOben3
							- (int) (50f * densityScale));
			canvas.drawBitmap(zahlenr, source1N, destine1N, null);
			Rect source1 = new Rect(0, drawnScore3 * 50, 33,
					drawnScore3 * 50 + 50);
			Rect destine1 = new Rect(canvas.getWidth()/2 - (int) (53f * densityScale), (int) (19f * densityScale)
					+ verschiebOben3, canvas.getWidth()/2 + (int) (-20f * densityScale),
					(int) (69f * densityScale) + verschiebOben3);
			canvas.drawBitmap(zahlenr, source1, destine1, null);
			verschiebOben3 = verschiebOben3 + (int) (10f * densityScale);
			if (verschiebOben3 >= (int) (50f * densityScale)) {
				verschiebOben3 = 0;
				isChange3 = false;
				// The hundreds digit saves the settled total without checking the other flags.
				drawnGscore = gesammtScore;
				drawnScore3 = score3;
			}
		}
	}

	/**
	 * Reads the saved high score, default 0, and uses the zahleng strip only while the current
	 * total is above it; the strip is decoded again on each call.
	 */
	private void checkFarbe() {
		SharedPreferences pref = theContext.getSharedPreferences("myPrefsKey",
				Context.MODE_PRIVATE);
		int score = pref.getInt("highScore", 0);
		if (gesammtScore <= score) {
			zahlenr = BitmapFactory.decodeResource(theContext.getResources(),
					R.drawable.zahlenr);
		} else {
			zahlenr = BitmapFactory.decodeResource(theContext.getResources(),
					R.drawable.zahleng);
		}
	}

	// Zeichnet das Scoreboard. ist es neu muss nur die gleiche Zahl gezeichnet
	// werden. ist es alt muss die alte Zahl nach oben hin verschwinden und die
	// neue Zahl erscheinen.
	public void draw(Canvas canvas) {
		// E.g. digits 3, 2 and 1 in score1, score2 and score3 give 123.
		gesammtScore = score1 + score2 * 10 + score3 * 100;
		checkFarbe();
		canvas.drawBitmap(scoreBoard, canvas.getWidth()/2 - scoreBoard.getWidth() / 2, 0,
				null);
		// For each digit: keep a running animation going, start one when the shown digit lags the
		// real one, or else draw the digit at its resting spot.
		if (isChange1) {
			updateZahl1(canvas);
		} else {
			if (drawnScore1 != score1) {
				isChange1 = true;
				updateZahl1(canvas);
			} else {
				Rect source1 = new Rect(0, score1 * 50, 33, score1 * 50 + 50);
				Rect destine1 = new Rect(canvas.getWidth()/2 + (int) (20f * densityScale), (int) (19f * densityScale),
						canvas.getWidth()/2 + (int) (53f * densityScale), (int) (69f * densityScale));
				canvas.drawBitmap(zahlenr, source1, destine1, null);
			}
		}

		if (isChange2) {
			updateZahl2(canvas);
		} else {
			if (drawnScore2 != score2) {
				isChange2 = true;
				updateZahl2(canvas);
			} else {
				Rect source2 = new Rect(0, score2 * 50, 33, score2 * 50 + 50);
				Rect destine2 = new Rect(canvas.getWidth()/2 - (int) (16f * densityScale), (int) (19f * densityScale),
						canvas.getWidth()/2 + (int) (17f * densityScale), (int) (69f * densityScale));
				canvas.drawBitmap(zahlenr, source2, destine2, null);
			}
		}
		if (isChange3) {
			updateZahl3(canvas);
		} else {
			if (drawnScore3 != score3) {
				isChange3 = true;
				updateZahl3(canvas);
			} else {
				Rect source3 = new Rect(0, score3 * 50, 33, score3 * 50 + 50);
				Rect destine3 = new Rect(canvas.getWidth()/2 - (int) (53f * densityScale), (int) (19f * densityScale),
						canvas.getWidth()/2 + (int) (-20f * densityScale), (int) (69f * densityScale));
				canvas.drawBitmap(zahlenr, source3, destine3, null);
			}
		}
	}

	/**
	 * Draws all three digits at rest, shifted right by about 53.3 and down by 220 unscaled pixels
	 * per unit of scoreCount above 1; at scoreCount 1 they sit where draw puts them, and at 1.5
	 * the shifts truncate to 26 and 110.
	 */
	public void gameOverScore(Canvas canvas, double scoreCount) {
		Rect source1 = new Rect(0, score1 * 50, 33, score1 * 50 + 50);
		Rect destine1 = new Rect(canvas.getWidth()/2 + (int) (((int) (53.333333333333336
				* (scoreCount - 1)) + 20) * densityScale),
				(int) (19f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale),
				canvas.getWidth()/2 + (int) (53f * densityScale)
						+ (int) ((int) (53.333333333333336 * (scoreCount - 1)) * densityScale),
				(int) (69f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale));
		canvas.drawBitmap(zahlenr, source1, destine1, null);
		Rect source2 = new Rect(0, score2 * 50, 33, score2 * 50 + 50);
		Rect destine2 = new Rect(canvas.getWidth()/2 + (int) (((int) (53.333333333333336 * (scoreCount - 1)) - 16)
				* densityScale),
				(int) (19f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale),
				canvas.getWidth()/2 + (int) (17f * densityScale)
						+ (int) ((int) (53.333333333333336 * (scoreCount - 1)) * densityScale),
				(int) (69f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale));
		canvas.drawBitmap(zahlenr, source2, destine2, null);
		Rect source3 = new Rect(0, score3 * 50, 33, score3 * 50 + 50);
		Rect destine3 = new Rect(canvas.getWidth()/2 + (int) (((int) (53.333333333333336 * (scoreCount - 1)) - 53)
				* densityScale),
				(int) (19f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale),
				canvas.getWidth()/2 + (int) (-20f * densityScale)
						+ (int) ((int) (53.333333333333336 * (scoreCount - 1)) * densityScale),
				(int) (69f * densityScale)
						+ (int) ((int) (220f * (scoreCount - 1)) * densityScale));
		canvas.drawBitmap(zahlenr, source3, destine3, null);
	}

	public void drawHighscore(Canvas canvas, double counter, int score) {
		int scoreTemp1;
		int scoreTemp2;
		// Splits the score into digits, e.g. 347 gives 3, 4 and 7.
		int scoreTemp3 = score / 100;
		scoreTemp2 = (score - (scoreTemp3 * 100)) / 10;
		scoreTemp1 = score - (scoreTemp3 * 100) - (scoreTemp2 * 10);
		Bitmap zahlenrTemp;
		// Uses zahlenr when the current total is above the given score and zahleng otherwise.
		if (gesammtScore > score) {
			zahlenrTemp = BitmapFactory.decodeResource(
					theContext.getResources(), R.drawable.zahlenr);
		} else {
			zahlenrTemp = BitmapFactory.decodeResource(
					theContext.getResources(), R.drawable.zahleng);
		}
		Rect source1 = new Rect(0, scoreTemp1 * 50, 33, scoreTemp1 * 50 + 50);
		// Left edge is the width minus half the width times counter, plus 102 scaled pixels: at
		// counter 1 the ones digit sits 102 right of centre, at counter 2 it sits 102 from the
		// left edge; tens and hundreds use 65 and 28.
		Rect destine1 = new Rect((canvas.getWidth()
				- (int) (((canvas.getWidth()/2) * counter) - (int) (102f * densityScale))),
				(int) (440f * densityScale),
				(canvas.getWidth() - (int) (((canvas.getWidth()/2) * counter) - (int) (135f * densityScale))),
				(int) (490f * densityScale));
		canvas.drawBitmap(zahlenrTemp, source1, destine1, null);
		
		Rect source2 = new Rect(0, scoreTemp2 * 50, 33, scoreTemp2 * 50 + 50);
		Rect destine2 = new Rect((canvas.getWidth()
				- (int) (((canvas.getWidth()/2) * counter) - (int) (65f * densityScale))),
				(int) (440f * densityScale),
				(canvas.getWidth() - (int) (((canvas.getWidth()/2) * counter) - (int) (98f * densityScale))),
				(int) (490f * densityScale));
		canvas.drawBitmap(zahlenrTemp, source2, destine2, null);
		Rect source3 = new Rect(0, scoreTemp3 * 50, 33, scoreTemp3 * 50 + 50);
		Rect destine3 = new Rect((canvas.getWidth()
				- (int) (((canvas.getWidth()/2) * counter) - (int) (28f * densityScale))),
				(int) (440f * densityScale),
				(canvas.getWidth() - (int) (((canvas.getWidth()/2) * counter) - (int) (61f * densityScale))),
				(int) (490f * densityScale));
		canvas.drawBitmap(zahlenrTemp, source3, destine3, null);
		
	}

	// zieht zehn Punkte von der Punkteanzahl ab, höchstens bis auf null.
	public void removeScore() {
		// E.g. 123 becomes 113, 103 becomes 93 by borrowing from the hundreds, and any score below
		// 10 becomes 0.
		if (score2 == 0) {
			if (score3 != 0) {
				score3--;
				score2 = 9;
			} else {
				score1 = 0;
			}
		} else
			score2--;
	}
}
