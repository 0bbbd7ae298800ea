/*
 * Interface for the call presenter that adds no methods to BasePresenter.
 */
package co.lorbemex.android;

public interface CallContract extends BasePresenter {}
