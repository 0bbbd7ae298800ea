package co.lorbemex.android

import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.util.UUID

/**
 * Writes a multipart/form-data body into a connection: one part per AttachmentFile, a file part
 * (label, file name, mime type, bytes) when it has a file, else a field part named by label with
 * the description as its value.
 */
internal class MultipartWriter(connection: HttpURLConnection, private val charset: String) {
    private val boundary = "===" + UUID.randomUUID().toString() + "==="
    private val out: DataOutputStream

    init {
        connection.useCaches = false
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        out = DataOutputStream(connection.outputStream)
    }

    private fun writeText(text: String) {
        out.write(text.toByteArray(charset(charset)))
    }

    fun writePart(part: AttachmentFile) {
        writeText("--$boundary\r\n")
        val file = part.file
        if (file != null) {
            writeText("Content-Disposition: form-data; name=\"${part.label}\"; filename=\"${part.fileName}\"\r\n")
            writeText("Content-Type: ${part.mimeType}\r\n\r\n")
            file.inputStream().use { it.copyTo(out) }
        } else {
            writeText("Content-Disposition: form-data; name=\"${part.label}\"\r\n\r\n")
            writeText(part.description ?: "")
        }
        writeText("\r\n")
    }

    fun finish() {
        writeText("--$boundary--\r\n")
        out.flush()
        out.close()
    }
}
