/*
 * Pairs an optional pan string with a frame and its FrameDetails.
 */
package cardscan

import com.getbouncer.scan.payment.FrameDetails

data class SavedFrame(
    val pan: String?,
    val frame: xf.b_2.b_3,
    val details: FrameDetails,
)
