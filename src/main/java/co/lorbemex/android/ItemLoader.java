/*
 * Contract with one method that takes a CompanySettings and one that delivers CompanySettings to a
 * result callback.
 */
package co.lorbemex.android;

public interface ItemLoader {

    void loadItem(CompanySettings item);

    void loadItems(ResultCallback<CompanySettings> callback);
}
