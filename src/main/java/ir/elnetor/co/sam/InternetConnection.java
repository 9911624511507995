/*
 * Asks the given ConnectivityManager for its active network and answers true only when one exists
 * and is connected.
 */
package ir.elnetor.co.sam;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetConnection {
    private ConnectivityManager connectivityManager;

    public InternetConnection(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean isConnected() {
        // Null when no network is active, which counts as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
