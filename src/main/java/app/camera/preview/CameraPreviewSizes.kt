package app.camera.preview

import android.util.Size

/**
 * Holds DEFAULT_SIZE: 1920 wide by 1080 high, a 16:9 ratio.
 */
object CameraPreviewSizes {
    /** Default camera preview size. */
    val DEFAULT_SIZE = Size(1920, 1080)
}
