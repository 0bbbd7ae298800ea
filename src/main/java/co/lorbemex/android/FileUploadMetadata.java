/*
 * JSON-mapped description of an uploaded file; boxed fields stay null when a value is absent.
 */
package co.lorbemex.android;

public final class FileUploadMetadata {
    @JsonFieldName("fromCamera")
    public Boolean fromCamera;
    @JsonFieldName("thumbnail")
    public String thumbnail;

    @JsonFieldName("file")
    public String file;

    @JsonFieldName("size")
    public Integer size;
}
