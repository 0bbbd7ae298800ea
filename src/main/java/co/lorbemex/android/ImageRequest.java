package co.lorbemex.android;

import android.net.Uri;

/**
 * Start of an image request: what to load, from a url (or a file path) or a uri.
 */
public interface ImageRequest {
    ImageRequestBuilder setUrl(String url);

    ImageRequestBuilder setUri(Uri uri);
}
