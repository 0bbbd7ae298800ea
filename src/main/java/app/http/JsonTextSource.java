package app.http;

/** A value that hands out its JSON text whole. */
public interface JsonTextSource {
    String init();
}
