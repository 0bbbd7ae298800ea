package model;

/** An error code and its message. */
public final class ErrorInfo2 {
    public final String code;
    public final String message;

    public ErrorInfo2(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
