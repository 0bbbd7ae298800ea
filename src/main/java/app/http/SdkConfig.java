package app.http;

/** The SDK configuration SdkContext holds; nothing in the tree reads a member of it. */
public final class SdkConfig {
}
