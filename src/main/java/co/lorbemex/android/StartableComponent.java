/*
 * Subtype of Startable that adds no members of its own.
 */
package co.lorbemex.android;

public interface StartableComponent extends Startable {

}
