package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * The push that a ride's details changed; the ride-details screen tells it apart by its class.
 */
public class DetalhesCorridaTaxistaObj extends DefaultObj {
}
