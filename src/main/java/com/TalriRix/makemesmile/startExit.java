package com.TalriRix.makemesmile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Random;

/** The startExit class for building new objects that show the start screen and the exit screen and are responsible for drawing the "more from" button
 * on the start screen bottom
 */
public class startExit {
    public int transparency=0; //used for a fading effects
    private long time1= System.currentTimeMillis();
    private float time2=0;
    private boolean moreTrue=false; //used to know whether the "more from" button is on or not (used for its blinking)
    private Bitmap bmp; //the bitmap of the smile object on the start or exit screen
    private int x;
    private int y;
    private boolean startV;
    private Bitmap startBack;
    private GameView view;
    private long moveTimer=0; //helper variable to calculate the moving times

    //smiley moves
    private int xSpeed; //the pixels that a smiley gonna move in the next step
    private int ySpeed; //the pixels that a smiley gonna move in the next step
    private Bitmap moreFrom1; //a bitmap used as the "more from" button when turning on the text again
    private Bitmap moreFrom2; //a bitmap used as the "more from" button when turning off the text again
    private float densityScale; //the screen density over 1.5, which scales the layout numbers

    /**
     * The startExit constructor
     * @param logoBild the start and exit screen bitmap
     * @param xT the initial x coordinate of this object
     * @param yT the initial y coordinate of this object
     * @param version true->this object is the start screen; false->this object is the exit screen
     * @param stBack the start screen bitmap
     * @param gameView the GameView to access its variables
     * @param canvas the canvas to paint on
     */
    public startExit(Bitmap logoBild, int xT, int yT, boolean version,Bitmap stBack, GameView gameView, Canvas canvas) {
        //for scaling the bitmap later we need to know the density of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) gameView.contextT.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        densityScale = metrics.density;
        // This is the same scaling as in Sprite: density 1.5 maps to 1.0.
        densityScale = densityScale / 1.5f;
        //scale the start/exit screen bitmap correctly
        bmp = Bitmap.createScaledBitmap(logoBild, (int) (83 * densityScale), (int) (83 * densityScale), true);
        x=xT;
        y=yT;
        startV=version;
        startBack=stBack;
        view=gameView;
        //create the two "more from" button bitmaps
        moreFrom1=BitmapFactory.decodeResource(view.getResources(), R.drawable.morefrom1);
        moreFrom2=BitmapFactory.decodeResource(view.getResources(), R.drawable.morefrom2);
        //scale the "more from" button bitmaps correctly
        moreFrom1 = Bitmap.createScaledBitmap(moreFrom1, canvas.getWidth(), (int) (80 * densityScale), true);
        moreFrom2 = Bitmap.createScaledBitmap(moreFrom2, canvas.getWidth(), (int) (80 * densityScale), true);
        //scale the start screen bitmap correctly
        startBack = Bitmap.createScaledBitmap(startBack, canvas.getWidth(), canvas.getHeight(), true);
        Random rnd = new Random();
        //choose a random speed in both directions, neither of them may be zero
        ySpeed=(int)((rnd.nextInt(5)-2) *densityScale);
        xSpeed=(int)((rnd.nextInt(5)-2) *densityScale);
        while (xSpeed==0 || ySpeed==0) {
            ySpeed = (int) ((rnd.nextInt(5) - 2) * densityScale);
            xSpeed = (int) ((rnd.nextInt(5) - 2) * densityScale);
        }
        moveTimer = System.currentTimeMillis(); //start the move timer for setting the move times
    }

