/*
 * Maps a media message from JSON: an optional video, a list of photos and flags. Each photo or
 * video is a MediaFile with its own photo_type and s3_path, and all fields are mutable and start
 * null.
 */
package co.lorbemex.android

import java.util.ArrayList

class MediaMessage {

    @JsonFieldName("photo_type")
    var photoType: String? = null

    @JsonFieldName("video")
    var video: MediaFile? = null

    @JsonFieldName("photo")
    var photo: ArrayList<MediaFile>? = null

    @JsonFieldName("smart_action_id")
    var smartActionId: Int? = null

    @JsonFieldName("multiple")
    var multiple: Boolean? = null

    class MediaFile {

        @JsonFieldName("photo_type")
        var photoType: String? = null

        @JsonFieldName("s3_path")
        var path: String? = null
    }

    companion object
}
