package app.http;

/** The client settings SdkContext holds; nothing in the tree reads a member of it. */
public final class ClientSettings {
}
