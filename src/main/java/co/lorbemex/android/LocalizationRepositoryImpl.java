package co.lorbemex.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Audible-message strings per language: kept in memory (localDataSource) once fetched from the
 * server (remoteDataSource, audible_messages/{lang}). A lookup tries the memory first and falls
 * back to the server; forceRefresh sends the next lookup to the server and caches its answer.
 */
public class LocalizationRepositoryImpl implements LocalizationRepository {

    public final MenuLoader localDataSource;
    public final MenuLoader remoteDataSource;
    public boolean forceRefresh;

    public LocalizationRepositoryImpl(MenuLoader localDataSource, MenuLoader remoteDataSource) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /** The strings kept in memory per language; a language not kept yet is an error. */
    public static final class MemoryDataSource implements MenuLoader {
        public final Map<String, LocalizedStrings> strings = new HashMap<>();

        @Override
        public synchronized void loadMenu(String language, ResultCallback<LocalizedStrings> callback) {
            LocalizedStrings kept = strings.get(language);
            if (kept != null) {
                callback.onSuccess(kept);
            } else {
                callback.onError();
            }
        }

        @Override
        public synchronized void saveMenu(String language, LocalizedStrings localizedStrings) {
            strings.put(language, localizedStrings);
        }
    }
}
