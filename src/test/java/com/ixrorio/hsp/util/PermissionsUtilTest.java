/*
 * Drives PermissionsUtil through Robolectric's shadows. Each test starts from a new plain game
 * activity handed to HSPCore, with only CAMERA granted. The helpers take the intent the game
 * activity started, build that activity themselves, and answer its permission dialog or the
 * app-details screen by hand. Every callback is collected in order, so the tests can check both
 * what each call reported and how many times it reported.
 */
package com.ixrorio.hsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {

    /**
     * Because setUp grants only CAMERA, this list is always half granted: CAMERA is held and
     * RECORD_AUDIO is not.
     */
    private static final List<String> BOTH = Arrays.asList(permission.CAMERA, permission.RECORD_AUDIO);

    private Activity game;
    private ShadowApplication app;
    /**
     * The n-th callback lands at index n in results, and granted fills in the same order. JUnit
     * builds a new instance for each test, so both lists start empty.
     */
    private final List<HSPResult> results = new ArrayList<HSPResult>();
    private final List<Boolean> granted = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // HSPCore keeps a single shared instance, so each test hands it the new activity before
        // any PermissionsUtil call.
        HSPCore.getInstance().setGameActivity(game);
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(permission.CAMERA);
    }

    @Test
    public void checkPermissionsIsTrueOnlyWhenAllAreGranted() {
        assertTrue(PermissionsUtil.checkPermissions(Collections.singletonList(permission.CAMERA)));
        assertFalse(PermissionsUtil.checkPermissions(BOTH));
        // An empty list is expected to give false, not a vacuous true.
        assertFalse(PermissionsUtil.checkPermissions(Collections.<String>emptyList()));
    }

    @Test
    public void shouldShowRationaleGivesAndroidsAnswer() {
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(permission.RECORD_AUDIO, true);
        assertTrue(PermissionsUtil.shouldShowRequestPermissionRationale(permission.RECORD_AUDIO));
        // No rationale is set for an empty name, so the shadow answers false.
        assertFalse(PermissionsUtil.shouldShowRequestPermissionRationale(""));
    }

    @Test
    public void requestPermissionsReportsAndroidsAnswerOnce() {
        // For an empty list, no screen is expected to open. A result with code 16401 is expected
        // to arrive at once.
        PermissionsUtil.requestPermissions(Collections.<String>emptyList(), results::add);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(16401, results.get(0).getCode());

        request(Collections.singletonList(permission.CAMERA), PackageManager.PERMISSION_GRANTED);
        assertTrue(results.get(1).isSuccess());

        // This is the mixed case: the request fails with code 61441, and the detail lists only the
        // denied RECORD_AUDIO.
        request(BOTH, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(61441, results.get(2).getCode());
        assertTrue(results.get(2).getDetail().contains(permission.RECORD_AUDIO));
        assertFalse(results.get(2).getDetail().contains(permission.CAMERA));
        // Three calls give exactly three results, which shows no request reported twice.
        assertEquals(3, results.size());
    }

    @Test
    public void applicationSettingsReportsOnReturnFromAppDetails() {
        ShadowActivity.IntentForResult details = showSettings(Collections.singletonList(permission.CAMERA));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The app-details intent is expected to carry a package URI naming the application.
        assertEquals(Uri.parse("package:com.lanrolin.HeroesWanted"), details.intent.getData());
        assertTrue(results.get(0).isSuccess());
        assertTrue(granted.get(0));

        // The return from settings still counts as success, but granted is false because
        // RECORD_AUDIO is not held.
        showSettings(BOTH);
        assertTrue(results.get(1).isSuccess());
        assertFalse(granted.get(1));

        // A null list is expected to fail with code 61441 and granted false.
        showSettings(null);
        assertEquals(61441, results.get(2).getCode());
        assertFalse(granted.get(2));
    }

    private void request(List<String> permissions, int... answers) {
        shadowOf(game).clearNextStartedActivities();
        PermissionsUtil.requestPermissions(permissions, results::add);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(GetPermissionsActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permissions, Arrays.asList(asked.requestedPermissions));
        // Applies each denial to the shadow application, so the permission state matches the
        // answers given. GetPermissionsActivity checks that state again instead of trusting the
        // answers.
        for(int i = 0; i < answers.length; i++) {
            if(answers[i] != PackageManager.PERMISSION_GRANTED) {
                app.denyPermissions(asked.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // Confirms the activity called finish after handling the answer.
        assertTrue(activity.isFinishing());
    }

    private ShadowActivity.IntentForResult showSettings(List<String> permissions) {
        shadowOf(game).clearNextStartedActivities();
        PermissionsUtil.showApplicationSettings(permissions, (rst, permission) -> {
            results.add(rst);
            granted.add(permission);
        });
        // Runs any work posted to the main thread before the started intent is read; without this,
        // the intent could still be missing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ApplicationSettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ApplicationSettingsActivity> controller =
                Robolectric.buildActivity(ApplicationSettingsActivity.class, intent).setup();
        ShadowActivity.IntentForResult details = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Returns from app details with RESULT_CANCELED, as pressing back would, and the callback
        // is still expected to fire.
        shadowOf(controller.get()).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        return details;
    }
}
