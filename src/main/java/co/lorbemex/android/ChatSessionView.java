/*
 * Names a chat session view; it adds no methods beyond Startable.
 */
package co.lorbemex.android;

public interface ChatSessionView extends Startable {

}
