package com.TalriRix.makemesmile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Random;

/** The Sprite class: handles everything about the smiles in the app
 */
public class Sprite {
    //smile position variables
    private int x = 0; //used x coordinate
    private int y = 0; //used y coordinate
    public int imagenumber=1; //which smile level is displayed
    public int newImageNumber=1; //which smile level get displayed next
    private int schrittCounter=0; //counts how many star moves (in smileMode) already got appliead
    private int stepChange=5; //how many star moves until the smile changes to the next level
    public int beschleuniger=0; //a counter that lowers the total star moves until a smile changes its level in order to make the smiles get faster
    private int stepX=0; //the number of x pixels that got applied by a star move
    private int stepY=0; //the number of y pixels that got applied by a star move
    private float ppi=100; //the pixels per inch
    private float absolutePI=1; //the absolute ppi compared to 217 ppi

    //the sprite image
    private Bitmap bmp; //the currently drawed image
    private Context context; //the context of the calling object
    private int width; //the width of the currently drawed image
    private int height; //the height of the currently drawed image

    //smiley moves
    private int xSpeed; //the pixels that a smiley gonna move in the next step
    private int ySpeed; //the pixels that a smiley gonna move in the next step
    private long moveTimer=0; //helper variable to calculate the moving times
    private float densityScale; //the screen density over 1.5, which scales the layout numbers

    //further variables
    public boolean smileMod; //true->smile mode; false->exit mode
    private GameView theGameView; //the GameView to access its variables

    /**
     * Constructor
     * @param gameView //the GameView to access its variables
     * @param bmpT //the first smile's bitmap which gets drawn
     * @param modus //true->smile mode; false->exit mode
     * @param conT //the context of the calling object
     * @param xT //the x coordinate of the left upper corner of this sprite at which it will be drawn
     * @param yT //the y coordinate of the left upper corner of this sprite at which it will be drawn
     */
    public Sprite(GameView gameView, Bitmap bmpT, boolean modus, Context conT, int xT, int yT) {
        //for scaling the bitmap later we need to know the density of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) conT.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        densityScale = metrics.density;
        // Halving by 1.5 makes a display density of 1.5 the unit scale. For example, density 3.0
        // gives 2.0, so the starting speed below is 4 pixels per move.
        densityScale = densityScale / 1.5f;
        ppi=metrics.xdpi;
        // This scales the 217 ppi reference and adds 20%. For example, xdpi 434 gives 2.4, so the
        // 24-unit probe offset in moveX/moveY becomes 57 pixels.
        absolutePI=ppi/217f*1.2f;

        theGameView = gameView;
        bmp = bmpT;
        // Width and height are set only here. checkMod replaces bmp without updating them, so all
        // bounds and hit tests use the first bitmap's size.
        width = bmp.getWidth();
        height = bmp.getHeight();
        smileMod=false;
        context=conT;
        //calculating the smile's speed
        Random rnd = new Random();
        x=xT;
        y=yT;
        //determine the smileys moving direction x/y at random
        if(rnd.nextInt(10)<5)
            ySpeed=(int)(2*densityScale); //go down
        else
            ySpeed=(int)(-2*densityScale); //go up

        // Each axis picks its sign independently with even odds. The magnitude is always
        // 2*densityScale truncated, so at a density below 0.75 it becomes 0 and the sprite stays
        // still on that axis.
        if(rnd.nextInt(10)<5)
            xSpeed=(int)(2*densityScale); //go right
        else
            xSpeed=(int)(-2*densityScale); //go left
        moveTimer = System.currentTimeMillis(); //start the move timer for setting the move times
    }

    /**
     * Starts the smile mode
     * Sets the second smile image and indicates that the smile mode is on
     */
    public void setSmileMod() {
        // This only requests level 2. The bitmap is swapped by checkMod on the next move.
        newImageNumber=2;
        smileMod=true;
    }

    /**
     * Resets the smile mode
     * Switches to the initial smile image and indicates that the smile mode is off
     */
    public void undoSmileMod() {
        // Clearing the step counter makes the next smile mode start its level progression from the
        // beginning.
        newImageNumber=1;
        smileMod=false;
        schrittCounter=0;
        // If the first player is still busy, the second one is used so that quick repeated resets
        // each play a sound.
        if(theGameView.success.isPlaying()) {
            theGameView.success2.start(); //play the smile sound
        }
        else {
            theGameView.success.start(); //play the smile sound
        }
    }

