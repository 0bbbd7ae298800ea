/*
 * JSON model for an uploaded media item, mapping media_id, s3_path and url onto fields.
 */
package co.lorbemex.android;

public class MediaResponse {
    @JsonFieldName("media_id")
    public int id;

    @JsonFieldName("s3_path")
    public String s3Path;

    @JsonFieldName("url")
    public String url;
}
