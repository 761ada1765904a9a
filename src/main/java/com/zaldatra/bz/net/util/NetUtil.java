/*
 * Maps the device's active network to one of three int constants, read through the application
 * context's ConnectivityManager.
 */
package com.zaldatra.bz.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldatra.bz.MyApp;

public class NetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * The type of the active network: NETWORK_NONE when there is none or it is of another kind.
     */
    public static int getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Other transports such as Ethernet also land here, so callers cannot tell them apart
            // from having no network.
            default:
                return NETWORK_NONE;
        }
    }
}
