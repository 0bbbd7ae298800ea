/*
 * Marker type that adds no members of its own to Startable.
 */
package co.lorbemex.android;

public interface UjetEventListener2 extends Startable {
}
