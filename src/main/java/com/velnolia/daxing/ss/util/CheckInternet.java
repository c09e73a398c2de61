/*
 * Reports network state from ConnectivityManager: whether any usable network is active, and
 * whether the mobile or Wi-Fi network is connected or connecting.
 */
package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

    public static boolean isConect(Context con) {
        ConnectivityManager cM = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the return treats as not connected.
        NetworkInfo ni = cM.getActiveNetworkInfo();

        // isAvailable is checked rather than isConnected, so a network that is available but not
        // yet connected still counts.
        return ni != null && ni.isAvailable();
    }

    public static boolean checkGPRS(Context con) {
        ConnectivityManager cM = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device with no mobile radio has no such network. CONNECTING counts as connected, so
        // true does not guarantee the link carries data yet.
        NetworkInfo.State state = ni == null ? null : ni.getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

    public static boolean checkWIFI(Context con) {
        ConnectivityManager cM = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Same rules as checkGPRS: a missing Wi-Fi network gives null, which matches neither
        // state, so the result is false.
        NetworkInfo.State state = ni == null ? null : ni.getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

}
