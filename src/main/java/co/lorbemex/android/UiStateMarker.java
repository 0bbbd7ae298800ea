/*
 * Empty marker interface with no methods; it adds no behavior by itself.
 */
package co.lorbemex.android;

public interface UiStateMarker {
}
