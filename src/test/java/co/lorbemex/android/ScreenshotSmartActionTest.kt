/*
 * Checks that the screenshot smart action captures the whole current window into a bitmap, hands
 * it to its view, and drops it on release. The test starts the SDK and shows an activity with a
 * red content view. It drains the main looper so layout happens, runs the action against a
 * recording view, and compares the bitmap's size with the decor view's root.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import co.lorbemex.android.data.LocalRepository
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ScreenshotSmartActionTest {

    /** The preview of the screenshot action. */
    private class PreviewView : FragmentHostView {
        /**
         * Holds the last bitmap the action passed to showBitmap; it stays null until a capture has
         * been handed over.
         */
        var shown: Bitmap? = null
        /**
         * Becomes true once the action asks for the placeholder, which the test expects to happen
         * on release.
         */
        var placeholder = false
        override fun isVisible() = true
        override fun showBitmap(screenshot: Bitmap) { shown = screenshot }
        override fun showPlaceholder() { placeholder = true }
        override fun setVisible(isVisible: Boolean) {}
        override fun dismiss() {}
        override fun getPrimaryFragment(): Fragment? = null
        override fun getSecondaryFragment(): Fragment? = null
    }

    @Test
    fun theLastScreenIsCopiedForThePreviewAndReleasedAfterwards() {
        val application = RuntimeEnvironment.getApplication()
        Ujet.init(application)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(View(activity).apply { setBackgroundColor(Color.RED) })
        // Drains queued main-thread work so the content view is laid out and has the window's size
        // before anything is captured.
        shadowOf(Looper.getMainLooper()).idle()

        val view = PreviewView()
        val action = ScreenshotSmartAction(application,
            LocalRepository.getInstance(application, UjetConfiguration.instance),
            UploadRepository(), Injection.provideApiManager(application), view)
        action.start()
        // The capture only reaches the preview after this idle, because start leaves its work
        // queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        val shot = view.shown
        assertNotNull(shot)
        val root = activity.window.decorView.rootView
        // Width and height are compared as one pair, so a mismatch in either dimension shows both
        // values in the failure.
        assertEquals(root.width to root.height, shot!!.width to shot.height)

        // release must both clear the held screenshot and switch the view back to its placeholder.
        action.release()
        assertNull(action.screenshot)
        assertEquals(true, view.placeholder)
    }
}
