package urls

import android.net.Uri
import app.net.urls.Urls

/**
 * The configured URLs of the current environment.
 */
class UrlConfig private constructor() {

    /**
     * The default over-the-air updates URL; null when the environment has none.
     */
    val updatesUri: Uri? get() = Urls.getEnvironment().updatesUrl?.let(Uri::parse)

    companion object {
        val instance = UrlConfig()
    }
}
