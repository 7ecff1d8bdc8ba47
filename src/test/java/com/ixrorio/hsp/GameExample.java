package com.ixrorio.hsp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixrorio.hsp.util.ApplicationSettingsActivity;
import com.ixrorio.hsp.util.GetPermissionsActivity;
import com.ixrorio.hsp.util.PermissionsUtil;
import com.lanrolin.heroeswanted.networkstate.StateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Plays the game's part: hands a plain game activity to HSPCore, runs each job once and prints what
 * came back. Android's own screens are answered through Robolectric's shadows.
 * Run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HSPCore.getInstance().setGameActivity(game);
        Application app = RuntimeEnvironment.getApplication();
        List<String> permissions = Arrays.asList(permission.CAMERA, permission.RECORD_AUDIO);

        // Network state on a connected Wi-Fi network, named as a device names it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        System.out.println("5 network state: " + StateActivity.getInstance().GetInternetState(game));

        // Permission check and rationale: the camera is granted, the microphone wants a rationale.
        shadowOf(app).grantPermissions(permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission.RECORD_AUDIO, true);
        System.out.println("1 check " + permissions + ": " + PermissionsUtil.checkPermissions(permissions));
        System.out.println("2 rationale for RECORD_AUDIO: "
                + PermissionsUtil.shouldShowRequestPermissionRationale(permission.RECORD_AUDIO));

        // Permission request, twice: the dialog grants the camera alone, then denies the microphone.
        request(game, Arrays.asList(permission.CAMERA), PackageManager.PERMISSION_GRANTED);
        shadowOf(app).denyPermissions(permission.RECORD_AUDIO);
        request(game, permissions, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // The settings screen opens Android's app-details screen, which then returns.
        shadowOf(game).clearNextStartedActivities();
        PermissionsUtil.showApplicationSettings(permissions, (rst, granted) -> System.out.println(
                "4 settings: success " + rst.isSuccess() + ", granted " + granted));
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        ActivityController<ApplicationSettingsActivity> controller =
                Robolectric.buildActivity(ApplicationSettingsActivity.class, settings).setup();
        ShadowActivity.IntentForResult details = shadowOf(controller.get()).getNextStartedActivityForResult();
        System.out.println("4 opened " + details.intent.getAction() + " " + details.intent.getData());
        shadowOf(controller.get()).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        controller.destroy();

        // The game's own permission name.
        System.out.println("6 " + com.lanrolin.HeroesWanted.Manifest.permission.C2D_MESSAGE
                + ", " + com.norbevik.localnotif.Manifest.permission.C2D_MESSAGE);
    }

    /** Requests the list as the game does and answers Android's dialog with the given results. */
    private static void request(Activity game, List<String> permissions, int... answers) {
        shadowOf(game).clearNextStartedActivities();
        PermissionsUtil.requestPermissions(permissions, rst -> System.out.println("3 request " + permissions
                + ": success " + rst.isSuccess() + ", code " + rst.getCode() + ", " + rst.getDetail()));
        Intent request = shadowOf(game).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(GetPermissionsActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
    }
}
