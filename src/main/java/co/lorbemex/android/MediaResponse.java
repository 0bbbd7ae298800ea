package co.lorbemex.android;

/**
 * Bound from JSON by the JsonKey names. The media_id key fills id.
 */
public class MediaResponse {
    @JsonKey("media_id")
    public int id;

    @JsonKey("s3_path")
    public String s3Path;

    @JsonKey("url")
    public String url;
}
