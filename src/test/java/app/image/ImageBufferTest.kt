/*
 * Checks that ImageBuffer turns a bitmap's pixels into floats, one per red, green and blue channel
 * in that order. With 127.5 for both arguments, each channel value c becomes (c - 127.5) / 127.5,
 * and the floats are read back after rewindBuffer.
 */
package app.image

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageBufferTest {
    @Test
    fun normalizesPixelsToRgbFloats() {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // ARGB 0xFFFF0080 has red 255, green 0 and blue 128. The expected floats are
        // (255-127.5)/127.5 = 1, (0-127.5)/127.5 = -1 and (128-127.5)/127.5 = 0.5/127.5.
        bitmap.setPixel(0, 0, 0xFFFF0080.toInt())

        val buffer = ImageBuffer(bitmap, 127.5f, 127.5f).rewindBuffer()

        assertEquals(1f, buffer.getFloat(), 1e-6f)
        assertEquals(-1f, buffer.getFloat(), 1e-6f)
        assertEquals(0.5f / 127.5f, buffer.getFloat(), 1e-6f)
    }
}
