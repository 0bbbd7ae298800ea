package co.lorbemex.android;

/**
 * The virtual agent serving a call or chat, as the server describes it: an Agent with the same
 * id, name and avatar_url.
 */
public class VirtualAgent extends Agent {
}
