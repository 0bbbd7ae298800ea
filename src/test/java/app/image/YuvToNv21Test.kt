/*
 * Checks yuvToNv21, which copies three image planes into one NV21 array, each plane given with its
 * row stride and pixel stride. The luma rows are copied first without padding. Chroma follows as
 * alternating bytes, the third plane's before the second's.
 */
package app.image

import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Test

class YuvToNv21Test {
    /**
     * Wraps the ints, cut to bytes, in a new ByteBuffer positioned at 0.
     */
    private fun bytes(vararg v: Int) = ByteBuffer.wrap(ByteArray(v.size) { v[it].toByte() })

    @Test
    fun interleavesChromaAsVuAfterLuma() {
        // The 4x2 luma fills 8 bytes. The chroma has one sample for each 2x2 block, giving the
        // pairs (30,20) and (31,21), with the third plane's byte first.
        val nv21 = yuvToNv21(
            4, 2,
            arrayOf(bytes(1, 2, 3, 4, 5, 6, 7, 8), bytes(20, 21), bytes(30, 31)),
            intArrayOf(4, 2, 2),
            intArrayOf(1, 1, 1)
        )
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 30, 20, 31, 21), nv21)
    }

    @Test
    fun skipsRowPaddingInLuma() {
        // Row stride 4 for rows of 2 pixels leaves two padding bytes after 1,2. These must be
        // skipped, so the second row starts at 3.
        val nv21 = yuvToNv21(
            2, 2,
            arrayOf(bytes(1, 2, 0, 0, 3, 4), bytes(20), bytes(30)),
            intArrayOf(4, 1, 1),
            intArrayOf(1, 1, 1)
        )
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 30, 20), nv21)
    }

    @Test
    fun readOnlyChromaPlanesThatMayShareMemoryAreInterleavedOneByOne() {
        // The third plane's byte 1 equals the second plane's byte 0, as when the two planes
        // share memory; read-only camera buffers cannot be probed by writing.
        val nv21 = yuvToNv21(
            4, 2,
            arrayOf(bytes(1, 2, 3, 4, 5, 6, 7, 8), bytes(20, 9, 21).asReadOnlyBuffer(), bytes(30, 20, 31).asReadOnlyBuffer()),
            intArrayOf(4, 4, 4),
            intArrayOf(1, 2, 2)
        )
        // Pixel stride 2 picks bytes 0 and 2 of each chroma plane, so 9 and the shared 20 are
        // skipped and the result equals the packed case.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 30, 20, 31, 21), nv21)
    }
}
