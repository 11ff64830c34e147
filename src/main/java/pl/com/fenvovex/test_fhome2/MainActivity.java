/*
 * Qt activity that forces portrait on small screens and, while resumed, owns a NetworkUtils
 * through which it answers Wi-Fi and cellular queries and passes network changes to native code.
 * The helper is rebuilt in onResume and released in onPause, so every query returns false or an
 * empty string while paused. The monitoring flag outlives pauses, letting onResume register again.
 */
package pl.com.fenvovex.test_fhome2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity implements INetworkChange {

    private NetworkUtils networkUtils;
    private boolean networkMonitoringRequested = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        checkScreenSize();
    }

    public  void checkScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Example: 1080x1920 px at density 3.0 gives 360x640 dp; the shorter side is below 480, so
        // portrait is forced.
        float dpWidth = metrics.widthPixels / metrics.density;
        float dpHeight = metrics.heightPixels / metrics.density;

        // Compare in dp, independent of the current orientation
        boolean screenSize640x480orLess = Math.max(dpWidth, dpHeight) < 640 || Math.min(dpWidth, dpHeight) < 480;

        if (screenSize640x480orLess) {
            Log.d("Fox", "small screen -> force SCREEN_ORIENTATION_PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {        
        // A fresh helper each time, since onPause released and dropped the previous one.
        networkUtils = new NetworkUtils(this.getApplicationContext(), this);
        if (networkMonitoringRequested)
        {
            // Re-registers monitoring that was requested before the last pause.
            startNetworkChangeNotifing();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing unregisters the callback, so nothing is reported while paused; the flag stays
        // for onResume.
        if (networkUtils != null)
        {
            networkUtils.release();
            networkUtils = null;
        }
    }

    @Override
    public void networkChanged(String networkDescription, boolean isConnected)
    {
        Log.d("MACT", "NetworkChanged: " + networkDescription);
        network_change_received(networkDescription, isConnected);
    }

    public boolean isCellularNetworkConnected() {
        if (networkUtils == null)
            return false;
        return networkUtils.isCellularNetworkConnected();
    }

    public boolean isConnectedToWifi() {
        if (networkUtils == null)
            return false;
        if (!networkUtils.isWifiOn())
            return false;
        // An empty SSID means Wi-Fi is on but not associated with any network
        String ssid = networkUtils.getConnectedSsidNetwork();
        return ssid != null && !ssid.isEmpty();
    }

    public String getSsid() {
        if (networkUtils == null)
            return "";
        return networkUtils.getConnectedSsidNetwork();
    }

    public String getBSsid() {
        if (networkUtils == null)
            return "";
        return networkUtils.getConnectedApMacAddress();
    }

    public void startNetworkChangeNotifing()
    {
        if (networkUtils == null)
            return;

        // Set only when a helper exists, so a request made while paused is not remembered.
        networkMonitoringRequested = true;
        networkUtils.registerNetworkMonitor();
    }

    public void stopNetworkChangeNotifing()
    {
        // Cleared even without a helper, so the next onResume does not register again.
        networkMonitoringRequested = false;
        if (networkUtils == null)
            return;

        networkUtils.unregisterNetworkCallback();
    }

    /**
     * Implemented in native code; receives each label and state given to networkChanged.
     */
    private static native void network_change_received(String networkDescription, boolean isConnected);
}
