// Stand-in for the card-scan library's (com.getbouncer, not served) shrunk frame details class
// rg.b_2, written from its one caller (cardscan.toFrameDetails): the three-value constructor.
package rg

import com.getbouncer.scan.payment.FrameDetails

/**
 * Frame details built from a prediction: PAN side confidence, whether a PAN was found, and the
 * card detection outcome as text.
 */
data class b_2(
    val panSideConfidence: Float,
    val hasPan: Boolean,
    val cardDetection: String,
) : FrameDetails()
