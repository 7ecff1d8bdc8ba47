package com.ixrorio.hsp;

import android.app.Activity;

/**
 * Holds the game activity, which the game hands in once at start; every helper reads it from here.
 */
public class HSPCore {

    private static HSPCore instance;

    private Activity mGameActivity = null;

    public static HSPCore getInstance() {
        if(instance == null) {
            instance = new HSPCore();
        }
        return instance;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = activity;
    }
}
