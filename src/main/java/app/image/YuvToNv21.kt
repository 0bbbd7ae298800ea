package app.image

import util.lazyValue
import java.nio.ByteBuffer
import java.nio.ReadOnlyBufferException

val renderScriptProvider = lazyValue(RenderScriptFactory)

/**
 * Converts the image format from YUV_420_888 to NV21, the data is prepared for the next step,
 * using renderscript to convert it to RGB format.
 *
 * @param planeBuffers the image plane buffers containing the data.
 * @param rowStrides   the image row stride values.
 * @param pixelStrides the image pixel stride values.
 * @return   the converted (from YUV_420_888) image data array.
 */
fun yuvToNv21(width: Int, height: Int, planeBuffers: Array<ByteBuffer>, rowStrides: IntArray, pixelStrides: IntArray) : ByteArray {
    val pixels = width * height
    // Full-size Y plus quarter-size chroma twice, interleaved. For 640x480 that is 307,200 +
    // 153,600 = 460,800 bytes.
    val data = ByteArray(pixels / 4 * 2 + pixels)
    val bufY = planeBuffers[0]
    val bufCr = planeBuffers[1]
    val bufCb = planeBuffers[2]
    var offset = 0

    val rowStrideY = rowStrides[0]
    val rowStrideCr = rowStrides[1]
    val rowStrideCb = rowStrides[2]
    val pixelStrideY = pixelStrides[0]
    val pixelStrideCr = pixelStrides[1]
    val pixelStrideCb = pixelStrides[2]

    // Y
    check(pixelStrideY == 1)
    // The Y copy relies on one byte per sample, which the check above enforces.
    if (rowStrideY == width) {
        // Copy whole plane from buffer into |data| at once.
        bufY.get(data, offset, pixels)
        offset += pixels
    } else {
        // Copy row by row, skipping the padding at the end of each row.
        val rowBytesCropped = width
        val rowBytes = rowStrideY
        var srcPosition = 0
        // Starts one stride before 0 so the first addition lands on row 0.
        var newBufferPosition = -rowBytes.toLong()
        // Copies height rows of width bytes, skipping rowStrideY - width padding bytes per row.
        while (srcPosition < pixels) {
            newBufferPosition += rowBytes
            bufY.position(newBufferPosition.toInt())
            bufY.get(data, offset, rowBytesCropped)
            srcPosition += rowBytesCropped
            offset += rowBytesCropped
        }
    }

    // CrCb
    check(rowStrideCr == rowStrideCb)
    check(pixelStrideCr == pixelStrideCb)
    // Shared memory would place the third plane one byte ahead of the second, so byte 1 of one
    // equals byte 0 of the other.
    val crcbPadding = pixelStrideCb == 2 && rowStrideCb == width && bufCr.get(0) == bufCb.get(1)
    if (crcbPadding) {
        // The two chroma planes may share memory as one interleaved buffer: flip a byte in the
        // third plane and see whether the second plane reflects the change.
        val mergebuffer = bufCb.get(1)
        // Bitwise inversion always differs from the original byte, so the probe cannot be a false
        // match.
        val flipped = mergebuffer.toInt().inv().toByte()
        try {
            bufCb.put(1, flipped)
            if (bufCr.get(0) == flipped) {
                bufCb.put(1, mergebuffer)
                // Already interleaved: copy it in one go.
                bufCb.position(0)
                bufCr.position(0)
                // One byte from the third plane followed by the rest of the second already gives
                // the alternating chroma sequence.
                bufCb[data, offset, 1]
                bufCr[data, offset + 1, bufCr.remaining()]
                return data
            }
            bufCb.put(1, mergebuffer)
        } catch (e: ReadOnlyBufferException) {
        }
    }

    // Interleave the chroma samples one by one.
    var rowStart = 0
    var row = 0
    // Uses the third plane's strides for both planes, which the checks above make equal. Each
    // position writes its third-plane byte first, then its second-plane byte.
    while (row < height / 2) {
        val colStepSrc = pixelStrideCb
        var colStartSrc = rowStart
        var col = 0
        while (col < width / 2) {
            data[offset++] = bufCb[colStartSrc]
            data[offset++] = bufCr[colStartSrc]
            colStartSrc += colStepSrc
            col++
        }
        rowStart += rowStrideCb
        row++
    }
    return data
}
