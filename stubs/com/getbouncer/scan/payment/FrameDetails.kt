// Stand-in for the card-scan library's (com.getbouncer, not served by any registry) per-frame
// details type, written from this project's callers, which only hold it.
package com.getbouncer.scan.payment

/**
 * What the scanner saw in one saved frame.
 */
open class FrameDetails
