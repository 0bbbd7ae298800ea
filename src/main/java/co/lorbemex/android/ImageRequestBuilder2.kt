/*
 * Builds an image load request step by step, then on fetch either answers at once from the
 * in-memory bitmap cache or enqueues an ImageLoadTask on ImageLoader. The setters only record
 * state in the builder's fields. Loading starts when setCallback or into is called, and both of
 * those go through fetch. fetch hashes the source (plus size, when set) into a key that is shared
 * by the memory cache, the cache file and the savers. into wraps an ImageView as the listener, and
 * the factory hands out a NoOpImageRequest when no Context is given.
 */
package co.lorbemex.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat

class ImageRequestBuilder2 : ImageRequest, ImageRequestBuilder {

    /**
     * Both context and resources stay null after the no-argument constructor, which makes
     * ImageViewTarget skip the error drawable.
     */
    private val context: Context?
    private val resources: Resources?
    private var cacheKey: String? = null
    private var uri: Uri? = null
    /**
     * Error drawable shown by ImageViewTarget on failure; 0 means none.
     */
    private var resId: Int = 0
    /**
     * Width in first, height in second. Both are also passed to BitmapProcessor.
     */
    private val size = IntPair()
    private var memoryCacheEnabled = true
    private var diskCacheEnabled = true
    private var circular = false
    private var fallbackResId: Int = 0

    constructor() {
        context = null
        resources = null
    }

    constructor(context: Context) {
        this.context = context
        resources = context.resources
    }

    /**
     * Each setter returns this, so calls can be chained before into or setCallback.
     */
    override fun setUrl(url: String) = apply {
        cacheKey = url
    }

    override fun setUri(uri: Uri) = apply {
        this.uri = uri
    }

    override fun setError(resId: Int) =
            apply {
                this.resId = resId
            }

    override fun setSize(width: Int, height: Int): ImageRequestBuilder {
        size.first = width
        size.second = height
        return this
    }

    override fun setCircular(enabled: Boolean): ImageRequestBuilder {
        circular = enabled
        return this
    }

    override fun setPlaceholder(resId: Int): ImageRequestBuilder {
        fallbackResId = resId
        return this
    }

    /**
     * Starts the load right away instead of only storing the listener.
     */
    override fun setCallback(listener: ImageLoadListener) = fetch(listener)

    fun fetch(listener: ImageLoadListener) {
        val width = size.first
        val height = size.second

        // A url from setUrl takes precedence over the uri for the key.
        val cacheKeyInternal = cacheKey ?: uri.toString()
        // For url "a.jpg" at 100x50 the key is the MD5 of "a.jpg_100x50". If either side is 0, the
        // key is the MD5 of "a.jpg" alone, so sized and unsized loads of one source are cached
        // apart.
        val cacheKey = if (height > 0 && width > 0) {
            MediaUtils.instance.computeMd5("${cacheKeyInternal}_${width}x${height}")
        } else {
            MediaUtils.instance.computeMd5(cacheKeyInternal)
        }

        // On a memory hit the listener is called synchronously on the calling thread, and no task
        // is queued.
        val bitmap = BitmapMemoryCache.getBitmap(cacheKey)
        if (bitmap != null) {
            val listeners = listOfNotNull(null, listener)
            listeners.forEach {
                it.onLoaded(bitmap)
            }
            return
        }

        // With neither url nor uri set, fetch returns here and the listener is never called.
        val fetcher = createFetcher(cacheKey) ?: return

        // When caching is disabled, the other classes take the memory and disk saver slots under
        // the same key.
        val memoryCache =
                if (memoryCacheEnabled) BitmapMemoryCache(cacheKey) else CacheEntryRemover(cacheKey)
        val diskCache = if (diskCacheEnabled) {
            BitmapFileSaver(context, this.cacheKey, cacheKey)
        } else {
            CachedBitmapDeleter(context, this.cacheKey, cacheKey)
        }

        val imageLoadTask = ImageLoadTask().apply {
            url = cacheKey
            // The cache-file provider is added ahead of the fetcher.
            fileProviders += ImageCacheFile(context, this@ImageRequestBuilder2.cacheKey, cacheKey)
            fileProviders += fetcher
            bitmapProcessor = BitmapProcessor(this@ImageRequestBuilder2.size)
            bitmapSavers += memoryCache
            bitmapSavers += diskCache
            fallbackResId = this@ImageRequestBuilder2.fallbackResId
            this.listener = CompositeImageListener(listOfNotNull(null, listener))
        }

        ImageLoader.enqueue(imageLoadTask)
    }

    /**
     * A uri wins over a url. A url starting with "http" (which also matches "https") is
     * downloaded, and any other url goes to FileImageFetcher.
     */
    fun createFetcher(cacheKey: String): FileProvider2? {
        return when {
            uri != null -> UriToCacheFile(context, uri!!, cacheKey)
            this.cacheKey?.startsWith("http") == true -> FileDownloader(context, this.cacheKey!!, cacheKey)
            this.cacheKey != null -> FileImageFetcher(this.cacheKey!!)
            else -> null
        }
    }

    override fun into(imageView: ImageView) {
        fetch(ImageViewTarget(imageView))
    }

    inner class ImageViewTarget(private val imageView: ImageView) : ImageLoadListener {
        override fun onLoaded(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        /**
         * Shows the error drawable only if setError was given a non-zero id and the builder was
         * made with a Context; otherwise the view is left as it was.
         */
        override fun onLoadFailed() {
            if (resId != 0 && resources != null && context != null) {
                val drawable = ResourcesCompat.getDrawable(resources, resId, context.theme)
                imageView.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Forwards each callback to every wrapped listener in list order.
     */
    class CompositeImageListener(private val listeners: List<ImageLoadListener>) :
            ImageLoadListener {
        override fun onLoaded(bitmap: Bitmap) {
            listeners.forEach { it.onLoaded(bitmap) }
        }

        override fun onLoadFailed() {
            listeners.forEach { it.onLoadFailed() }
        }
    }

    class ImageRequestBuilderFactory {
        /**
         * A null Context yields NoOpImageRequest instead of a builder.
         */
        fun with(context: Context?): ImageRequest =
                if (context != null) ImageRequestBuilder2(context) else NoOpImageRequest()
    }

    companion object {
        val factory = ImageRequestBuilderFactory()
    }
}
