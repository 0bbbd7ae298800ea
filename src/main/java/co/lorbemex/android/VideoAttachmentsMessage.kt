/*
 * File-backed record of selected videos and their notification state, read and written under the
 * JSON names shown and cached in attachVideosCache.json. addSelectedMedia merges selections into
 * videos and sets completed. deleteFile also passes the videos to deleteCameraFiles, and onDeleted
 * reloads every field from load, falling back to an empty list and nulls. A non-empty notifiedAt,
 * set through setContent, counts as synced.
 */
package co.lorbemex.android

class VideoAttachmentsMessage : FileBackedEntity() {
    @JsonFieldName("videos")
    var videos = mutableListOf<FileUploadMetadata>()

    @JsonFieldName("notified_at")
    var notifiedAt: String? = null

    @JsonFieldName("ended_at")
    var endedAt: String? = null

    @JsonFieldName("status")
    var status: String? = null

    var mediaType = MediaRequestType.VIDEO

    var cacheFileName = "attachVideosCache.json"

    override fun deleteFile() {
        super.deleteFile()
        deleteCameraFiles(videos)
    }

    override fun onDeleted() {
        val loaded = load(VideoAttachmentsMessage::class.java)
        videos = loaded?.videos ?: mutableListOf()
        notifiedAt = loaded?.notifiedAt
        endedAt = loaded?.endedAt
        status = loaded?.status
    }

    /**
     * Reports mediaType, which is VIDEO unless reassigned.
     */
    override fun toItem(): MediaRequestType = mediaType

    /**
     * Stores each selected attachment once, in place of a stored video with the same file. The
     * message is completed only while any videos are stored.
     */
    fun addSelectedMedia(selectedMediaList: List<Attachment>) {
        selectedMediaList.forEach { select ->
            videos.removeAll { it.file == select.filename }
            videos.add(FileUploadMetadata().apply { file = select.filename; thumbnail = select.thumbnailFilename })
        }
        completed = videos.isNotEmpty()
    }

    override fun setContent(content: String) {
        notifiedAt = content
    }

    override fun getFileName(): String = cacheFileName

    override fun isSynced(): Boolean = !notifiedAt.isNullOrEmpty()

}
