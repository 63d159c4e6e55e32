package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * A screen that wants status changes of the driver or of the current ride.
 */
public interface IStatusChangeReceiver extends IClientReceiver {
}
