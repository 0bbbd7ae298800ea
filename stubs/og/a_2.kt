// Stand-in for the card-scan library's (com.getbouncer, not served) shrunk frame prediction class
// og.a_2, written from its one caller (cardscan.toFrameDetails): only a(), b() and c().
package og

/**
 * One frame's prediction: a() whether a PAN was found, b() the card detection outcome, c() the
 * confidence that the PAN side faces the camera.
 */
interface a_2 {
    fun a(): Boolean

    fun b(): Any

    fun c(): Float
}
