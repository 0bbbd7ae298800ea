package app.http;

/** The HTTP session SdkContext holds; nothing in the tree reads a member of it. */
public final class HttpClient {
}
