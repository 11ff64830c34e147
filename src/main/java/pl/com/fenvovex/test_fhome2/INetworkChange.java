package pl.com.fenvovex.test_fhome2;

public interface INetworkChange {
    /**
     * NetworkUtils passes the label "WiFi" or "GSM" here.
     */
    void networkChanged(String networkDescription, boolean isConnected);
}