    /**
     * The bounceOff method (moves the sprite)
     * Also checks whether the smile gets in kolision with a border or the block and bounces off if yes
     */
    public void bounceOff() {
        //bounce off of the window's border
        if (x> theGameView.getWidth() - width -xSpeed || x+xSpeed < 0) {
            // The test looks one move ahead. Direction reverses when the next step would push the
            // right edge past the view width or the left edge below 0.
            xSpeed= -xSpeed;
        }
        // This is the same one-move look-ahead against the top and bottom edges.
        if (y> theGameView.getHeight() - height -ySpeed || y+ySpeed < 0) {
            ySpeed= -ySpeed;
        }
        //bounce off a block
        if((x<=theGameView.getWidth()/2+(int)(68*densityScale)) && (x+width+xSpeed>=theGameView.getWidth()/2-(int)(68*densityScale)) && y<=(int)(77*densityScale) //an der Unterseite
                || (x>=theGameView.getWidth()/2+(int)(68*densityScale)) && (x+xSpeed<=theGameView.getWidth()/2+(int)(68*densityScale)) && y<=(int)(77*densityScale)) //an der Seite rechts
            xSpeed=-xSpeed;
        // The block spans width/2 ± 68*densityScale and reaches from the top down to 77*densityScale.
        // For example, on a 1080-pixel-wide view with densityScale 2, it covers x 404..676 and y
        // 0..154.
        if(y+ySpeed<=(int)(77*densityScale) && (x<=theGameView.getWidth()/2+(int)(68*densityScale)) && (x+width>=theGameView.getWidth()/2-(int)(68*densityScale))) //oben
            ySpeed=-ySpeed;
        //x-movement
        moveX();
        //y-movement
        moveY();

    }

    /**
     * Calculates the new y coordinate of the smile after the current move (and does kolision detection)
     */
    public void moveY() {
        // There are three probe stages, and all must be free before y changes. Any hit reverses
        // ySpeed and skips the move for this step. For example, height 50 puts the first probe at
        // y+50 going down or y-1 going up, just outside the image, before the speed is added.
        int yDemension=0;

        if(ySpeed>0)
            yDemension=height/2;
        else
            yDemension=-(height/2)-1;
        if(!theGameView.kolision(x+width/2, y+height/2+yDemension+ySpeed, imagenumber, this)) {

            if(ySpeed>0)
                yDemension=(int)(24*absolutePI);
            else
                yDemension=-(int)(24*absolutePI);
            if(!theGameView.kolision(x+width/2-(int)(11*absolutePI), y+height/2+yDemension+ySpeed, imagenumber, this) && !theGameView.kolision(x+width/2+(int)(11*absolutePI), y+height/2+yDemension+ySpeed, imagenumber, this)) {

                if(ySpeed>0)
                    yDemension=(int)(18*absolutePI);
                else
                    yDemension=-(int)(18*absolutePI);
                if(!theGameView.kolision(x+width/2-(int)(20*absolutePI), y+height/2+yDemension+ySpeed, imagenumber, this) && !theGameView.kolision(x+width/2+(int)(20*absolutePI), y+height/2+yDemension+ySpeed, imagenumber, this))
                    y+= ySpeed;
                else
                    ySpeed= -ySpeed;

            }
            else
                ySpeed= -ySpeed;
        }
        else
            ySpeed= -ySpeed;
    }

    /**
     * Calculates the new x coordinate of the smile after the current move (and does kolision detection)
     */
    public void moveX() {
        // With width 50, the first probe sits at x+49 (last pixel inside) going right and at x-1
        // going left, before the speed is added. The next two stages probe 24 and 18 units ahead,
        // spread ±11 and ±20 sideways.
        int xDemension=0;
        if(xSpeed>0)
            xDemension=width/2-1;
        else
            xDemension=-(width/2)-1;

        if(!theGameView.kolision(x+width/2+xDemension+xSpeed,y+height/2, imagenumber,this)) {
            if(xSpeed>0)
                xDemension=(int)(24*absolutePI);
            else
                xDemension=-(int)(24*absolutePI);
            if(!theGameView.kolision(x+width/2+xDemension+xSpeed, y+height/2-(int)(11*absolutePI), imagenumber, this) && !theGameView.kolision(x+width/2+xDemension+xSpeed, y+height/2+(int)(11*absolutePI), imagenumber, this)) {

                if(xSpeed>0)
                    xDemension=(int)(18*absolutePI);
                else
                    xDemension=-(int)(18*absolutePI);
                if(!theGameView.kolision(x+width/2+xDemension+xSpeed, y+height/2-(int)(20*absolutePI), imagenumber, this) && !theGameView.kolision(x+width/2+xDemension+xSpeed, y+height/2+(int)(20*absolutePI), imagenumber, this))
                    x += xSpeed;
                else
                    xSpeed= -xSpeed;

            }
            else
                xSpeed= -xSpeed;
        }
        else
            xSpeed= -xSpeed;
    }

