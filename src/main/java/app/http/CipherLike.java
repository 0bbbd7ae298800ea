package app.http;

/** Marks a set of cipher parameters (a key, an IV, or parameters wrapping others). */
public interface CipherLike {
}
