package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * A screen told when the device goes online or offline.
 */
public interface INetworkStatusChangeReceiver {
    /**
     * isConnected is true when the device is online, false when it is offline.
     */
    void networkStatusChangeCallback(Boolean isConnected);
}
