/*
 * Serves as both the image request builder and the request: each setter ignores its argument and
 * returns this same object, so any call chain runs through harmlessly.
 */
package co.lorbemex.android

import android.net.Uri
import android.widget.ImageView

/**
 * The request made without a context: it loads nothing and never calls back.
 */
class NoOpImageRequest : ImageRequest, ImageRequestBuilder {
    override fun setUrl(url: String): ImageRequestBuilder = this
    override fun setUri(uri: Uri): ImageRequestBuilder = this
    override fun setPlaceholder(resId: Int): ImageRequestBuilder = this
    override fun setCircular(circular: Boolean): ImageRequestBuilder = this
    override fun setSize(width: Int, height: Int): ImageRequestBuilder = this
    override fun setError(resId: Int): ImageRequestBuilder = this
    /**
     * The ImageView keeps whatever it already shows, since no placeholder or error image is ever
     * set.
     */
    override fun into(imageView: ImageView) {}
    override fun setCallback(listener: ImageLoadListener) {}
}
