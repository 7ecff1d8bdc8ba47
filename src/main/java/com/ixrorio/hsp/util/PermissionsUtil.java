/*
 * Gives helpers for runtime permissions: checking grants, asking whether to show a rationale,
 * starting a request flow and opening the app's settings screen. requestPermissions stores its
 * list and callback in public static fields and then starts GetPermissionsActivity.
 * showApplicationSettings hands its callback to ApplicationSettingsActivity through reflection and
 * passes the permissions as an intent extra; that activity later calls checkPermissions. All
 * checks and launches use the game activity held by HSPCore. showApplicationSettings reports each
 * caught failure as a PERMISSION result with code 16401 and false.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";
    /**
     * ApplicationSettingsActivity reads the permission list under this same key.
     */
    public static final String INTENT_KEY_PERMISSIONS = "permissions";

    /**
     * Static and public, so a second request replaces the list and callback of one still in
     * progress.
     */
    public static List<String> mPermissions = null;
    public static HSPPermissionCB mCallback = null;

    public interface HSPPermissionCB {
        void onReceive(HSPResult rst);
    }

    public interface HSPApplicationSettingsCB {
        void onCheckResult(HSPResult rst, Boolean permission);
    }

    /**
     * The result of this request goes to the game activity that starts it, not to this class.
     */
    private static final int REQUEST_CODE_APPLICATION_SETTINGS = 1;

    /**
     * A null or empty list stores nothing, starts no activity and reports 16401 to callback at
     * once.
     */
    public static void requestPermissions(List<String> permissions, HSPPermissionCB callback) {
        Log.d(TAG, "requestPermission permissions : " + permissions);

        if(permissions != null && permissions.size() != 0) {
            mPermissions = permissions;
            mCallback = callback;
            Intent intent = new Intent(HSPCore.getInstance().getGameActivity(), GetPermissionsActivity.class);
            HSPCore.getInstance().getGameActivity().startActivity(intent);
        } else {
            // The callback is called directly here, so it must be non-null when the list is empty.
            callback.onReceive(HSPResult.getResult(
                    "PERMISSION",
                    16401,
                    "please put permissions in array"
            ));
        }
    }


    /**
     * Returns false for a null or empty list. From API 23 it stops at the first permission not
     * granted; for example, with a denied camera permission listed first, it returns false after a
     * single check.
     */
    public static boolean checkPermissions(List<String> permissions) {
        Log.d(TAG, "checkPermissions ");
        boolean result = false;
        if(permissions != null && permissions.size() != 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for(String onePermission : permissions) {
                    int permissionCheck =
                            ActivityCompat.checkSelfPermission(HSPCore.getInstance().getGameActivity(), onePermission);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "requestPermissions : " + onePermission);
                        return false;
                    }
                }
                // Reached only when no listed permission was denied.
                result = true;
            } else {
                Log.d(TAG, "low build target");
                // Below API 23 permissions are granted at install time, so any non-empty list
                // counts as granted.
                result = true;
            }
        }
        return result;
    }


    /**
     * Returns false without asking the system for an empty or null name and on devices below API
     * 23.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission) {
        boolean result = false;
        Log.d(TAG, "shouldShowRequestPermissionRationale(" + permission + ")");
        if(TextUtils.isEmpty(permission)) {
            // no-op
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = ActivityCompat.shouldShowRequestPermissionRationale(
                        HSPCore.getInstance().getGameActivity(),
                        permission
                );
                Log.i(TAG, permission + " : " + (result ? "TRUE. Should show UI" : "FALSE. Do not need to show UI") );
            } else {
                Log.d(TAG, "low build target");
            }
        }
        return result;
    }

    public static void showApplicationSettings(final List<String> permissions, final HSPApplicationSettingsCB callback) {
        Log.d(TAG, "showApplicationSettings()");
        try {
            // The outer catch covers only failures in handing the Runnable to UiThreadUtil; the
            // launch itself fails inside the Runnable's own catches.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class is found by name, and its static setCallback is called
                        // reflectively with a null receiver.
                        Class c = Class.forName("com.ixrorio.hsp.util.ApplicationSettingsActivity");

                        try {
                            Method method = c.getDeclaredMethod(
                                    "setCallback",
                                    HSPApplicationSettingsCB.class
                            );
                            // The callback has to be set before the activity starts, because that
                            // activity's onDestroy consumes it.
                            method.invoke(null, callback);
                        } catch (Exception e) {
                            String errorStr = "Exception : " + e.getMessage();
                            Log.w(TAG, errorStr);
                            callback.onCheckResult(
                                    HSPResult.getResult("PERMISSION", 16401, errorStr),
                                    false
                            );
                            return;
                        }

                        Activity activity = HSPCore.getInstance().getGameActivity();
                        Intent intent = new Intent(activity, c);

                        try {
                            if (permissions != null && permissions.size() > 0) {
                                // Copied into an ArrayList because putStringArrayListExtra takes
                                // only that type. With a null or empty list no extra is set, and
                                // the activity then reports 61441.
                                ArrayList<String> permArrayList = new ArrayList<String>();
                                for (String perm : permissions) {
                                    permArrayList.add(perm);
                                }
                                intent.putStringArrayListExtra(PermissionsUtil.INTENT_KEY_PERMISSIONS, permArrayList);
                            } else {
                                Log.w(TAG, "A list of permissions is empty. Or failed to cast 'List<String>'.");
                            }
                        } catch (Exception e) {
                            String errorStr = "Exception : " + e.getMessage();
                            Log.w(TAG, errorStr);
                            callback.onCheckResult(
                                    HSPResult.getResult("PERMISSION", 16401, errorStr),
                                    false
                            );
                            return;
                        }

                        // Request code 1, so the activity's result, always RESULT_OK, goes back to
                        // the game activity.
                        activity.startActivityForResult(intent, REQUEST_CODE_APPLICATION_SETTINGS);
                    } catch(ClassNotFoundException e) {
                        String errorStr = "ClassNotFoundException (com.ixrorio.hsp.util.ApplicationSettingsActivity) : " + e.getMessage();
                        Log.w(TAG, errorStr);
                        callback.onCheckResult(
                                HSPResult.getResult("PERMISSION", 16401, errorStr),
                                false
                        );
                    } catch(Exception e) {
                        String errorStr = "Exception : " + e.getMessage();
                        Log.w(TAG, errorStr);
                        callback.onCheckResult(
                                HSPResult.getResult("PERMISSION", 16401, errorStr),
                                false
                        );
                    }
                }
            });
        } catch (Exception e) {
            String errorStr = "Exception : " + e.getMessage();
            Log.w(TAG, errorStr);
            callback.onCheckResult(
                    HSPResult.getResult("PERMISSION", 16401, errorStr),
                    false
            );
        }
    }

}
