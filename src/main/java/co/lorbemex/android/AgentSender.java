/*
 * Final subclass of Agent that adds no fields or behaviour of its own.
 */
package co.lorbemex.android;

public final class AgentSender extends Agent {
}
