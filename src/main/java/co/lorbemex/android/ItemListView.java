package co.lorbemex.android;

import java.util.List;

/**
 * View contract for showing phone number items, an empty state, or an error message.
 */
public interface ItemListView {

    /** Presenters check this before touching the view. */
    boolean isFragmentAdded();


    void showItems(List<PhoneNumberParts> items);

    void showEmpty();

    void showError(String message);
}
