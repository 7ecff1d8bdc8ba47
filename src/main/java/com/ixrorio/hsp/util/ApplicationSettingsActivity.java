/*
 * Opens the system app-details settings screen for the game's package and, once this activity is
 * destroyed, tells a stored callback whether the permissions passed in by the launching intent are
 * all granted. A caller sets the static callback first, then starts this activity with a
 * permissions string list extra. onCreate reads that list, shows a layout and launches settings;
 * onActivityResult finishes when settings returns; onDestroy checks the permissions and fires the
 * callback. The list and callback are static, so they outlive the instance and are shared by every
 * launch.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;

public class ApplicationSettingsActivity extends Activity {

    private static final String TAG = ApplicationSettingsActivity.class.getSimpleName();

    /**
     * Identifies the settings screen's result in onActivityResult; results with other request
     * codes are ignored.
     */
    private static final int SETTING_ACTIVITY_REQUEST_CODE = 2001;
    private static List<String> mPermissions = null;
    private static PermissionsUtil.HSPApplicationSettingsCB mCallback = null;

    public static void setCallback(PermissionsUtil.HSPApplicationSettingsCB callback) {
        mCallback = callback;
    }

    /**
     * Fires the callback at most once per setCallback. A null or empty list reports code 61441
     * with false instead of checking anything.
     */
    private static void consumeCallback() {
        Log.d(TAG, "consumeCallback()");
        if(mCallback != null) {
            if(mPermissions != null && mPermissions.size()>0) {
                // True only when every listed permission is granted, or when the device runs below
                // API 23.
                if(PermissionsUtil.checkPermissions(mPermissions)) {
                    mCallback.onCheckResult(HSPResult.getSuccessResult("PERMISSION"), true);
                } else {
                    mCallback.onCheckResult(HSPResult.getSuccessResult("PERMISSION"), false);
                }
            } else {
                mCallback.onCheckResult(HSPResult.getResult(
                        "PERMISSION",
                        61441,
                        "The result is false because 'mPermissions' is empty."
                ), false);
            }
            // Clearing the callback makes a second onDestroy report nothing.
            mCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getIntent());
        try {
            // If reading the extra throws, mPermissions keeps whatever an earlier launch stored.
            mPermissions = intent.getStringArrayListExtra(PermissionsUtil.INTENT_KEY_PERMISSIONS);
        } catch(Exception e) {
            // no-op
        }

        View rootView = ResourceUtil.getLayout("hsp_application_settings");
        setContentView(rootView);

        // Set before settings opens, so this activity's caller always gets RESULT_OK, whatever the
        // user changes.
        setResult(Activity.RESULT_OK);

        // Uses the game activity's package name, so settings shows that package's details.
        showApplicationSettingsPopup(HSPCore.getInstance().getGameActivity().getPackageName());
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        finish();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Reporting here covers every way out: back press, return from settings, or a system
        // finish.
        consumeCallback();
        super.onDestroy();
    }

    private void showApplicationSettingsPopup(String packageName) {
        // With an empty package name no settings screen starts, so this activity stays open until
        // back is pressed.
        if(TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "showApplicationSettingsPopup : packageName is empty");
            return;
        }

        Log.d(TAG, "showApplicationSettingsPopup(" + packageName + ")");

        Intent intent = new Intent();

        // For example, API 23 takes this branch with the data URI "package:" followed by the
        // package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            /*
                Note that 'ACTION_APPLICATION_DETAILS_SETTINGS' requires API level 9 (Android 2.3).
             */
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            /*
                API level 8 passes the package name to 'InstalledAppDetails' under the "pkg" extra.
             */
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
            );
            intent.putExtra("pkg", packageName);
        } else {
            /*
                Older API levels pass the package name under "com.android.settings.ApplicationPkgName".
             */
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
            );
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }

        startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
        super.onActivityResult(requestCode, resultCode, data);

        // Finishing triggers onDestroy, which delivers the permission check result.
        if(requestCode == SETTING_ACTIVITY_REQUEST_CODE) {
            finish();
        }
    }
}
