// Stand-in for the card-scan library's (com.getbouncer, not served by any registry) scan result
// type, written from this project's callers, which only pass it on.
package com.getbouncer.cardscan.ui

/**
 * The outcome of a card scan, handed to the result and tracking listeners.
 */
open class CardScanActivityResult
