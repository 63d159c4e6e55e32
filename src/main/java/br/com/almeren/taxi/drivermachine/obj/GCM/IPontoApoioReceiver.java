package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * A screen that wants support-point (PA) queue updates.
 */
public interface IPontoApoioReceiver extends IClientReceiver {
}
