// Stand-in for the app's native Qt library, which implements network_change_received and is
// not in this project: it logs what the native side receives under the tag "native".
package pl.com.fenvovex.test_fhome2;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

    @Implementation
    protected static void network_change_received(String networkDescription, boolean isConnected) {
        // MainActivityTest compares these exact strings, e.g. "network_change_received: WiFi
        // true".
        Log.d("native", "network_change_received: " + networkDescription + " " + isConnected);
    }
}
