/*
 * Session info whose URL path segment is always video.
 */
package co.lorbemex.android;

public class VideoMediaType extends SessionInfo {

    @Override
    public String getUrlPath() {
        return "video";
    }
}
