package pl.com.fenvovex.test_fhome2;

public interface INetworkChange {
    /**
     * NetworkUtils passes the label "WiFi" or "GSM" here, not an actual SSID.
     */
    void networkChanged(String networkSSID, boolean isConnected);
}
