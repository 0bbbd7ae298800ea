/*
 * Extends rg.j_2 with callbacks that clear results or show nullable saved frame previews.
 */
package cardscan

interface ScanStatusListener: rg.j_2 {
    fun clearResults()

    fun showResults(aid: String?, previews: Collection<SavedFrame?>?, isFinalFrame: Boolean)
}
