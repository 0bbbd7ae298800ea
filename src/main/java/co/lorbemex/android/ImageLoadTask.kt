package co.lorbemex.android

/**
 * One image to load (ImageRequestBuilder2 fills it, ImageLoader runs it): its cache key, the files
 * to try in order, the decoder, where the bitmap goes and who hears of it.
 */
class ImageLoadTask {
    var url: String? = null
    val fileProviders: MutableList<FileProvider2> = ArrayList()
    var bitmapProcessor: BitmapProcessor? = null
    val bitmapSavers: MutableList<BitmapSaver> = ArrayList()
    var cornerRadius: Int = 0
    var fallbackResId: Int = 0
    var listener: ImageLoadListener? = null
}
