package app.image

/**
 * @param red   normalize value for the red channel.
 * @param green normalize value for the green channel.
 * @param blue  normalize value for the blue channel.
 */
data class ImageTransformValues(val red: Float, val green: Float, val blue: Float)
