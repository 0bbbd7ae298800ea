/*
 * Keeps the company settings in memory and in private shared preferences as JSON. loadItems
 * answers from memory first, then from the stored JSON, and reports an error when neither exists;
 * loadItem saves a company to both places. getInstance hands out one shared store while it is
 * still referenced, and builds a new one once the weak reference is cleared.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class CompanyStore implements ItemLoader {
    public static WeakReference<CompanyStore> instance;
    public CompanySettings company;
    public SharedPreferences preferences;
    public JsonSerializer serializer;

    public CompanyStore(Context context, JsonSerializer serializer) {
        preferences = context.getSharedPreferences("co.lorbemex.android.data.company", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    /**
     * When a live instance exists, the given context and serializer are ignored.
     */
    public static CompanyStore getInstance(Context context, JsonSerializer serializer) {
        CompanyStore ret = null;
        if (instance != null)
            ret = instance.get();
        if (ret == null) {
            ret = new CompanyStore(context, serializer);
            instance = new WeakReference<>(ret);
        }
        return ret;
    }

    @Override
    public void loadItems(final ResultCallback<CompanySettings> callback) {
        if (company != null) {
            callback.onSuccess(company);
        } else {
            String complancyJson = preferences.getString("company", null);
            CompanySettings company = serializer.fromJson(complancyJson, CompanySettings.class);
            // A stored value found here is cached, so later calls skip the preferences read.
            if (company != null) {
                CompanyStore.this.company = company;
                callback.onSuccess(company);
            } else {
                callback.onError();
            }
        }
    }

    @Override
    public void loadItem(CompanySettings company) {
        String json = serializer.toJson(company, CompanySettings.class);
        preferences.edit().putString("company", json).apply();
        this.company = company;
    }
}