    /**
     * The draw method that draws this object on the canvas
     * @param canvas the canvas to paint on
     */
    public void draw(Canvas canvas) {
        bounceOff();//move this object if this is the start screen object or the exit screen object
        if (view.bildWechsel) { //if we are exchanging the start screen with the exit screen this object is used for application
            // Starting from 255, the alphas drawn are 255, 245, ... 15, then 10. The final
            // subtraction leaves 0, so the following fade-in starts from transparency 0.
            if(transparency<=20) { //this is the end of the exchanging and therefore we are ready to continue the game
                view.bildWechsel=false;
                transparency=10;
            }
            //otherwise fade out the screen by lowering the transparency value
            Paint p=new Paint();
            p.setAlpha(transparency); //transparency set on the paint object used for coloring the image
            if (startV) //draw the start screen if necessary
                canvas.drawBitmap(startBack, 0, 0, p);
            //draw the current smile object (start screen instruction or exit screen smile)
            canvas.drawBitmap(bmp, x, y, p);
            //subtract the 10 from the transparency value
            transparency-=10;
        }
        else { //Only draw the smile and the start screen if necessary
            // The fade-in draws alphas 0, 10, ... 250 over 26 frames. Then 255 ends this branch
            // and later frames draw fully opaque.
            if (transparency<=250) { //for an intro animation and fading effect, these lines handle this
                Paint p=new Paint();
                p.setAlpha(transparency); //transparency set on the paint object used for coloring the image
                if(startV) { //drawing the start menu and "more from" button if necessary
                    // The solid fill gives the semi-transparent start image a fixed background to
                    // blend with, instead of whatever the canvas held before.
                    if(view.firstRun)
                        canvas.drawColor(Color.rgb(0,162,255)); //fill the whole canvas with the blue color of the used images
                    canvas.drawBitmap(startBack, 0, 0, p); //draw the start screen image on the canvas
                    drawMoreFrom(canvas); //draw the "more from" button on the canvas
                }
                //Draw the smile object on the canvas
                canvas.drawBitmap(bmp, x, y, p);
                if(transparency>=250) //check whether the intro animation is finished
                    transparency=255; //if yes then the objects are fully opaque
                else
                    transparency+=10; //otherwise keep fading in
            } else {
                //if be finished we draw the start or exit screen objects as they would do on other frames aswell
                if(startV) { //drawing the start menu and "more from" button if necessary
                    canvas.drawBitmap(startBack, 0, 0, null); //draw the start screen image on the canvas
                    drawMoreFrom(canvas); //draw the "more from" button on the canvas
                }
                //Draw the smile object on the canvas
                canvas.drawBitmap(bmp, x, y, null);
            }
        }
    }

    /**
     * Draw the "more from" button on the canvas
     * @param canvas the canvas to paint on
     */
    public void drawMoreFrom(Canvas canvas) {
        //draw the "more from" button: the part with the text visible
        if(time1+1000<System.currentTimeMillis()) { //draw the the text visible version for 1 second, then activate the blinking state
            //draw the version of the "more from" button at the bottom which has the text NOT visible
            canvas.drawBitmap(moreFrom2, 0, canvas.getHeight() - moreFrom2.getHeight(), null);
            //turn off the blinking state activation
            moreTrue=false;
            //restart the blinking cycle once the text was hidden for 500 ms
            if(time1+1500<System.currentTimeMillis()) time1 = System.currentTimeMillis();
        }
        else {
            //draw the version of the "more from" button at the bottom which has the text visible
            canvas.drawBitmap(moreFrom1, 0, canvas.getHeight() - moreFrom1.getHeight(), null);
            //we now have turned on the visibility of the text and therefore we have to activate the moreTrue state so that we know it's on
            moreTrue=true;
        }
    }

    /**
     * Checks whether this object has to be moved or not
     */
    public void bounceOff() {
        // Moving is limited to once per 50 ms regardless of how often draw is called.
        if (moveTimer+50 < System.currentTimeMillis()) { //check whether we can move once more (by a delay [50ms])
            moveX();
            moveY();
            //save current time for next move
            moveTimer=System.currentTimeMillis();
        }

    }

