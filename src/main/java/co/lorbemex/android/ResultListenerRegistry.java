/*
 * Takes the listener for menu config results; null is allowed.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

public interface ResultListenerRegistry {
  void setListener(@Nullable GetMenus.ConfigResult listener);
}
