package co.lorbemex.android

import java.util.ArrayList

/**
 * Every field is nullable and defaults to null. photo holds a list, while video holds a single
 * file.
 */
class MediaMessage {

    @bn_2("photo_type")
    var photoType: String? = null

    @bn_2("video")
    var video: MediaFile? = null

    @bn_2("photo")
    var photo: ArrayList<MediaFile>? = null

    @bn_2("smart_action_id")
    var smartActionId: Int? = null

    @bn_2("multiple")
    var multiple: Boolean? = null

    class MediaFile {

        @bn_2("photo_type")
        var photoType: String? = null

        /**
         * The annotation uses "s3_path" while the property is named path.
         */
        @bn_2("s3_path")
        var path: String? = null
    }

    companion object
}
