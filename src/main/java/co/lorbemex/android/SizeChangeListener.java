/*
 * Callback that receives a new width and height.
 */
package co.lorbemex.android;

public interface SizeChangeListener {

    void onSizeChanged(int width, int height);

}
