/*
 * Robolectric tests of MainActivity's screen-orientation lock, its Wi-Fi and cellular queries and
 * its network-change notifications, judged by what reaches the native side. The helpers shape the
 * shadow ConnectivityManager and WifiManager. networkWith gives a network a transport, associate
 * sets the Wi-Fi connection info, fireCallbacks plays the system's part by calling every
 * registered NetworkCallback, and nativeReceived reads back what ShadowMainActivity logged under
 * the tag "native". Each test builds the activity, arranges these shadows, then drives calls and
 * lifecycle steps through the activity or its ActivityController.
 */
package pl.com.fenvovex.test_fhome2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tests set state on these shadowed services and expect the activity's queries to see that
     * same state.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    /**
     * Qualifiers must be set before the activity is built so that its creation sees that screen
     * size; the result is the orientation it requested once setup has finished.
     */
    private int orientationOn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(MainActivity.class).setup().get().getRequestedOrientation();
    }

    /**
     * Capabilities are stored per network, so a later call on the same network can give it another
     * transport, as setActiveTransport does; the network is returned so a test can keep it for
     * callbacks.
     */
    private Network networkWith(int transport, Network network) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities);
        return network;
    }

    /**
     * Retypes whichever network the shadow reports as active, which is the network the cellular
     * query is checked against.
     */
    private void setActiveTransport(int transport) {
        networkWith(transport, connectivityManager.getActiveNetwork());
    }

    /**
     * A networkId of -1 is the not-associated case here: the activity then reports no Wi-Fi and an
     * empty SSID and BSSID.
     */
    private void associate(String ssid, String bssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Messages come back in logging order, so a test can compare the whole sequence of native
     * calls at once.
     */
    private List<String> nativeReceived() {
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native"))
            received.add(item.msg);
        return received;
    }

    /**
     * Calls the callbacks directly, as the system would; with none registered (notifications
     * stopped or activity paused) nothing is called.
     */
    private void fireCallbacks(Network network, boolean available) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            if (available)
                callback.onAvailable(network);
            else
                callback.onLost(network);
        }
    }

    @Test
    public void smallScreenIsLockedToPortraitWhateverTheOrientation() {
        // 360x640 and 640x360 share a smallest side of 360dp and both lock to portrait, while
        // 480x640, smallest side 480dp, stays unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientationOn("w360dp-h640dp"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientationOn("w640dp-h360dp"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, orientationOn("w480dp-h640dp"));
    }

    @Test
    public void networkChangesReachNativeCodeUntilStopped() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The active network is typed cellular and a second network is made Wi-Fi, so each
        // callback names a distinct transport.
        Network cellular = networkWith(NetworkCapabilities.TRANSPORT_CELLULAR, connectivityManager.getActiveNetwork());
        Network wifi = networkWith(NetworkCapabilities.TRANSPORT_WIFI, ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI));
        activity.startNetworkChangeNotifing();
        fireCallbacks(wifi, true);
        fireCallbacks(cellular, true);
        // Wi-Fi goes while cellular remains, then cellular goes too.
        fireCallbacks(wifi, false);
        // Clearing the active network info before the last loss is what turns the final report
        // into GSM false; the earlier Wi-Fi loss still reports GSM true because cellular stays
        // active.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        fireCallbacks(cellular, false);
        assertEquals(Arrays.asList("network_change_received: WiFi true", "network_change_received: GSM true",
                "network_change_received: GSM true", "network_change_received: GSM false"), nativeReceived());

        activity.stopNetworkChangeNotifing();
        // Stopping must unregister the callback, not merely silence it.
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void wifiAndAccessPointQueries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        associate("HomeNet", "aa:bb:cc:dd:ee:ff", 7);
        assertTrue(activity.isConnectedToWifi());
        // The expected SSID keeps its surrounding quotes, as WifiInfo reports it, while the BSSID
        // comes back as set.
        assertEquals("\"HomeNet\"", activity.getSsid());
        assertEquals("aa:bb:cc:dd:ee:ff", activity.getBSsid());

        associate("HomeNet", "aa:bb:cc:dd:ee:ff", -1);
        assertFalse(activity.isConnectedToWifi());
        assertEquals("", activity.getSsid());
        assertEquals("", activity.getBSsid());

        associate("HomeNet", "aa:bb:cc:dd:ee:ff", 7);
        // A valid association is not enough: with Wi-Fi disabled the activity reports no
        // connection.
        wifiManager.setWifiEnabled(false);
        assertFalse(activity.isConnectedToWifi());
    }

    @Test
    public void cellularQueryFollowsTheActiveNetworksTransport() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setActiveTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Only the transport of the active network decides the answer; the same network retyped to
        // Wi-Fi gives false.
        assertTrue(activity.isCellularNetworkConnected());
        setActiveTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertFalse(activity.isCellularNetworkConnected());
    }

    @Test
    public void pausedQueriesAnswerNothingAndResumeRestartsRequestedMonitoring() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        associate("HomeNet", "aa:bb:cc:dd:ee:ff", 7);
        setActiveTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        activity.startNetworkChangeNotifing();

        // While paused every query answers false or empty although Wi-Fi and cellular are set up,
        // and the callback is unregistered.
        controller.pause();
        assertFalse(activity.isConnectedToWifi());
        assertFalse(activity.isCellularNetworkConnected());
        assertEquals("", activity.getSsid());
        assertEquals("", activity.getBSsid());
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());

        // Resume restores exactly one callback because monitoring was requested before the pause;
        // a duplicate registration would show as size 2.
        controller.resume();
        assertEquals(1, shadowOf(connectivityManager).getNetworkCallbacks().size());
        assertTrue(activity.isConnectedToWifi());

        // After a stop, pause and resume must not bring the callback back.
        activity.stopNetworkChangeNotifing();
        controller.pause().resume();
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());

        // A stop made while paused also counts, so resume follows the latest request, not the
        // state at the time of the pause.
        activity.startNetworkChangeNotifing();
        controller.pause();
        activity.stopNetworkChangeNotifing();
        controller.resume();
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }
}
