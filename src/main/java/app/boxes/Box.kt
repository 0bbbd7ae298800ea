package app.boxes

import android.graphics.RectF
import app.util.clamp
import kotlin.math.max
import kotlin.math.min

/**
 * A box as four floats: left, top, right, bottom.
 */
typealias Box = FloatArray

// in edge format, the first coord is the top-left point,
// and the second is the bottom-right point.
fun ofEdges(left: Float, top: Float, right: Float, bottom: Float): Box =
    FloatArray(4).apply {
        setLeft(left)
        setTop(top)
        setRight(right)
        setBottom(bottom)
    }

/**
 * Slot order is 0 left, 1 top, 2 right, 3 bottom.
 */
val Box.top get()= this[1]
val Box.left get() = this[0]
val Box.right get()= this[2]
val Box.bottom get()= this[3]

fun Box.setRight(v: Float) { this[2] = v }
fun Box.setTop(v: Float) { this[1] = v }
fun Box.setLeft(v: Float) { this[0] = v }
fun Box.setBottom(v: Float) { this[3] = v }

fun Box.toRectF() = RectF(left,top,right,bottom)

fun Box.calcWidth() = right - left
fun Box.calcHeight() = bottom - top
/**
 * A negative side counts as zero, so a box with no overlap has area 0.
 */
fun Box.areaClamped(): Float =
    calcWidth().clamp(0f, 1000f) * calcHeight().clamp(0f, 1000f)

/**
 * When the boxes don't intersect, right falls below left or bottom below top. areaClamped then
 * returns 0.
 */
fun Box.overlapWith(other: Box): Box = ofEdges(
    max(left, other.left),  max(top, other.top),
    min(right, other.right), min(bottom, other.bottom)
)
