/*
 * Supplies a Uri on demand to callers that need one.
 */
package co.lorbemex.android;

import android.net.Uri;

public interface UriProvider {
  Uri getUri();
}