    /**
     * Calculates the new y coordinate of the smiley object after the current move (and reverses its direction if kolision detection applies)
     */
    public void moveY() {
        // The probes run in three stages: the leading-edge centre, then 35 units ahead at ±20
        // sideways, then 25 units ahead at ±33, all scaled by densityScale. Every probe reads a
        // pixel of startBack, so it must fall inside the scaled start image.
        int yDemension=0;
        if(ySpeed>0)
            yDemension=bmp.getHeight()/2;
        else
            yDemension=-(bmp.getHeight()/2)-1;

        if(!kolision(x+bmp.getWidth()/2, y+bmp.getHeight()/2+yDemension+ySpeed)) {

            if(ySpeed>0)
                yDemension=(int)(35*densityScale);
            else
                yDemension=-(int)(35*densityScale);
            if(!kolision(x+bmp.getWidth()/2-(int)(20*densityScale), y+bmp.getHeight()/2+yDemension+ySpeed) && !kolision(x+bmp.getWidth()/2+(int)(20*densityScale), y+bmp.getHeight()/2+yDemension+ySpeed)) {

                if(ySpeed>0)
                    yDemension=(int)(25*densityScale);
                else
                    yDemension=-(int)(25*densityScale);
                if(!kolision(x+bmp.getWidth()/2-(int)(33*densityScale), y+bmp.getHeight()/2+yDemension+ySpeed) && !kolision(x+bmp.getWidth()/2+(int)(33*densityScale), y+bmp.getHeight()/2+yDemension+ySpeed))
                    y+=ySpeed;
                else
                    ySpeed=-ySpeed;

            }
            else
                ySpeed=-ySpeed;
        }
        else
            ySpeed=-ySpeed;
    }

    /**
     * Calculates the new x coordinate of the smiley object after the current move (and reverses its direction if kolision detection applies)
     */
    public void moveX() {
        // This uses the same three probe stages as moveY, turned sideways. The right-hand first
        // probe starts at the last pixel inside the image.
        int xDemension=0;
        if(xSpeed>0)
            xDemension=bmp.getWidth()/2-1;
        else
            xDemension=-(bmp.getWidth()/2)-1;

        if(!kolision(x+bmp.getWidth()/2+xDemension+xSpeed,y+bmp.getHeight()/2)) {
            if(xSpeed>0)
                xDemension=(int)(35*densityScale);
            else
                xDemension=-(int)(35*densityScale);
            if(!kolision(x+bmp.getWidth()/2+xDemension+xSpeed, y+bmp.getHeight()/2-(int)(20*densityScale)) && !kolision(x+bmp.getWidth()/2+xDemension+xSpeed, y+bmp.getHeight()/2+(int)(20*densityScale))) {

                if(xSpeed>0)
                    xDemension=(int)(25*densityScale);
                else
                    xDemension=-(int)(25*densityScale);
                if(!kolision(x+bmp.getWidth()/2+xDemension+xSpeed, y+bmp.getHeight()/2-(int)(33*densityScale)) && !kolision(x+bmp.getWidth()/2+xDemension+xSpeed, y+bmp.getHeight()/2+(int)(33*densityScale)))
                    x+=xSpeed;
                else
                    xSpeed=-xSpeed;

            }
            else
                xSpeed=-xSpeed;
        }
        else
            xSpeed=-xSpeed;
    }

    /**
     * Kolision detection on the start screen for the smile objects
     * @param x the x coordinate on the canvas for the desired kolision detection
     * @param y the y coordinate on the canvas for the desired kolision detection
     * @return true->kolision with another object; false otherwise
     */
    private boolean kolision(int x, int y) {
        boolean isKol=false;
        // Both the start and the exit object test against the start image's pixels.
        if(luminance(startBack.getPixel(x,y))>150)
            isKol=true;
        return isKol;
    }

    /**
     * Calculates the luminance of a color
     * @param myRGB the color to calculate its luminance
     * @return the luminance of the asked color
     */
    private int luminance(int myRGB)
    {
        int R = (myRGB/(256*256))%256;
        int G = (myRGB/256)%256;
        int B = myRGB%256;
        double resultR, resultG, resultB;
        resultR=R*0.3;
        resultG=G*0.59;
        resultB=B*0.11;
        double result=resultR+resultG+resultB;
        int resultInt=(int)result;
        return -resultInt;
    }

    /**
     * Checks whether the object includes/got touched by the asked coordinates or not
     * @param x the asked x coordinate
     * @param y the asked y coordinate
     * @return true->coordinates fall into the object image area; false otherwise
     */
    public boolean isTouched(float x, float y) {
        // Unlike Sprite, this uses the current bitmap's size. The edges are exclusive.
        return x > this.x && x < this.x + bmp.getWidth() &&
                y > this.y && y < this.y + bmp.getHeight();
    }
}
