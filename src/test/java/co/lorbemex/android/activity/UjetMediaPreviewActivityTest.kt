/*
 * Tests the full-screen media preview: a small PNG is written to the app's files, its path is
 * passed in the intent's photo extra, and the activity must load it into its photo view. The test
 * also waits for the screen's company request to finish within this test.
 */
package co.lorbemex.android.activity

import android.content.Intent
import android.graphics.Bitmap
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.Ujet
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class UjetMediaPreviewActivityTest {

    @Test
    fun aChatPhotoOpensFullScreenFromItsFile() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val photo = File(app.filesDir, "ujet_photo_1.png")
        // An 8 by 8 bitmap, compressed to PNG, is enough for a decodable image file.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The screen takes the file's path, not its bytes, through the photo extra.
        val intent = Intent(app, UjetMediaPreviewActivity::class.java).putExtra("photo", photo.path)
        val activity = Robolectric.buildActivity(UjetMediaPreviewActivity::class.java, intent).setup().get()
        // The image loads after setup, so the test waits for the drawable to be set.
        SdkTestServer.runUntil { activity.photoView?.drawable != null }

        assertNotNull(activity.photoView!!.drawable)
        // The screen's language lookup (the company's settings) ends here too, not in a later test.
        SdkTestServer.runUntil { SdkTestServer.server.requests.contains("GET /api/v2/company") }
    }
}
