/*
 * Checks that renderScriptProvider returns the same RenderScript for repeated calls with one
 * context. It also checks that Nv21Image converts a 4 by 2 frame with it into an ARGB_8888 bitmap
 * of the same size.
 */
package app.image

import android.app.Application
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Nv21ImageTest {
    @Test
    fun convertsThroughOneSharedRenderScript() {
        val context = RuntimeEnvironment.getApplication()
        val renderScript = renderScriptProvider.getOrCompute(context)
        assertSame(renderScript, renderScriptProvider.getOrCompute(context))

        // An NV21 frame holds width*height luma bytes plus half as many chroma bytes: 4*2 = 8,
        // plus 4, gives 12.
        val bitmap = Nv21Image(4, 2, ByteArray(12)).toBitmap(renderScript)

        assertEquals(4, bitmap.width)
        assertEquals(2, bitmap.height)
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.config)
    }
}
