package co.lorbemex.android;

/**
 * Where the user's chosen language is kept.
 */
public interface PreferencesStore {
}
