/*
 * Receives scan tracking events: start, cancellation, errors, detections, number scans and
 * results. Only start and cancellation require a non-null scan id.
 */
package cardscan

import com.getbouncer.cardscan.ui.CardScanActivityResult

interface ScanEventListener {
    fun trackScanStarted(scanId: String)

    fun trackScanCancelled(scanId: String)

    fun trackScanError(error: String?)

    fun trackCardDetected(scanId: String?)

    fun trackCardNumberScanned(scanId: String?)

    fun trackScanResult(scanId: String?, result: CardScanActivityResult)
}
