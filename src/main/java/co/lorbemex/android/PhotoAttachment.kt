/*
 * Persists a photo-attachment request through FileBackedEntity under a fixed cache file, holding
 * timestamps, status and a list of image metadata. attachMedia fills the list and sets completed,
 * deleteFile also removes the camera files for those images, and onDeleted reloads every field
 * from whatever copy is still stored.
 */
package co.lorbemex.android

internal class PhotoAttachment : FileBackedEntity() {
    override fun toItem(): MediaRequestType = MediaRequestType.PHOTO

    override fun getFileName(): String = "attachPhotosCache.json"

    @JsonFieldName("notified_at")
    var notifiedAt: String? = null
    @JsonFieldName("ended_at")
    var endedAt: String? = null
    @JsonFieldName("status")
    var status: String? = null
    @JsonFieldName("images")
    private var images: MutableList<FileUploadMetadata> = mutableListOf()

    override fun setContent(notifiedTime: String) {
        notifiedAt = notifiedTime
    }

    fun attachMedia(selectedMedia: List<Attachment>) {
        // Stores each selected attachment once, in place of a stored image with the same file.
        // completed is true only while some images are stored.
        selectedMedia.forEach { mediaFile ->
            images.removeAll { it.file == mediaFile.filename }
            images.add(FileUploadMetadata().apply { file = mediaFile.filename; thumbnail = mediaFile.thumbnailFilename })
        }

        val hasMedia = images.isNotEmpty()
        completed = hasMedia
    }

    override fun deleteFile() {
        super.deleteFile()
        // Uses the in-memory image list, which the base delete does not clear.
        deleteCameraFiles(images)
    }

    override fun onDeleted() {
        val photoAttachment: PhotoAttachment? = load(PhotoAttachment::class.java)
        // When nothing loads, each field resets to an empty list or null.
        images = photoAttachment?.images ?: mutableListOf()
        notifiedAt = photoAttachment?.notifiedAt ?: null
        endedAt = photoAttachment?.endedAt ?: null
        status = photoAttachment?.status ?: null
    }

    override fun isSynced(): Boolean {
        // Counts as synced once setContent has stored a non-empty notified time.
        return !notifiedAt.isNullOrEmpty()
    }
}
