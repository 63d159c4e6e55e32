package br.com.almeren.taxi.drivermachine.util;

/**
 * A callback that hands back two values.
 */
public interface IDoubleCallback<A, B> {
    void callback(A a, B b);
}
