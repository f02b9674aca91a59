package com.TalriRix.makemesmile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/** The loadView class: this class is responsible for showing the loading screen that is shown at first to the user
 */
public class loadView  extends View {
    /**
     * Field initializers run after super(context), so getResources is available here.
     */
    private Bitmap loadMap = BitmapFactory.decodeResource(getResources(), R.drawable.ladelogo); //the loading screen
    private boolean initial=true; //set to true at first; therefore,we know that we have to scale the loading screen once

    public loadView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas size is only known at draw time, so the logo is scaled once to the first
        // canvas and that size is kept afterwards.
        if (initial) {//check whether we have to scale our loading screen
            loadMap = Bitmap.createScaledBitmap(loadMap, canvas.getWidth(), canvas.getHeight(), true);
            initial = false;
        }
        canvas.drawBitmap(loadMap, 0, 0, null);
    }
}
