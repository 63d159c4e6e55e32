package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * A screen that wants ride lists (available, pending, scheduled).
 */
public interface ISolicitacaoReceiver extends IClientReceiver {
}
