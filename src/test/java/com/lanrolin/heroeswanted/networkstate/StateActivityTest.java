/*
 * Checks GetInternetState against whatever the ConnectivityManager shadow reports as the active
 * network. A connected network gives its type name, one that exists but is not connected gives
 * "Not Connect", and no active network gives "NONE".
 */
package com.lanrolin.heroeswanted.networkstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StateActivityTest {

    @Test
    public void internetStateNamesTheActiveNetwork() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the type name directly on the field, so the network reports WIFI, the string the
        // assertion expects.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        connectivity.setActiveNetworkInfo(wifi);
        assertEquals("WIFI", StateActivity.getInstance().GetInternetState(game));

        // Here a network exists but is disconnected, so its type name is not returned.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("Not Connect", StateActivity.getInstance().GetInternetState(game));

        // With no active network at all, the result is "NONE".
        connectivity.setActiveNetworkInfo(null);
        assertEquals("NONE", StateActivity.getInstance().GetInternetState(game));
    }
}
