package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Reply with a ride's current details, pushed when they change.
 */
public class DetalhesCorridaTaxistaObj extends DefaultObj {

    private DetalhesCorridaJson response;

    public DetalhesCorridaJson getResponse() {
        return response;
    }
}
