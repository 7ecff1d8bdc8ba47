/*
 * Runs as a short-lived screen that asks Android for the permission list stored in
 * PermissionsUtil.mPermissions. That list is read in onCreate, so it has to be stored before this
 * activity starts. Success is decided by checking the whole stored list again, not by reading the
 * dialog's answers; those answers are used only to name the denied permissions.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ixrorio.hsp.HSPResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions that PermissionsUtil.requestPermissions stored, reports the
 * answer once through PermissionsUtil.mCallback, and finishes.
 */
public class GetPermissionsActivity extends Activity {

    private static final String TAG = GetPermissionsActivity.class.getSimpleName();

    /**
     * Tags the request so that onRequestPermissionsResult handles only the answer to this one;
     * results with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        ActivityCompat.requestPermissions(
                this,
                PermissionsUtil.mPermissions.toArray(new String[0]),
                PERMISSIONS_REQUEST_CODE
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult(" + requestCode + ")");
        if(requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }

        if(PermissionsUtil.mCallback != null) {
            // With CAMERA granted and RECORD_AUDIO denied, this check fails. The loop then
            // collects [android.permission.RECORD_AUDIO] from the dialog's answers.
            if(PermissionsUtil.checkPermissions(PermissionsUtil.mPermissions)) {
                PermissionsUtil.mCallback.onReceive(HSPResult.getSuccessResult("PERMISSION"));
            } else {
                List<String> denied = new ArrayList<String>();
                // permissions[i] and grantResults[i] describe the same request entry, so one index
                // walks both arrays.
                for(int i = 0; i < permissions.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permissions[i]);
                    }
                }
                PermissionsUtil.mCallback.onReceive(HSPResult.getResult(
                        "PERMISSION",
                        61441,
                        "The result is false because these permissions are denied : " + denied
                ));
            }
            // Cleared so the callback fires at most once per requestPermissions.
            PermissionsUtil.mCallback = null;
        }
        // Runs whether or not a callback was waiting, so the screen closes after every matching
        // answer.
        finish();
    }
}
