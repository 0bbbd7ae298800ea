/*
 * A marker view type that adds nothing beyond the Startable contract.
 */
package co.lorbemex.android;

public interface BaseFragmentView extends Startable {
}
