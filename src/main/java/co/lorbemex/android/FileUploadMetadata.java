package co.lorbemex.android;

/**
 * Boxed types let fromCamera and size hold null.
 */
public final class FileUploadMetadata {
    @JsonKey("fromCamera")
    public Boolean fromCamera;
    @JsonKey("thumbnail")
    public String thumbnail;

    @JsonKey("file")
    public String file;

    @JsonKey("size")
    public Integer size;
}
