/*
 * A scan status listener that also receives the final card scan activity result.
 */
package cardscan

import com.getbouncer.cardscan.ui.CardScanActivityResult

interface CardScanResultListener: ScanStatusListener {
    fun onScanResult(result: CardScanActivityResult)
}
