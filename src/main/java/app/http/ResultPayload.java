package app.http;

/** The payload ResultInfo holds; nothing in the tree reads a member of it. */
public final class ResultPayload {
}
