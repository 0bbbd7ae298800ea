/*
 * Chat view contract that adds nothing beyond Startable.
 */
package co.lorbemex.android;

public interface ChatView2 extends Startable {
}
