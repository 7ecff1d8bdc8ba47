/*
 * Reports the device's current network state as text, through one lazily created shared instance.
 */
package com.lanrolin.heroeswanted.networkstate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StateActivity
	{

	private static StateActivity instance;

	public static StateActivity getInstance()
		{
		if (instance == null)
			return instance = new StateActivity();
		else
			{
			return instance;
			}
		}

	public String GetInternetState(Activity activity)
		{
		// Stays NONE when the connectivity service or the active network is unavailable.
		String state = "NONE";
		ConnectivityManager connectMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null)
			{
			NetworkInfo activeNetwork = connectMgr.getActiveNetworkInfo();
			if (activeNetwork != null)
				{

				// A present but unconnected network gives "Not Connect" instead of a type name.
				if (activeNetwork.isConnected())
					{
					// Returns the platform's type name for the network, such as WIFI or MOBILE.
					state = activeNetwork.getTypeName();
					} else
						state = "Not Connect";
				}
			}

		return state;

		}
	}
