package co.lorbemex.android;

/**
 * Base interface for view in MVP pattern
 */
public interface BaseView extends Startable {
}
