/*
 * Rescales the array in place into softmax weights that sum to one.
 */
package app.boxes

import app.util.mapInPlace
import kotlin.math.exp

fun FloatArray.softMax() {
  val sum = fold(0f) { acc, v -> acc + exp(v) }
  // For example, [0, 0] becomes [0.5, 0.5].
  mapInPlace { exp(it) / sum }
}
