// Stand-in for the translate options of i18next-android (no registry serves it): a default value,
// {{name}} interpolation values, or both. Only what the app passes.
package localization

sealed class TranslationOption {
    class DefaultValue(val value: String) : TranslationOption()

    class Interpolation(val values: Map<String, Any?>) : TranslationOption()

    class Combined(val interpolation: Interpolation, val defaultValue: DefaultValue) : TranslationOption()
}
