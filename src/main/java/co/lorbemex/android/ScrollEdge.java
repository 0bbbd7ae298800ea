/*
 * The two ends of a scrollable range: start and end.
 */
package co.lorbemex.android;

public enum ScrollEdge {
    START,
    END
}
