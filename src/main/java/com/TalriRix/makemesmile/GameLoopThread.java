package com.TalriRix.makemesmile;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/** The GameLoopThread class: draws the frames of the GameView on its surface while the surface exists
 */
public class GameLoopThread extends Thread {
    // Ten frames a second: a smile in smile mode moves once a frame and explodes on its 21st move,
    // so the player has about two seconds to catch it.
    static final long FPS = 10;
    private GameView view; //the GameView whose frames get drawn
    private volatile boolean running = false; //true->keep drawing frames; false->end the loop

    public GameLoopThread(GameView view) {
        this.view = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        long ticksPS = 1000 / FPS; //the time one frame may take
        while (running) {
            long startTime = System.currentTimeMillis();
            SurfaceHolder holder = view.getHolder();
            Canvas c = holder.lockCanvas();
            // A null canvas means the surface is not ready yet, so this frame is skipped.
            if (c != null) {
                try {
                    synchronized (holder) {
                        view.onDraw(c);
                    }
                } finally {
                    holder.unlockCanvasAndPost(c);
                }
            }
            long sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try {
                sleep(sleepTime > 10 ? sleepTime : 10);
            } catch (InterruptedException e) {
            }
        }
    }
}
