package imaging

/**
 * An image of the camera's own type, as handed on by the preview.
 */
class ImageWrapper<ImageBase>(val image: ImageBase)
