package app.net.urls

/**
 * The environment the app runs against: where its JavaScript bundle and updates come from.
 */
object Urls {

    class Environment(
        private val bundleAssetName: String,
        private val jsBundleFile: String,
        val updatesUrl: String?
    ) {
        fun getBundleAssetName(): String = bundleAssetName

        fun getJsBundleFile(): String = jsBundleFile
    }

    /**
     * The bundle shipped in the app's assets; no updates server.
     */
    private val production = Environment(
        bundleAssetName = "index.android.bundle",
        jsBundleFile = "assets://index.android.bundle",
        updatesUrl = null
    )

    fun getEnvironment(): Environment = production
}
