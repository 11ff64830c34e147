/*
 * Runs MainActivity as its host would, taking the screen, the Wi-Fi association and the active
 * transport from system properties, and prints what the activity reports. It sets the shadows
 * first, then builds the activity, starts notifications and prints the queries. After that it
 * simulates a network loss, a pause, a resume and a reconnection before stopping notifications.
 * Native calls show on standard output through the "native" log tag.
 */
package pl.com.fenvovex.test_fhome2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: does the Qt host's part. Run with
 * mvn -B test -Dtest=QtHostExample -Dscreen=w360dp-h640dp -Dssid=HomeNet -Dbssid=aa:bb:cc:dd:ee:ff -Dtransport=wifi
 */
@RunWith(RobolectricTestRunner.class)
public class QtHostExample {

    @Test
    public void run() {
        // Sending Robolectric's log to standard output puts the native-side messages next to the
        // printed queries.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built so that its orientation choice sees this screen; the
        // default is 360x640.
        RuntimeEnvironment.setQualifiers(System.getProperty("screen", "w360dp-h640dp"));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Without an ssid property the info gets networkId -1, the not-associated case; with one,
        // a missing bssid becomes empty and networkId is 1.
        if (System.getProperty("ssid") != null) {
            shadowOf(wifiInfo).setSSID(System.getProperty("ssid"));
            shadowOf(wifiInfo).setBSSID(System.getProperty("bssid", ""));
            shadowOf(wifiInfo).setNetworkId(1);
        } else {
            shadowOf(wifiInfo).setNetworkId(-1);
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Kept so the same network can be lost and regained, and its info restored after the
        // resume.
        Network network = connectivityManager.getActiveNetwork();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Any transport value other than "cellular", including none, makes the active network
        // Wi-Fi.
        shadowOf(capabilities).addTransportType("cellular".equals(System.getProperty("transport"))
                ? NetworkCapabilities.TRANSPORT_CELLULAR : NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        activity.startNetworkChangeNotifing();
        printQueries(activity);

        // Clearing the active info before onLost makes the loss report a disconnection, as
        // MainActivityTest checks.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks())
            callback.onLost(network);
        // Queries printed while paused answer false or empty.
        controller.pause();
        printQueries(activity);
        // Resume re-registers the callback because notifications were started; the info is
        // restored before onAvailable so the reconnection is reported against a connected network.
        controller.resume();
        shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks())
            callback.onAvailable(network);
        activity.stopNetworkChangeNotifing();
    }

    private static void printQueries(MainActivity activity) {
        System.out.println("isConnectedToWifi: " + activity.isConnectedToWifi() + ", getSsid: " + activity.getSsid()
                + ", getBSsid: " + activity.getBSsid() + ", isCellularNetworkConnected: " + activity.isCellularNetworkConnected());
    }
}
