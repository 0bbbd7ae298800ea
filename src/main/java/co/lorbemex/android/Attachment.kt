/*
 * Holds a chat attachment's kind, upload status, server media id, local file paths and remote URLs
 * as mutable fields, each mapped to a JSON name through JsonFieldName. Two builders exist. The
 * static create fills in the local filename and the thumbnail filename. AttachmentFactory.create
 * fills in the filename and a remote url. Neither builder sets mediaId or thumbnailUrl, so those
 * stay null until assigned elsewhere. getFile turns the stored filename into a File only when that
 * path points to an existing regular file.
 */
package co.lorbemex.android

import java.io.File

class Attachment {

    companion object {
        val factory: AttachmentFactory = AttachmentFactory()

        @JvmStatic
        fun create(localId: Int, type: AttachmentType, status: AttachmentStatus, filename: String,
                   thumbnailFilename: String?): Attachment {
            return Attachment().apply {
                this@apply.localId = localId
                this@apply.type = type
                this@apply.status = status
                this@apply.filename = filename
                this@apply.thumbnailFilename = thumbnailFilename
            }
        }
    }

    enum class AttachmentStatus {
        Selected,
        Pending,
        Uploading,
        Uploaded,
        Failed
    }

    enum class AttachmentType {
        Photo,
        Video,
        Screenshot,
        Audio,
        Doc,
        Excel,
        PDF,
        PPT,
        Generic
    }

    @JsonFieldName("type")
    @JvmField
    var type: AttachmentType? = null

    @JsonFieldName("status")
    @JvmField
    var status: AttachmentStatus? = null

    @JsonFieldName("media_id")
    @JvmField
    var mediaId: Int? = null

    @JsonFieldName("local_id")
    @JvmField
    var localId: Int? = null

    @JsonFieldName("filename")
    @JvmField
    var filename: String? = null

    @JsonFieldName("url")
    @JvmField
    var url: String? = null

    @JsonFieldName("thumbnail_filename")
    @JvmField
    var thumbnailFilename: String? = null

    @JsonFieldName("thumbnail_url")
    @JvmField
    var thumbnailUrl: String? = null

    /**
     * Returns null both when no filename is set and when the path is missing or names a directory.
     */
    fun getFile(): File? {
        if (filename != null) {
            val file = File(filename)
            if (file.isFile) {
                return file
            }
        }

        return null
    }

    fun getLocalId(): Int? {
        return localId
    }

    fun getType(): AttachmentType? {
        return type
    }

    /**
     * The internal constructor limits outside modules to the shared factory instance in the
     * companion.
     */
    class AttachmentFactory internal constructor() {
        fun create(localId: Int, type: AttachmentType, status: AttachmentStatus, filename: String?,
                   url: String?): Attachment {
            return Attachment().apply {
                this@apply.localId = localId
                this@apply.type = type
                this@apply.status = status
                this@apply.filename = filename
                this@apply.url = url
            }
        }
    }
}
