/*
 * Loads localized strings for a company id through a callback, and saves them back under that id.
 */
package co.lorbemex.android;

public interface MenuLoader {

    void loadMenu(String companyId, ResultCallback<LocalizedStrings> taskCallback);

    void saveMenu(String companyId, LocalizedStrings localizedStrings);
}
