package ui.overlay.reticle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Application
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.microblink.fragment.overlay.blinkid.reticleui.PulseView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReticleOverlayTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun styleIsReadFromItsStyleable() {
        val style = ReticleStyle(context, 0)
        assertEquals(Color.WHITE, style.pulseColor)
        assertEquals(0xFF00C853.toInt(), style.successFlashColor)
        assertEquals(android.R.style.TextAppearance_Medium, style.instructionsTextAppearance)
        assertEquals(android.R.style.TextAppearance_Small, style.flashlightWarningTextAppearance)
        assertNotNull(style.cardFrontDrawable)
        assertNotNull(style.flashlightWarningBackgroundDrawable)
    }

    @Test
    fun pulseRunsItsTimelineOnceThenResets() {
        val animator = ScanAnimator(View(context))
        animator.startIfIdle()
        assertTrue(animator.isStarted)

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertFalse(animator.isStarted)
        assertEquals(0f, animator.alpha, 0f)
        assertEquals(1f, animator.offset, 0f)
        assertEquals(0.5f, animator.scale, 0f)

        animator.stopAndReset()
        assertEquals(0f, animator.offset, 0f)
        assertEquals(1f, animator.scale, 0f)
    }

    private fun PulseView.countStarts(): IntArray {
        val starts = IntArray(1)
        e.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                starts[0]++
            }
        })
        return starts
    }

    @Test
    fun pulseStartsAfterItsDelayOnlyWhileWanted() {
        val view = PulseView(context)
        val starts = view.countStarts()
        view.setPulsing(true, 200)
        PulseRunnable(view).run()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(0, starts[0])
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(1, starts[0])

        val idle = PulseView(context)
        val idleStarts = idle.countStarts()
        idle.setPulsing(true, 200)
        PulseRunnable(idle).run()
        idle.setPulsing(false, 200)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(0, idleStarts[0])
    }

    @Test
    fun cardFlipShowsFrontThenBack() {
        val style = ReticleStyle(context, 0)
        val view = ImageView(context)
        val flip = CardFlipAnimation()

        flip.play(view, style)
        assertSame(style.cardFrontDrawable, view.drawable)
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS)
        assertSame(style.cardBackDrawable, view.drawable)
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS)
        assertEquals(0f, view.rotationY, 0f)

        val cancelled = ImageView(context)
        flip.play(cancelled, style)
        flip.cancel()
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertSame(style.cardFrontDrawable, cancelled.drawable)
    }
}
