/*
 * Delivers a picker row click, by position, to the item listener of the picker behind the view's
 * UI listener.
 */
package co.lorbemex.android;

import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerListView;

public class PickerItemClickRunnable implements Runnable {

  public final PickerListView view;
  public final int position;

  public PickerItemClickRunnable(PickerListView view, int position) {
    this.view = view;
    this.position = position;
  }

  @Override
  public void run() {
    PickerListView.PickerUIItemClickListener tmpUiItemClickListener = view.uiItemClickListener;
    // Without a UI listener the click fails with an exception instead of being dropped.
    if (tmpUiItemClickListener == null) {
      throw new IllegalStateException("You must assign a valid PickerListView.PickerUIItemClickListener first!");
    }

    // An out-of-range position is swallowed by the catch, so the click does nothing. The
    // IllegalStateException below is not caught.
    try {
      int tmpId = view.pickerId;
      int tmpPosition = position;
      String tmpItemString = view.items.get(tmpPosition);
      // The UI listener must be a Picker.PickerUIItemClickListener, or the cast throws.
      Picker.OnClickItemListener tmpItemClickListener =
          ((Picker.PickerUIItemClickListener) tmpUiItemClickListener).getPicker().itemClickListener;
      if (tmpItemClickListener == null) {
        throw new IllegalStateException("You must assign a valid PickerUI.PickerUIItemClickListener first!");
      }
      tmpItemClickListener.onItemClicked(tmpId, tmpPosition, tmpItemString);
    }
    catch (IndexOutOfBoundsException ignored) {
    }
  }
}
