/*
 * A Startable view that can also display an empty state.
 */
package co.lorbemex.android;

public interface LoadingView3 extends Startable {

    void showEmpty();
}
