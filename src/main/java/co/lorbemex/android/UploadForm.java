package co.lorbemex.android;

import java.util.HashMap;

/**
 * Where and how to upload a media file: the url to POST the multipart form to and the form fields
 * to send with it (the "key" field names the stored file).
 */
public class UploadForm {
    @JsonFieldName("url")
    public String url;

    @JsonFieldName("fields")
    public HashMap<String, String> fields;
}