    /**
     * Checks whether the smile should change the drawn image or not
     * If we need to change: load new image and transform it
     */
    private void checkMod() {
        // Each level's drawable is rescaled by ppi/217. For example, a 100-pixel-wide image on a
        // 434 xdpi screen becomes 200 pixels. Any value other than 1 to 4 leaves the image
        // unchanged.
        if (newImageNumber != imagenumber) {
            //load new images if we exchanged it
            if(newImageNumber==1) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile1); //Create the first smile's instance
                bmp = Bitmap.createScaledBitmap(bmp, (int) ((bmp.getWidth() / 217f) * ppi), (int) ((bmp.getHeight() / 217f) * ppi), true); //Scale the smileys size
                imagenumber = 1;
            }
            else if(newImageNumber==2) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile2); //Create the second smile's instance
                bmp = Bitmap.createScaledBitmap(bmp, (int) ((bmp.getWidth() / 217f) * ppi), (int) ((bmp.getHeight() / 217f) * ppi), true); //Scale the smileys size
                imagenumber = 2;
            }
            else if(newImageNumber==3) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile3); //Create the third smile's instance
                bmp = Bitmap.createScaledBitmap(bmp, (int) ((bmp.getWidth() / 217f) * ppi), (int) ((bmp.getHeight() / 217f) * ppi), true); //Scale the smileys size
                imagenumber = 3;
            }
            else if(newImageNumber==4) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.smile4); //Create the fourth smile's instance
                bmp = Bitmap.createScaledBitmap(bmp, (int) ((bmp.getWidth() / 217f) * ppi), (int) ((bmp.getHeight() / 217f) * ppi), true); //Scale the smileys size
                imagenumber = 4;
            }

        }
    }

    /**
     * Draws the sprite on the screen
     * @param canvas the canvas to paint on
     */
    public void draw(Canvas canvas)  {
        // The sprite moves at most once per 30 ms. Frames in between, and all frames after game
        // over, only redraw it at its current place.
        if ((!theGameView.gameOver)&&(moveTimer+30 < System.currentTimeMillis())) {
            bounceOff();
            checkMod();
            //if we are in smile mode, check whether we need to apply next level star moves
            if(smileMod && !theGameView.bildWechsel && theGameView.replayCounter==0) {
                // A level change set here is applied by checkMod on the next move, not this one.
                checkSchritte();
            }
            //save current time for next move
            moveTimer=System.currentTimeMillis();
        }
        canvas.drawBitmap(bmp, x, y, null); //draw the final bitmap
    }

    /**
     * Checks whether we need to change the smile to the next level because a new step change occurred
     */
    private void checkSchritte() {
        // With stepChange 5 and beschleuniger 0, counts 6-10 give level 2, 11-15 level 3, 16-20
        // level 4, and 21 ends the game. beschleuniger 2 shifts every threshold down by 2, so the
        // game ends at 19.
        schrittCounter++;
        if(schrittCounter>stepChange-beschleuniger && schrittCounter<=2*stepChange-beschleuniger) //2nd level
            newImageNumber=2;
        else if(schrittCounter>2*stepChange-beschleuniger && schrittCounter<=3*stepChange-beschleuniger) //3rd level
            newImageNumber=3;
        else if(schrittCounter>3*stepChange-beschleuniger && schrittCounter<=4*stepChange-beschleuniger) //4th level
            newImageNumber=4;
        else if(schrittCounter>4*stepChange-beschleuniger) { //5th level (game over)
            //set game over and save the explosion position
            theGameView.gameOver = true;
            theGameView.explosionX=x;
            theGameView.explosionY=y;
        }
    }

    /**
     * Runs any smiley away from the position of the explosion
     * @param can the canvas to paint on
     * @param end true if the smileys have to be put to the position outside the window; false if the smileys carry out their calculated path
     * @param indiz if 1 we need to calculate the smiley path; otherwise we can just carry out the already calculated path
     */
    public void run(Canvas can, boolean end, int indiz) {
        // Each step covers one eighth of the way to 100 pixels beyond the chosen border. For
        // example, x=300 fleeing left gives stepX -50, reaching -100 after 8 steps.
        int actions=8;
        if(indiz==1) {
            // The path is only computed when indiz is 1, and the sprite is returned to the first
            // smile image before it flees.
            newImageNumber=1;
            checkMod();
            //calculate the new target direction and calculate the vector
            int dreieckX=theGameView.explosionX-x;
            int dreieckY=theGameView.explosionY-y;
            // Replacing zero with 1 keeps the ratio below from dividing by zero.
            if(dreieckX==0)
                dreieckX=1;
            if(dreieckY==0)
                dreieckY=1;
            double verhältnis=(double)dreieckX/dreieckY;


            //calculate the moving vector away from the explosion towards the matching window border
            if(x<theGameView.explosionX) {
                if(y<theGameView.explosionY) {
                    if(verhältnis>1) {
                        stepX=-((x+100)/actions);
                        stepY=(int)(stepX/verhältnis);
                    }
                    else {
                        stepY=-((y+100)/actions);
                        stepX=(int)(stepY*verhältnis);
                    }
                }
                else {
                    if(-verhältnis>1) {
                        stepX=-((x+100)/actions);
                        stepY=(int)(stepX/verhältnis);
                    }
                    else {
                        stepY=(can.getHeight()+100-y)/actions;
                        stepX=(int)(stepY*verhältnis);
                    }
                }
            }
            else {
                if(y<theGameView.explosionY) {
                    if(-verhältnis>1) {
                        stepX=(can.getWidth()+100-x)/actions;
                        stepY=(int)(stepX/verhältnis);
                    }
                    else {
                        stepY=-((y+100)/actions);
                        stepX=(int)(stepY*verhältnis);
                    }
                }
                else {
                    if(verhältnis>1) {
                        stepX=(can.getWidth()+100-x)/actions;
                        stepY=(int)(stepX/verhältnis);
                    }
                    else {
                        stepY=(can.getHeight()+100-y)/actions;
                        stepX=(int)(stepY*verhältnis);
                    }
                }
            }
        }

        // All sprites land on the same point beyond the top-left corner, whatever path they were
        // on.
        if (end) {
            //let any smiley move to the same position outside the window
            x=-150;
            y=-150;
        }
        else {
            x+= stepX;
            y+= stepY;
        }

    }

    /**
     * Checks whether the smile got touched by the asked coordinates or not
     * @param x the asked x coordinate
     * @param y the asked y coordinate
     * @return true->coordinates fall into the smile image area; false otherwise
     */
    public boolean isTouched(float x, float y) {
        // The edges are exclusive, and the area uses the constructor bitmap's size.
        return x > this.x && x < this.x + width &&
                y > this.y && y < this.y + height;
    }

    /**
     * Checks whether the asked coordinates fall into this smile or not
     * Requirement:the asked coordinates are in the smile image area AND the pixel at this position is not transparent
     * @param x the asked x coordinate
     * @param y the asked y coordinate
     * @param bild the current smile image
     * @return true->coordinates fall into this smile (inner part); false otherwise
     */
    public boolean isKolisiert(float x, float y, int bild){
        boolean isKol = false;
        if(x > this.x && x < this.x + width && y > this.y && y < this.y + height) {
            int bmpX, bmpY;
            bmpX=(int)x-this.x;
            bmpY=(int)y-this.y;

            int routeTouched=bmp.getPixel(bmpX, bmpY); //Check whether the color at the current pixel is transparent or not
            // Only the alpha byte is kept, so any pixel that is not fully transparent counts as a
            // hit.
            routeTouched= 0xff000000 & routeTouched; //keep only the alpha channel
            isKol=!(routeTouched==0); //the x-pixel is not transparent and we have a kolision
        }
        return isKol;
    }
}
