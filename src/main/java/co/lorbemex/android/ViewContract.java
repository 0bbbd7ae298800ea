/*
 * A view contract that adds nothing to Startable.
 */
package co.lorbemex.android;

public interface ViewContract extends Startable {
}
