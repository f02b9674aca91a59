package com.TalriRix.makemesmile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;

/** This is the loading Activity that shows the loading screen that is displayed at first
 */
public class loading extends Activity {
    private loadView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view= new loadView(this);
        setContentView(view);
        Thread logoTimer=new Thread() {
            public void run() {
                try {
                    // Sleeping on a separate thread leaves the UI thread free to draw the logo.
                    // startActivity and finish are then called from this background thread.
                    sleep(1500); //The loading screen shows for 1500 ms
                    //after that, the main game Activity has to get started
                    Intent gameIntent=new Intent(loading.this,MainActivity.class);
                    startActivity(gameIntent);
                    finish(); //this Activity is no longer needed because it's there only to show the loading screen
                }

                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        logoTimer.start(); //start the loading screen timer
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Exit the app after a back press by the user
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false below reports the key as not consumed.
            onDestroi();
        }
        return false;
    }

    /**
     * The method that actually exits the app
     */
    public void onDestroi(){
        super.onDestroy();
        finish(); //finish this Activity

        Thread logoTimer=new Thread() {
            public void run() {
                try {
                    // System.exit runs 300 ms after finish on its own thread, so the key handler
                    // returns first.
                    sleep(300);
                    System.exit(0); //after this Activity got finished we allow the app's Threads to die and therefore systems ends the app
                }

                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        logoTimer.start();
    }

    /**
     * If the user is on the loading screen and the app is put to background then the app will be closed
     */
    @Override
    public void onPause(){
        if(isApplicationSentToBackground(this)){
            onDestroi();
        }
        super.onPause();
    }

    /**
     * Checks whether the app is in background or not
     * @param context the context of this app
     * @return true->app in background; false otherwise
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. An empty list is treated as the app being in the
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true; //Fires when user presses back, home, switched to another app
            }
        }
        return false;
    }
}
