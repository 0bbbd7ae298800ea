/*
 * Draws overlay pieces on a recording Canvas subclass and checks what was drawn. The outline test
 * gives QuadOutlineOverlay a mapper that doubles coordinates and checks the one rounded rectangle
 * it draws. The logo test counts paths and checks that saves and restores balance. The starter
 * test checks that a scan is posted to the controller's handler rather than run at once.
 */
package app.ui.overlay

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import com.microblink.geometry.Point
import com.microblink.geometry.Quadrilateral
import mapping.QuadMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayDrawingTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Stores copies of the rectangles passed to drawRoundRect, since the caller may reuse its
     * RectF, and only counts paths.
     */
    private class RecordingCanvas : Canvas() {
        val roundRects = mutableListOf<RectF>()
        var paths = 0

        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
            roundRects += RectF(rect)
        }

        override fun drawPath(path: Path, paint: Paint) {
            paths++
        }
    }

    @Test
    fun outlineIsDrawnAroundTheMappedQuad() {
        // Builds the mapped quad from two of the input's points, each used twice, with both values
        // of each point doubled.
        val doubling = QuadMapper { quad ->
            fun Point.twice() = Point(c() * 2, d() * 2)
            val n = quad.e()
            Quadrilateral(n.f().twice(), n.f().twice(), n.d().twice(), n.d().twice())
        }
        val overlay = QuadOutlineOverlay(doubling, context)
        val canvas = RecordingCanvas()

        // corners given out of order: the lower-right one first
        overlay.drawOutline(
            Quadrilateral(Point(40f, 30f), Point(40f, 10f), Point(10f, 30f), Point(10f, 10f)),
            canvas
        )

        // Doubled, the input's x range of 10 to 40 and y range of 10 to 30 become 20 to 80 and 20
        // to 60.
        assertEquals(listOf(RectF(20f, 20f, 80f, 60f)), canvas.roundRects)
        assertEquals(4f, overlay.paint.strokeWidth, 0f)
    }

    @Test
    fun logoDrawsItsGlyphsWithBalancedSaves() {
        val canvas = RecordingCanvas()
        val before = canvas.saveCount
        LogoRenderer().draw(canvas, 0, 0, 160, 20)
        assertEquals(10, canvas.paths)
        // Every save the renderer makes is restored, so the count ends where it began.
        assertEquals(before, canvas.saveCount)
    }

    @Test
    fun starterBeginsTheScanOnTheControllersHandler() {
        var scans = 0
        val controller = ScanController(Handler(Looper.getMainLooper())) { scans++ }
        val starter = ScanStarter(controller)

        starter.start()
        // start only posts the scan, and the scan runs once the main looper is idled.
        assertEquals(0, scans)
        ShadowLooper.idleMainLooper()
        assertEquals(1, scans)
    }
}
