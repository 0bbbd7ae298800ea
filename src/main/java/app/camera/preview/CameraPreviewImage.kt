/*
 * Pairs a wrapped image with the rectangle bounding its preview.
 */
package app.camera.preview

import android.graphics.Rect
import imaging.ImageWrapper

data class CameraPreviewImage<ImageBase>(val image: ImageWrapper<ImageBase>, val previewImageBounds: Rect)
