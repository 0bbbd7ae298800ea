/*
 * Checks that loading the same image URL twice through ImageRequestBuilder2 sends one GET to the
 * test server and leaves one .png file in the app's cache directory. The load helper starts a
 * request whose listener records the bitmap and a done flag, then drives SdkTestServer.runUntil
 * until either callback fires.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.mirobex.features.ujet.domain.HostApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ImageRequestBuilder2Test {

    private fun load(url: String): Bitmap? {
        var result: Bitmap? = null
        var done = false
        ImageRequestBuilder2.factory.with(RuntimeEnvironment.getApplication()).setUrl(url).setCallback(object : ImageLoadListener {
            override fun onLoaded(bitmap: Bitmap) { result = bitmap; done = true }
            override fun onLoadFailed() { done = true }
        })
        // The wait is on done rather than on result because onLoadFailed leaves result null, so a
        // failed load returns null and the assertNotNull checks catch it.
        SdkTestServer.runUntil { done }
        return result
    }

    @Test
    fun anAvatarIsDownloadedOnceThenServedFromTheMemoryCache() {
        val server = SdkTestServer.server
        SdkTestServer.pointAt(RuntimeEnvironment.getApplication())
        Ujet.init(RuntimeEnvironment.getApplication())
        val url = server.url + "media/agent-ana.png"
        val first = load(url)
        val second = load(url)

        assertNotNull(first)
        assertNotNull(second)
        assertEquals(1, server.requests.count { it == "GET /media/agent-ana.png" })
        // The downloaded file stays in the file cache under the key's hash.
        val cached = RuntimeEnvironment.getApplication().cacheDir.listFiles()!!.filter { it.name.endsWith(".png") }
        assertEquals(1, cached.size)
    }
}
