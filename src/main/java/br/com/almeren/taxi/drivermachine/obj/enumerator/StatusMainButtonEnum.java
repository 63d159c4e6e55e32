package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * What the footer's main button does on a screen: MAPA goes back to the map (main screen).
 */
public enum StatusMainButtonEnum {
    /**
     * With this single constant, every screen's main button goes back to the map.
     */
    MAPA
}
