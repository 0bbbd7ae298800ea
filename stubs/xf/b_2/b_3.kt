// Stand-in for the card-scan library's (com.getbouncer, not served) shrunk frame class xf.b_2.b_3,
// written from its one user (cardscan.SavedFrame), which only holds it.
package xf.b_2

/**
 * A saved camera frame.
 */
class b_3
