/*
 * Runs the game screen as a SurfaceView whose onDraw moves through a start screen, a round of
 * smiley sprites, an explosion, an animated game-over scoreboard, and then either a replay or a
 * return to the start screen. The flags gameStarted, gamebreaked, gameOver, replay, firstRun and
 * createStartScreen together choose which branch each frame draws, and onTouchEvent sets several
 * of them so that the next frame changes state. Sprites live in spriteList, with spriteListNum
 * kept in step, and both kolision and touch handling scan that list under the SurfaceHolder lock.
 * A GameLoopThread is started and stopped with the surface, high scores persist in
 * SharedPreferences, and banner ads are shown or hidden through the MyAdListener host.
 */
package com.TalriRix.makemesmile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView {
        public Context contextT;
    /**
     * The constructor takes this from its MainActivity argument, so MainActivity must implement
     * MyAdListener.
     */
    private MyAdListener myAdListener;
    private MainActivity acti;
    
	private GameLoopThread theGameLoopThread;
	private List<Sprite> spriteList = new ArrayList<Sprite>();
	/**
	 * Holds the kind index passed to createSprite for each sprite, in the same order as
	 * spriteList; its size is the bound used when a random sprite is picked.
	 */
	private List<Integer> spriteListNum = new ArrayList<Integer>();
	private SurfaceHolder surfaceHolder;
	/**
	 * Decoded when the view is built; the constructor then replaces it with a copy scaled to the
	 * full display size.
	 */
	private Bitmap bmpBack = BitmapFactory.decodeResource(getResources(), R.drawable.skycolo1);
	private Bitmap bmpOver = BitmapFactory.decodeResource(getResources(), R.drawable.scoreboardef);
	private Bitmap bmpOvert = BitmapFactory.decodeResource(getResources(), R.drawable.gameovert);
	private Bitmap bmpNewScore = BitmapFactory.decodeResource(getResources(), R.drawable.newscore);
	private Bitmap bmpHighscore = BitmapFactory.decodeResource(getResources(), R.drawable.highscore);
	private Bitmap bmpReturn = BitmapFactory.decodeResource(getResources(), R.drawable.returnb);
	private Bitmap bmpReturn2 = BitmapFactory.decodeResource(getResources(), R.drawable.returnb2);
	private Bitmap bmpExplosion = BitmapFactory.decodeResource(getResources(), R.drawable.explosion);
	private Bitmap bmpExplosionBlack = BitmapFactory.decodeResource(getResources(), R.drawable.explosionblack);
	private Bitmap smoothWhite;
	private boolean createSprites = true;
	/**
	 * Set once a touch has been handled and cleared only on ACTION_UP, so a press is acted on once
	 * however many move events follow.
	 */
	private boolean touchHold = false;
	public boolean gameOver = false;
	public boolean gameStarted = false;
	private boolean createStartScreen = true;
	public boolean bildWechsel = false;
	public boolean gamebreaked = false;
	public boolean firstRun = true;
	/**
	 * Scale of the game-over scoreboard, grown from 1 to 2.5 over scbAnimationDurration1
	 * milliseconds; the later drawing steps wait until it reaches 2.5.
	 */
	private double gameOverScoreCount = 1;
	/**
	 * Progress from 0 to 1 of the slide-in of the score labels; onTouchEvent accepts the replay
	 * button only when this is exactly 1, which is set once scbAnimationDurration2 has passed.
	 */
	private double gameOverScoreCount2 = 0;
	private Bitmap gameBack;
	private Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	private Bitmap black;
	private startExit start;
	private startExit exit;
	private int cWidth = 100;
	private MediaPlayer ourSound;
	private boolean replay = false;
	/**
	 * 0 when idle; values 1 to 10 count the frames of the fade that lays the last game image over
	 * a new round.
	 */
	public int replayCounter = 0;
	private MediaPlayer boom;
	private boolean explosionReady = false;
	public int explosionX = 100;
	public int explosionY = 100;
	/**
	 * Explosion step: calls 1 to 4 grow the blast, 5 to 8 show the scorch mark, and the ninth call
	 * finishes and sets this back to 1.
	 */
	private int explosionCounter = 1;
	/**
	 * Display density divided by 1.5, so layout numbers such as 550 below are in units where a
	 * density of 1.5 gives a factor of 1; at density 3, each unit is 2 pixels.
	 */
	private float densityScale = 100;
	private float ppi = 100;
	private boolean setReplay = false;
	/**
	 * Replay button angle in degrees, stepped by 5 and wrapped to 0 at 360.
	 */
	private int rotate= 0;
	private int cHeight = 100;
	public boolean bannerShown = false;
	private Scoreboard scoreB;
	/**
	 * Number, from 1 to 6, of the laugh sound played last, so the next miss never repeats it.
	 */
	private int lastLache = 1;
	public MediaPlayer lache;
	public MediaPlayer lache2;
	public MediaPlayer lache3;
	public MediaPlayer lache4;
	public MediaPlayer lache5;
	public MediaPlayer lache6;

	/**
	 * Start times of the two game-over animations, taken from System.currentTimeMillis; the
	 * durations are in milliseconds.
	 */
	private long scbAnimationTimer1;
	private long scbAnimationDurration1 = 800;
	private long scbAnimationTimer2;
	private long scbAnimationDurration2 = 300;
		/**
		 * Time of the last replay button step; rotate advances at most once per 70 ms.
		 */
		private long replayButtonTimer;
		
		
	
	public GameView(Context context, MainActivity acti) {
		super(context);
		contextT = context;
        myAdListener = acti;
        this.acti = acti;
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);
	    
	    densityScale = metrics.density;
	    densityScale /= 1.5f;
	    // Horizontal dots per inch; initialSprites and createSprite size the grid and the sprite
	    // images from it, so they keep a physical size across screens.
	    ppi = metrics.xdpi;
		
	    cWidth = metrics.widthPixels;
        cHeight = metrics.heightPixels;
        
        // Off-screen image of the final game frame; the gamebreaked branch renders into it, and
        // later frames draw it as a still background on the start screen and for the replay fade.
        gameBack = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // The background music starts looping as soon as the view is built, before any surface
        // exists.
        ourSound = MediaPlayer.create(contextT, R.raw.gamesound);
        ourSound.setLooping(true); // Set looping
        ourSound.start();
        boom = MediaPlayer.create(contextT, R.raw.boom);
        success = MediaPlayer.create(contextT, R.raw.success);
        success2 = MediaPlayer.create(contextT, R.raw.success);
        
        lache = MediaPlayer.create(contextT, R.raw.lache);
        lache2= MediaPlayer.create(contextT, R.raw.lache2);
        lache3= MediaPlayer.create(contextT, R.raw.lache3);
        lache4= MediaPlayer.create(contextT, R.raw.lache4);
        lache5= MediaPlayer.create(contextT, R.raw.lache5);
        lache6= MediaPlayer.create(contextT, R.raw.lache6);
        
		bmpBack = Bitmap.createScaledBitmap(bmpBack, metrics.widthPixels, metrics.heightPixels, false);
        conf = Bitmap.Config.ARGB_8888; 
        smoothWhite = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, conf);
        Canvas can = new Canvas(smoothWhite);
        Paint ppp = new Paint();
		ppp.setColor(Color.BLUE);
		ppp.setAlpha(50);
		can.drawRect(0, 0, metrics.widthPixels, metrics.heightPixels, ppp);
		
		scoreB = new Scoreboard(context);
		
		// The thread is only created here; surfaceCreated starts it.
		theGameLoopThread = new GameLoopThread(this);
		
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// join can be interrupted, so it is retried until the loop thread has ended, and
				// the callback returns only after the thread has stopped.
				boolean retry = true;
				theGameLoopThread.setRunning(false);
				while (retry) {
					try {
						theGameLoopThread.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Thread.start may run only once per object, so a surface made again gets a new thread.
				if (theGameLoopThread.getState() == Thread.State.TERMINATED) theGameLoopThread = new GameLoopThread(GameView.this);
				theGameLoopThread.setRunning(true);
				theGameLoopThread.start();
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
	}

	private void drawBack(Canvas canvas){
		canvas.drawBitmap(bmpBack, 0, 0, null);
	}
	
	/**
	 * Each call draws one frame and also advances the state: the gamebreaked branch paints the
	 * final image into gameBack and resets the round, the started branch plays the round and the
	 * game-over screens, and the last branch draws the start screen.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (gameStarted){
			// Entered on the frame after the replay button is taken; the final game-over picture
			// is painted into gameBack rather than the screen, so later frames can reuse it.
			if(gamebreaked){
				Canvas canvasTemp = new Canvas(gameBack);
				drawBack(canvasTemp);
				for (Sprite sprite : spriteList) {
					sprite.draw(canvasTemp);
				}
				
				if (gameOver){
					canvasTemp.drawBitmap(bmpExplosionBlack, explosionX - bmpExplosionBlack.getWidth()/2, explosionY - bmpExplosionBlack.getHeight()/2, null);

					black = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), conf);
					black.eraseColor(Color.BLACK);
					Paint paint = new Paint();
					paint.setAlpha(180);
					canvasTemp.drawBitmap(black, 0, 0, paint); 
					
					Bitmap bmpOverTemp = Bitmap.createScaledBitmap(bmpOver, bmpOver.getWidth(), bmpOver.getHeight()+(int)(10*densityScale), true);
					canvasTemp.drawBitmap(bmpOverTemp, canvas.getWidth()/2 - bmpOverTemp.getWidth()/2, 0, null); 
					canvasTemp.drawBitmap(bmpOvert, canvas.getWidth()/2 - bmpOvert.getWidth()/2, (int)(200*densityScale), null); 
					// Drawn at the full 2.5 scale that the growth animation ends at.
					scoreB.gameOverScore(canvasTemp, 2.5);
					
					canvasTemp.drawBitmap(bmpNewScore, (-bmpNewScore.getWidth()+(bmpNewScore.getWidth()+(canvas.getWidth()/2 - bmpNewScore.getWidth()))*1),(int)(332*densityScale),null); 
					canvasTemp.drawBitmap(bmpHighscore, (-bmpNewScore.getWidth()+(bmpNewScore.getWidth()+(canvas.getWidth()/2 - bmpNewScore.getWidth()))*1),(int)(420*densityScale),null);

					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					Bitmap bmpReturnT = Bitmap.createBitmap(bmpReturn, 0, 0, bmpReturn.getWidth(), bmpReturn.getHeight(), matrix, true);
					canvasTemp.drawBitmap(bmpReturnT, canvas.getWidth()/2 - bmpReturnT.getWidth()/2, (int)(550*densityScale), null); 
					rotate+=5;
					if (rotate >= 360){
						rotate = 0;
					}
					// The stored high score is read before a higher total is saved, so this image
					// shows the previous best beside the new total.
					SharedPreferences prefs = contextT.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
					int highScore = prefs.getInt("highScore", 0); 
					scoreB.drawHighscore(canvasTemp, 1, highScore);

					// Saves only when the round total beats the stored value; commit writes
					// synchronously on the drawing thread.
					if (highScore < scoreB.gesammtScore){
						SharedPreferences.Editor editor = contextT.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit();
						editor.putInt("highScore", scoreB.gesammtScore);
					    editor.commit();
					}

				} else {
					scoreB.draw(canvasTemp);		
				}
				// Replay keeps gameStarted true and begins a new round at once; replayCounter = 1
				// starts the gameBack fade, and the null scoreB makes the next frame create a new
				// Scoreboard.
				if (replay){
					spriteList = new ArrayList<Sprite>();
					spriteListNum = new ArrayList<Integer>();
					createSprites = true;
					gameOver = false;
					gamebreaked = false;
					firstRun = false;
					scoreB = null;
					canvas.drawBitmap(gameBack, 0, 0, null);
					gameStarted = true;
					gameOverScoreCount = 1;
					gameOverScoreCount2 = 0;
					replay = false;
					replayCounter = 1;
					explosionReady = false;
					explosionCounter = 1;
		            return;
				}
				// Without replay, the view returns to the start screen; createStartScreen makes
				// the start branch draw gameBack once before the buttons return.
				spriteList = new ArrayList<Sprite>();
				spriteListNum = new ArrayList<Integer>();
				createSprites = true;
				gameOver = false;
				createStartScreen = true;
				gamebreaked = false;
				scoreB = null;
				canvas.drawBitmap(gameBack, 0, 0, null);
				gameStarted = false;
				gameOverScoreCount = 1;
				gameOverScoreCount2 = 0;
				explosionReady = false;
				explosionCounter = 1;
	            return;
			}
			drawBack(canvas);
			// Sprites are built on the first frame of a round, and initialSprites then clears
			// createSprites.
			if (createSprites) initialSprites(canvas);
			for (Sprite sprite : spriteList) {
				sprite.draw(canvas);			
			}
			
			// Every reset sets scoreB to null, so each round gets a new Scoreboard object here.
			if (scoreB == null) scoreB = new Scoreboard(contextT);
			if (!gameOver){
				scoreB.draw(canvas);
			}
			
			// Sets gameOver as soon as half the sprites are mad; the returned count is not used
			// here.
			countSmiles();
			// Once the explosion is past its first step, the scorch mark is drawn before
			// drawExplosion paints the blast over it.
			if ((!explosionReady) && (explosionCounter >= 2)){
				canvas.drawBitmap(bmpExplosionBlack, explosionX - bmpExplosionBlack.getWidth()/2, explosionY - bmpExplosionBlack.getHeight()/2, null);
			}
			if (gameOver){
				if (explosionReady == false){
					drawExplosion(canvas);
					// Reset on every explosion frame, so the scoreboard growth is timed from the
					// last one.
					scbAnimationTimer1 = System.currentTimeMillis();
				} else {
					double animeMultip = 1;
					if (scbAnimationTimer1 + scbAnimationDurration1 > System.currentTimeMillis()){
						// animeMultip is the elapsed fraction of the 800 ms: at 200 ms, it is (800
						// - 600) / 800 = 0.25, so the scale is 1 + 1.5 * 0.25 = 1.375 and the
						// shade alpha below is 180 * 0.25 = 45.
						animeMultip = (double) (scbAnimationDurration1 - (scbAnimationTimer1+scbAnimationDurration1-System.currentTimeMillis()))/scbAnimationDurration1;
						gameOverScoreCount = 1 + (1.5*animeMultip);
					} else {
						// After the duration, animeMultip stays 1, so the shade settles at alpha
						// 180.
						gameOverScoreCount = 2.5;
					}
					canvas.drawBitmap(bmpExplosionBlack, explosionX - bmpExplosionBlack.getWidth()/2, explosionY - bmpExplosionBlack.getHeight()/2, null);

					black = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), conf);
					black.eraseColor(Color.BLACK);
					Paint paint = new Paint();
					paint.setAlpha((int) (180*animeMultip));
					canvas.drawBitmap(black, 0, 0, paint); 
					
					Rect getP = new Rect(0, 0, bmpOver.getWidth(), bmpOver.getHeight());
					// Scoreboard rectangle grown from gameOverScoreCount, in densityScale units. At
					// 1.0 it spans half-width 69, top -117 and bottom 90+0+45+30 = 165. At 2.5 it
					// spans half-width 172 (69*2.5 truncated), top 0 and bottom 225+234+45+30 =
					// 534.
					Rect fillP = new Rect(canvas.getWidth()/2-(int)(((int) (69*gameOverScoreCount))*densityScale), (int) (-(117-(int)(78*(gameOverScoreCount-1)))*densityScale), canvas.getWidth()/2+(int)(((int) (69*gameOverScoreCount))*densityScale), ((int) (((int) (90*gameOverScoreCount) +(int)(156*(gameOverScoreCount-1))+45)*densityScale))+(int)(30*densityScale));
					// While the board is still growing, it is stretched into fillP; from 1.7
					// upward, the score is drawn 0.1 below the board scale. scbAnimationTimer2
					// keeps being reset, so the slide starts on the frame the growth ends.
					if (gameOverScoreCount < 2.5){
					canvas.drawBitmap(bmpOver, getP, fillP, null); 
					if (gameOverScoreCount > 1.7){
						scoreB.gameOverScore(canvas, gameOverScoreCount-0.1);
					} else {
						scoreB.gameOverScore(canvas, gameOverScoreCount);
					}
					
					scbAnimationTimer2 = System.currentTimeMillis();
					} else {
						if (scbAnimationTimer2 + scbAnimationDurration2 > System.currentTimeMillis()){
							double animeMultip2 = (double) (scbAnimationDurration2 - (scbAnimationTimer2+scbAnimationDurration2-System.currentTimeMillis()))/scbAnimationDurration2;
							gameOverScoreCount2 = animeMultip2;
						} else {
							gameOverScoreCount2 = 1;
						}
						Bitmap bmpOverTemp = Bitmap.createScaledBitmap(bmpOver, bmpOver.getWidth(), bmpOver.getHeight()+(int)(10*densityScale), true);
						canvas.drawBitmap(bmpOverTemp, canvas.getWidth()/2 - bmpOverTemp.getWidth()/2, 0, null); 
						canvas.drawBitmap(bmpOvert, canvas.getWidth()/2 - bmpOvert.getWidth()/2, (int)(200*densityScale), null); 
						scoreB.gameOverScore(canvas, gameOverScoreCount);
						
						// Label x moves from minus its width to half the canvas width minus its
						// width: for a 1080-pixel canvas and a 300-pixel label, progress 0 gives
						// -300, 0.5 gives -300 + 270 = -30, and 1 gives 240, so the label ends
						// with its right edge on the centre.
						canvas.drawBitmap(bmpNewScore, (-bmpNewScore.getWidth()+(int)((bmpNewScore.getWidth()+(canvas.getWidth()/2 - bmpNewScore.getWidth()))*gameOverScoreCount2)),(int)(332*densityScale),null); 
						canvas.drawBitmap(bmpHighscore, (-bmpNewScore.getWidth()+(int)((bmpNewScore.getWidth()+(canvas.getWidth()/2 - bmpNewScore.getWidth()))*gameOverScoreCount2)),(int)(420*densityScale),null); 
						SharedPreferences prefs = contextT.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
						int highScore = prefs.getInt("highScore", 0); 
						scoreB.drawHighscore(canvas, gameOverScoreCount2, highScore);
						// The replay button appears only after the slide has reached 1.
						if (gameOverScoreCount2 < 1){
							if (gameOverScoreCount2 > 1){
								gameOverScoreCount2 = 1;
							}
						} else if (setReplay == false){
							// bannerShown makes showBannerAd run once per game over. It is
							// cleared again when replay is triggered and the banner is hidden.
							if (bannerShown==false){
								myAdListener.showBannerAd();
								bannerShown = true;
							}
							if ((replayButtonTimer + 70) < System.currentTimeMillis()){
								Matrix matrix = new Matrix();
								matrix.postRotate(rotate);
								Bitmap bmpReturnT = Bitmap.createBitmap(bmpReturn, 0, 0, bmpReturn.getWidth(), bmpReturn.getHeight(), matrix, true);
								canvas.drawBitmap(bmpReturnT, canvas.getWidth()/2 - bmpReturnT.getWidth()/2, (int)(550*densityScale), null); 
								rotate+=5;
								if (rotate >= 360){
									rotate = 0;
								}
								replayButtonTimer = System.currentTimeMillis();
							}
						} else {
							// setReplay comes from a tap on the replay button; this frame shows
							// the pressed image and sets gamebreaked and replay, so the next frame
							// takes the reset branch, and the banner is hidden with bannerShown
							// cleared for the next game over.
							Matrix matrix = new Matrix();
							matrix.postRotate(rotate);
							Bitmap bmpReturnT = Bitmap.createBitmap(bmpReturn2, 0, 0, bmpReturn2.getWidth(), bmpReturn2.getHeight(), matrix, true);
							canvas.drawBitmap(bmpReturnT, canvas.getWidth()/2 - bmpReturnT.getWidth()/2, (int)(550*densityScale), null); 
							rotate+=5;
							if (rotate >= 360){
								rotate = 0;
							}
							gamebreaked = true;
							replay = true;
							setReplay = false;
							bannerShown = false;
							myAdListener.hideBannerAd();
						}
					}
				}
			}

			
			// Fade example: counter 1 draws gameBack at alpha 230 and counter 10 at alpha 5; on
			// the next frame the counter is 11 and drops back to 0.
			if ((replayCounter >= 1) && (replayCounter <= 10)){
				Paint paint = new Paint();
				paint.setAlpha(255-(replayCounter*25));
				canvas.drawBitmap(gameBack, 0, 0, paint); 
				replayCounter++;
			} else if (replayCounter > 10){
				replayCounter = 0;
			}
			
			// While bildWechsel is set and start reports a transparency above 10, the start and
			// exit buttons are drawn over the round and firstRun is cleared.
			if ((bildWechsel) && (start.transparency > 10)){
					start.draw(canvas);
					bildWechsel = true;
					exit.draw(canvas);
					firstRun = false;
			}
		} else {
			// Start screen after a round: the first frame only shows gameBack, and later frames
			// build the next round's sprites without drawing them, then draw the buttons over
			// gameBack.
			if (firstRun == false){
				if (createStartScreen == true){
					canvas.drawBitmap(gameBack, 0, 0, null);
					createStartScreen = false;
				} else {
					if (createSprites) initialSprites(canvas);
					canvas.drawBitmap(gameBack, 0, 0, null);
					start.draw(canvas);
					exit.draw(canvas);
				}
			} else {
				// On first launch, the buttons are built on the first frame because their
				// placement needs the canvas size: start sits half a button width right of centre
				// and exit one and a half widths left of it, both at mid-height.
				if (createStartScreen == true){
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.play);
					Bitmap bmpStartB = BitmapFactory.decodeResource(getResources(), R.drawable.start);
					start = new startExit(bmp, canvas.getWidth()/2+(int) (bmp.getWidth()*0.5), canvas.getHeight()/2, true, bmpStartB, this, canvas);
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.exit);
					exit = new startExit(bmp, canvas.getWidth()/2-(int) (bmp.getWidth()*1.5), canvas.getHeight()/2, false, bmpStartB, this, canvas);
					start.draw(canvas);
					exit.draw(canvas);
					createStartScreen = false;
				} else {
					if (createSprites) initialSprites(canvas);
					if (start != null){
						start.draw(canvas);
						exit.draw(canvas);
					}
				}
			}
			
		}
	}

	public MediaPlayer success;
	public MediaPlayer success2;
	
	
	/**
	 * Advances the explosion by one step per call; it needs a non-null scoreB and plays the boom
	 * only on step 1. Sprites are run with the current step, then with 4, and finally once with
	 * the flag true.
	 */
	private void drawExplosion(Canvas can) {
		
		if (explosionCounter == 1){
			boom.start();
		}
		scoreB.draw(can);
		if (explosionCounter <= 4){

			Rect getP = new Rect(0, 0, bmpExplosion.getWidth(), bmpExplosion.getHeight());
			// The blast is scaled to step/4 of its size around explosionX and explosionY: for a
			// 400-pixel-wide image, step 1 spans 400/2/4*1 = 50 pixels each side, and step 4 spans
			// the full 400.
			Rect fillP = new Rect(explosionX - bmpExplosion.getWidth()/2/4*explosionCounter, explosionY - bmpExplosion.getHeight()/2/4*explosionCounter, explosionX + bmpExplosion.getWidth()/2/4*explosionCounter, explosionY + bmpExplosion.getHeight()/2/4*explosionCounter);

			can.drawBitmap(bmpExplosion, getP, fillP, null);
			for (Sprite sprite : spriteList) {
				sprite.run(can, false, explosionCounter);			
			}
			
			explosionCounter++;
		} else if (explosionCounter <= 8) {
			can.drawBitmap(bmpExplosionBlack, explosionX - bmpExplosionBlack.getWidth()/2, explosionY - bmpExplosionBlack.getHeight()/2, null);
			for (Sprite sprite : spriteList) {
				sprite.run(can, false, 4);			
			}
			explosionCounter++;
		} else {
			for (Sprite sprite : spriteList) {
				sprite.run(can, true, 4);			
			}
			// explosionReady switches onDraw to the scoreboard animation, and the counter goes
			// back to 1 for the next explosion.
			explosionReady = true;
			explosionCounter = 1;
		}

	}

	/**
	 * Counts sprites whose imagenumber is 4 and sets gameOver once they make up at least half the
	 * list by integer division: with 25 sprites, 25/2 = 12, so 12 mad sprites end the round. An
	 * empty list gives 0 >= 0 and also sets gameOver.
	 */
	private int countSmiles() {
		int madSmiles = 0;
		int smilePoints = 0;
		for (int i = spriteList.size() - 1; i >= 0; i--) {
			Sprite sprite = spriteList.get(i);
			smilePoints += sprite.imagenumber;
			if (sprite.imagenumber == 4){
				madSmiles++;
			}
		}
		
		if (madSmiles >= spriteList.size()/2){
			gameOver = true;
		}
		
		return madSmiles;
	}

	private void initialSprites(Canvas canvas) {
		
	    DisplayMetrics metrics = getResources().getDisplayMetrics();


	    // Three cells per inch: a width of 1080 at ppi 420 gives 1080 / 420 * 3 = 7.71, so 7
	    // columns of 154 pixels, and a height of 1920 gives 13.71, so 13 rows of 147 pixels.
	    int splitScreenW = (int) (Math.floor((((float)metrics.widthPixels)/ppi)*3));
	    int splitScreenH = (int) (Math.floor((((float)metrics.heightPixels)/ppi)*3));
	    int xint = metrics.widthPixels/splitScreenW;
	    int yint = metrics.heightPixels/splitScreenH;
	    // With xint 154 and half-width 540, top-row columns 2 to 4 stay empty, since (2+1)*154 =
	    // 462 >= 386 and 4*154 = 616 <= 694; the second row is shifted down by half a cell.
	    for (int i=0; i<splitScreenW; i++){
	    	for (int j=0; j<splitScreenH; j++){
	    		// the top row stays free around the horizontal center
	    		if ((j==0) && (((i*xint)+xint) >= (metrics.widthPixels/2)-xint) && ((i*xint) <= (metrics.widthPixels/2)+xint)){
	    		} else if (j==1){
	    	  		createSprite(0, false, i*xint, j*yint+yint/2);
	    		} else {
	    	  		createSprite(0, false, i*xint, j*yint);
	    		}
	    	}
	    }
	    
		// After all sprites exist, each gets 40 more bounceOff calls on top of the 15 in
		// createSprite.
		for (int j=0; j<10; j++){
		for (int i = spriteList.size() - 1; i >= 0; i--) {
				Sprite spriteb = spriteList.get(i);
				spriteb.bounceOff();
				spriteb.bounceOff();
				spriteb.bounceOff();
				spriteb.bounceOff();
			}
		}
		createSprites = false;

		Random rnd = new Random();
		// nextInt(size - 1) yields an index from 0 to size - 2; the chosen sprite starts the round
		// in smile mode.
		Sprite sprite = spriteList.get(rnd.nextInt(spriteListNum.size()-1));
		sprite.setSmileMod();
	}

	/**
	 * Indices 0 and 1 both load smile1, scaled by ppi/217: at 434 ppi, a 100-pixel image becomes
	 * 200 pixels, and at 217 ppi it is unchanged. Any other index yields no bitmap and adds
	 * nothing, so spriteList and spriteListNum keep the same length.
	 */
	private void createSprite(int index, boolean mod, int xPos, int yPos) {
		Bitmap bmp = null;
		switch (index) {
		case 0:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.smile1);
			bmp = Bitmap.createScaledBitmap(bmp, (int)((bmp.getWidth()/217f)*ppi), (int)((bmp.getHeight()/217f)*ppi), true);
			break;
		case 1:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.smile1);
			bmp = Bitmap.createScaledBitmap(bmp, (int)((bmp.getWidth()/217f)*ppi), (int)((bmp.getHeight()/217f)*ppi), true);
			break;
			
		}
		if (bmp != null){
			Sprite sprite = new Sprite(this, bmp, mod, contextT, xPos, yPos);
			spriteList.add(sprite);
			spriteListNum.add(index);
			for(int i=0; i<15; i++){
				sprite.bounceOff();
			}
		}
	}

	/**
	 * Reports whether any sprite other than sprit claims the point (xp, yp) for the given
	 * imagenumber. sprit is skipped by identity, so a sprite can test its own position, and the
	 * scan stops at the first hit under the same holder lock that onTouchEvent takes.
	 */
	public boolean kolision(float xp, float yp, int imagenumber, Sprite sprit){
		boolean havetouched = false;
		synchronized(getHolder()){
			for (int i = spriteList.size() - 1; i >= 0; i--) {
			Sprite sprite = spriteList.get(i);
			if (sprite.isKolisiert(xp, yp, imagenumber)){
				if (sprite != sprit){
					havetouched = true;
					break;
				}
			}
			}
		}
		return havetouched;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("was in on touche");
		boolean spriteTouched = false;
		if (touchHold == false){
			if ((gameStarted == false) || (gameOver == true)){
				System.out.println("was bevore replay buttons touches");
				// Replay area: 100 units wide, centred horizontally, from 550 to 650 units down,
				// where the button is drawn; it is accepted only after the labels have finished
				// sliding and before the reset has begun.
				if ((gamebreaked == false) && (gameOver ==true) && (gameOverScoreCount2 == 1)){
					if ((event.getX() > cWidth/2 - (int)(50 * densityScale)) && (event.getY() > (int)(550 * densityScale)) && (event.getX() < cWidth/2 + (int)(50 * densityScale)) && (event.getY() < (int)(650 * densityScale))){
						setReplay = true;
					}
				}
				// Start and exit are ignored while the game-over screen is up.
				if ((start.isTouched(event.getX(), event.getY())) && (gameOver == false)){
					bannerShown = false;
					gameStarted = true;
					bildWechsel = true;
				}
				if ((exit.isTouched(event.getX(), event.getY())) && (gameOver == false)){
					acti.onDestroy();
				}
				
				
		    // Taps in the bottom 80 units open the store search; if no app handles the market
		    // scheme, the ActivityNotFoundException handler opens the web address instead.
		    if ((event.getY() > (int)(cHeight - (80*densityScale))) && (gameOver == false)){
		        try {
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleDev"));
		            getContext().startActivity(intent);
		        } catch (ActivityNotFoundException anfe) {
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=SampleDev"));
		            getContext().startActivity(intent);
		        }
		    }
			} else {
			
			// Scans from the end of the list, and break stops after the first sprite hit. Only one
			// sprite reacts per tap. The holder's lock keeps a frame from changing the list meanwhile.
			synchronized(getHolder()){
			for (int i = spriteList.size() - 1; i >= 0; i--) {
					Sprite sprite = spriteList.get(i);
					if (sprite.isTouched(event.getX(), event.getY())){
						// While bildWechsel is set, a touched sprite is skipped without reaching
						// break, so taps on sprites do nothing.
						if (bildWechsel) continue;

						// Only a sprite with imagenumber above 1 scores: its mod is undone, the
						// score rises, and a different sprite is put in smile mode. A touched
						// sprite with imagenumber 1 or below ends the scan without scoring.
						if (sprite.imagenumber > 1){
							spriteTouched = true;
							sprite.undoSmileMod();
							sprite.newImageNumber = 1;
							scoreB.addScore();
							
							Random rnd = new Random();
							Sprite sprit = spriteList.get(rnd.nextInt(spriteListNum.size()-1));
							while (sprite == sprit){
								sprit = spriteList.get(rnd.nextInt(spriteListNum.size()-1));
							}
							sprit.setSmileMod();
						}
					break;
						
						
					}
				}
			}
			// Any tap that scored nothing plays one of six laughs; nextInt(6) + 1 gives 1 to 6 and
			// is redrawn until it differs from lastLache.
			if (spriteTouched == false){
				Random rnd = new Random();
				int nextLache = rnd.nextInt(6)+1;
				while (lastLache == nextLache){
					nextLache = rnd.nextInt(6)+1;
				}
				System.out.println(nextLache);
				if (nextLache == 1){
					lache.start();
				} else if (nextLache == 2){
					lache2.start();
				} else if (nextLache == 3){
					lache3.start();
				} else if (nextLache == 4){
					lache4.start();
				} else if (nextLache == 5){
					lache5.start();
				} else {
					lache6.start();
				}
				lastLache = nextLache;
			}
			}
			touchHold = true;
		}
		

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {


			break;
		}
		case MotionEvent.ACTION_DOWN:

			break;

		// Only ACTION_UP changes state, by releasing touchHold; the other actions do nothing.
		case MotionEvent.ACTION_UP:
			touchHold = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		default:
			break;

		}
		return true;
	}
	/**
	 * showBannerAd is called once per game over, when the replay button appears, and hideBannerAd
	 * when replay is taken.
	 */
	public interface MyAdListener
    {
        void showBannerAd();
        void hideBannerAd();
    }

}
