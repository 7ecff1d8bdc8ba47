package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrorio.hsp.HSPCore;

public class ResourceUtil {

    /**
     * Inflates the layout of the given name from the game's package, looked up by name on the game
     * activity.
     */
    public static View getLayout(String name) {
        Activity activity = HSPCore.getInstance().getGameActivity();
        int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
        return LayoutInflater.from(activity).inflate(id, null);
    }
}
