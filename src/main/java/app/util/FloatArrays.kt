package app.util

/**
 * Limits the value to [min, max]: below min gives min, above max gives max.
 */
fun Float.clamp(min: Float, max: Float): Float =
    if (this < min) min else if (this > max) max else this

/**
 * Replaces every element with the result of [transform] on it, without a new array.
 */
inline fun FloatArray.mapInPlace(transform: (Float) -> Float) {
    for (i in indices) {
        this[i] = transform(this[i])
    }
}
