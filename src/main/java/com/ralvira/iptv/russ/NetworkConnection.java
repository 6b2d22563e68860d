package com.ralvira.iptv.russ;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check, and the values that the adapters read from the "config" preferences.
 */
public class NetworkConnection {
    public static String idintertiel;
    public static int play;
    public static int nbrads;
    public static String messages;

    public static boolean getConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void getadscode(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        idintertiel = settings.getString("intertielId", "");
        // With no player saved, code 3, the internal player, is used.
        play = settings.getInt("play", 3);
        nbrads = settings.getInt("nbrads", 0);
    }
}
