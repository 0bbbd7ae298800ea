/*
 * Contract for objects whose tint can be set as a color state list and as a Porter-Duff blend
 * mode.
 */
package co.lorbemex.android;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
    void setTintList(ColorStateList tintList);

    void setTintMode(PorterDuff.Mode tintMode);
}
