/*
 * Derives upload details from an optional attachment: a Video attachment gets "video/mp4" and a
 * name like videos_7.mp4 for localId 7, any other attachment gets "image/jpeg" and photos_7.jpg,
 * and both fall back to the label "file".
 */
package co.lorbemex.android

import java.io.File
import java.util.Locale

/**
 * Describes the file of an attachment.
 */
internal class AttachmentFile(
        attachment: Attachment? = null,
        label: String? = null,
        val mimeTypeOrName: String? = null,
        val description: String? = null
) {
    val file: File? = attachment?.getFile()
    val mimeType: String?
    val fileName: String?
    val label: String?
    val hasFile: Boolean

    init {
        when {
            Attachment.AttachmentType.Video == attachment?.type -> {
                mimeType = "video/mp4"
                fileName = String.format(Locale.US, "videos_%d.mp4", attachment.localId)
                this.label = label ?: "file"
            }
            attachment != null -> {
                mimeType = "image/jpeg"
                fileName = String.format(Locale.US, "photos_%d.jpg", attachment.localId)
                this.label = label ?: "file"
            }
            else -> {
                // With no attachment the MIME type and file name stay null and the given label is
                // kept as is, even when null.
                mimeType = null
                fileName = null
                this.label = label
            }
        }
        // True only when getFile() returned a File; whether that file exists on disk is not
        // checked here.
        this.hasFile = file != null
    }
}
