package app.image

import android.graphics.Bitmap
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Normalize an image and loading it to a byte buffer.
 * @param width       the normalized image width.
 * @param height      the normalized image height.
 * @param imageData   the normalized image data.
 */
class ImageBuffer(val width: Int, val height: Int, val imageData: ByteBuffer) {

    /**
     * Normalize an image and load it to a byte buffer, using the same mean and std for all three channels.
     *
     * @param bitmap The bitmap need to be normalized.
     * @param mean   normalize to mean value
     * @param std    normalize to std value
     */
    constructor(bitmap: Bitmap, mean: Float, std: Float) :
            this(bitmap, ImageTransformValues(mean, mean, mean), ImageTransformValues(std, std, std))

    /**
     * Normalize an image and load it to a byte buffer as RGB floats.
     *
     * @param bitmap The bitmap need to be normalized.
     * @param mean   normalize the bitmap to mean value per channel.
     * @param std    normalize the bitmap to std value per channel.
     */
    constructor(bitmap: Bitmap, mean: ImageTransformValues, std: ImageTransformValues) :
            this(bitmap.width, bitmap.height, normalize(bitmap, mean, std))

    /**
     * Casting to Buffer keeps the call bound to Buffer.rewind, which exists on every runtime.
     * Position returns to 0 so the floats written by normalize can be read from the start.
     */
    fun rewindBuffer(): ByteBuffer = (imageData as Buffer).rewind() as ByteBuffer

    companion object {
        /**
         * Writes each pixel as three floats: (channel - mean) / std for red, green and blue.
         *
         * @param bitmap   the bitmap need to be normalized.
         * @param mean     normalize this bitmap to mean value.
         * @param std      normalize this bitmap to std value.
         * @return         the normalized bytebuffer.
         */
        private fun normalize(
                bitmap: Bitmap,
                mean: ImageTransformValues,
                std: ImageTransformValues
        ): ByteBuffer {
            // Each pixel becomes three 4-byte floats, so a 224x224 bitmap needs 224*224*3*4 =
            // 602,112 bytes.
            val pixelSize = 3
            val floatSize = 4
            val pixelCount = bitmap.width * bitmap.height
            val intValues = IntArray(pixelCount)
            // The stride equals the width, so rows are packed with no gap and index i walks pixels
            // row by row.
            bitmap.getPixels(intValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val imgData =
                    ByteBuffer.allocateDirect(
                            1 * bitmap.width * bitmap.height * pixelSize * floatSize
                    )
            // Floats are written in the platform's native byte order, and a reader must use the
            // same order.
            imgData.order(ByteOrder.nativeOrder())

            for (i in 0 until pixelCount) {
                val v = intValues[i]
                // Packed ARGB: red is bits 16-23, green 8-15 and blue 0-7, and alpha is dropped.
                // With mean 127.5 and std 127.5, a value of 255 maps to 1.0 and 0 maps to -1.0.
                imgData.putFloat((((v shr 16) and 0xFF) - mean.red) / std.red)
                imgData.putFloat((((v shr 8) and 0xFF) - mean.green) / std.green)
                imgData.putFloat(((v and 0xFF) - mean.blue) / std.blue)
            }
            // Position is left at the end of the data, so call rewindBuffer before reading.
            return imgData
        }
    }
}
