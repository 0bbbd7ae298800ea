/*
 * Declares a fixed 1067 by 600 Size and an extension that converts receiver values.
 */
package cardscan

import android.util.Size

val size = Size(1067, 600)

fun og.a_2.toFrameDetails() =
    rg.b_2(
        c(),
        a(),
        b().toString(),
    )
