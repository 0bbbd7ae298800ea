/*
 * Single-method contract for anything that can be dismissed.
 */
package co.lorbemex.android;

public interface Dismissible {

    void dismiss();
}
