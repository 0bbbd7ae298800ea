package co.lorbemex.android;

/**
 * The localized audible-message strings that the get-audible-messages use case
 * ({@link ToggleFlagAction}) loads per language.
 */
public interface LocalizationRepository {
}
