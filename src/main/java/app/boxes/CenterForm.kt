package app.boxes

import app.util.clamp
import kotlin.math.exp

/**
 * A box as four floats: center x, center y, width, height.
 */
typealias CenterForm = FloatArray

// the first coord is the center point,
// and the second is the width and height.
var CenterForm.centerX
    get() = this[0]
    set(v) { this[0] = v }
var CenterForm.centerY
    get() = this[1]
    set(v) { this[1] = v }

var CenterForm.width
    get() = this[2]
    set(v) { this[2] = v }
var CenterForm.height
    get() = this[3]
    set(v) { this[3] = v }

// decodes this location relative to its prior: the center is scaled by the prior size
// and shifted by the prior center, the size is exponentiated and scaled by the prior size.
fun CenterForm.adjustLocation(prior: CenterForm, variationCenter: Float, variationSize: Float) {
    // With centerX 0.5, variance 0.1, prior width 0.2 and prior centerX 0.3, this gives
    // 0.5*0.1*0.2+0.3 = 0.31.
    centerX = centerX * variationCenter * prior.width + prior.centerX
    centerY = centerY * variationCenter * prior.height + prior.centerY
    // A raw width of 0 yields exactly the prior width, since exp(0) is 1.
    width = exp(width * variationSize) * prior.width
    height = exp(height * variationSize) * prior.height
}

/**
 * priors is matched by index and needs at least as many entries as this array.
 */
fun Array<CenterForm>.adjustLocations(priors: Array<CenterForm>, centerVariance: Float, sizeVariance: Float) {
    forEachIndexed { i, loc ->
        loc.adjustLocation(priors[i], centerVariance, sizeVariance)
    }
}

fun CenterForm.clampAll(a: Float, b: Float) {
    centerX = centerX.clamp(a,b)
    centerY = centerY.clamp(a,b)
    width = width.clamp(a,b)
    height = height.clamp(a,b)
}

fun fromCenter(centerX: Float, centerY: Float, width: Float, height: Float): CenterForm =
        FloatArray(4).apply {
            this.centerX = centerX
            this.centerY = centerY
            this.width = width
            this.height = height
        }

/**
 * After this in-place rewrite the slots hold edges, so read them with the Box accessors.
 */
fun CenterForm.toRectForm() {
    // all edges are computed first, since they overwrite the same slots
    val left = centerX - width/2
    val top = centerY - height/2
    val right = centerX + width/2
    val bottom = centerY + height/2
    setLeft(left)
    setTop(top)
    setRight(right)
    setBottom(bottom)
}
