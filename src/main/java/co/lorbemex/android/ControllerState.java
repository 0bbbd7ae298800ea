/*
 * Exposes a single visibility query, isVisible, for callers to check.
 */
package co.lorbemex.android;

public interface ControllerState {

    boolean isVisible();
}
