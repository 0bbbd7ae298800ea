// Stand-in for the card-scan library's (com.getbouncer, not served) shrunk scan listener type
// rg.j_2, written from its one user (cardscan.ScanStatusListener), which only extends it.
package rg

/**
 * Base of the listeners that hear about a card scan.
 */
interface j_2
