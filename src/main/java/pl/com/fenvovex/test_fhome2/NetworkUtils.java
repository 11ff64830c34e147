/*
 * Wraps WifiManager and ConnectivityManager for one context. It answers one-shot queries about
 * whether Wi-Fi is enabled, the associated SSID or BSSID, and whether the active network is
 * cellular. It can also monitor networks through a single cached NetworkCallback that turns
 * onAvailable and onLost into networkChanged calls. Those calls are labelled from
 * lastKnownCapabilities, which registerNetworkMonitor seeds and the callback updates.
 * unregisterNetworkCallback drops the cached callback so the next registration builds a new one.
 * release() unregisters and clears the context. After that the Wi-Fi getters return false or an
 * empty string, while methods that read the context directly need it non-null.
 */
package pl.com.fenvovex.test_fhome2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkUtils {

    Context context;
    INetworkChange networkChangeCallback;

    /**
     * Null means no callback is currently registered through this instance.
     */
    ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Transport of the most recently available network, or of the one that remains after a loss;
     * onLost reports this as lost when no network remains.
     */
    NetworkCapabilities lastKnownCapabilities;

    public NetworkUtils(Context context, INetworkChange callback)
    {
        this.context = context;
        this.networkChangeCallback = callback;
    }

    /**
     * Returns null after release(), which makes isWifiOn false and both SSID getters return an
     * empty string.
     */
    private WifiManager getWifiManager()
    {
        if (context == null)
            return null;
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private String getSsidOrBssid(boolean getSsid){
        WifiManager wifiManager = getWifiManager();
        if (wifiManager != null && wifiManager.isWifiEnabled())
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A network id of -1 means Wi-Fi is on but not associated, reported as an empty string
            // just like Wi-Fi being off.
            if(wifiInfo.getNetworkId() == -1){
                return "";
            }
            else {
                return getSsid ? wifiInfo.getSSID() : wifiInfo.getBSSID();
            }
        }
        return "";
    }
    public boolean isWifiOn()
    {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null)
            return false;
        return wifiManager.isWifiEnabled();
    }

    public String getConnectedApMacAddress() {
        return getSsidOrBssid(false);
    }

    public String getConnectedSsidNetwork() {
        return getSsidOrBssid(true);
    }

    public boolean isCellularNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        // Below API 23 the active network's type tells cellular apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Null when there is no default network, which counts as not cellular.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null)
                return false;

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null)
                return false;

            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        else{
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    private ConnectivityManager.NetworkCallback getNetworkCallback()
    {
        // Reuse matters because unregistering needs the same instance that was registered.
        if (networkCallback != null)
            return networkCallback;

        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                // The newest available network sets the label; e.g. Wi-Fi coming up while cellular
                // is active switches later reports to "WiFi".
                lastKnownCapabilities = connManager.getNetworkCapabilities(network);
                notifyNetworkChanged(true);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);

                // Example: Wi-Fi lost while cellular remains gives cellular capabilities, reported
                // as "GSM" and connected. When remaining is null, the old Wi-Fi capabilities are
                // kept and reported as "WiFi" and disconnected.
                NetworkCapabilities remaining = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
                if (remaining != null)
                    lastKnownCapabilities = remaining;
                notifyNetworkChanged(remaining != null);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                // Capability changes neither update lastKnownCapabilities nor notify.
                super.onCapabilitiesChanged(network, networkCapabilities);
            }
        };

        return networkCallback;
    }

    public void registerNetworkMonitor()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeding gives onLost a label even if no onAvailable has arrived yet.
        lastKnownCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().build(),
                getNetworkCallback());
    }

    private void notifyNetworkChanged(boolean isConnected) {
        // Nothing is reported until capabilities are known; without Wi-Fi transport the label
        // defaults to "GSM". Read once, since release() may clear the field on another thread.
        NetworkCapabilities capabilities = lastKnownCapabilities;
        if (capabilities != null && networkChangeCallback != null)
            networkChangeCallback.networkChanged(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WiFi" : "GSM", isConnected);
    }

    public void unregisterNetworkCallback() {
        if (networkCallback == null)
            return;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The field is non-null here, so this passes the cached, registered instance.
        connectivityManager.unregisterNetworkCallback(getNetworkCallback());
        // Clearing lets the next registerNetworkMonitor build and register a new callback.
        networkCallback = null;
    }

    public void release() {
        // Runs before the context is cleared, since unregistering looks up the service through it.
        unregisterNetworkCallback();
        context = null;
        lastKnownCapabilities = null;
    }
}
