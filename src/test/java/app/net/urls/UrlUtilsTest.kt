/*
 * Checks resolveScopeKey: a given key is returned as is, otherwise the update URL's origin is
 * used, and with neither it returns null.
 */
package app.net.urls

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlUtilsTest {
    @Test
    fun scopeKeyIsGivenKeyOrTheUpdateUrlsOrigin() {
        // The origin keeps scheme, host and port but drops path and query. The default port 443 is
        // dropped for https, while 8080 stays for http.
        assertEquals("https://example.com", resolveScopeKey(null, Uri.parse("https://example.com:443/a/b?c=d")))
        assertEquals("http://example.com:8080", resolveScopeKey(null, Uri.parse("http://example.com:8080/a")))
        assertEquals("key", resolveScopeKey("key", Uri.parse("https://example.com/a")))
        assertNull(resolveScopeKey(null, null))
    }
}
