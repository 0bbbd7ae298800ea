/*
 * Empty marker interface; implementing it adds no methods and no behavior.
 */
package co.lorbemex.android;

public interface SessionMarker {
}
