/*
 * Holds a language string and whether it is enabled, bound to the JSON keys lang and enabled.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

/**
 * Entity class for representing language setting from a company.
 */
public class Language {

    @JsonFieldName("lang")
    public String language;

    @JsonFieldName("enabled")
    public boolean enabled;

    /**
     * Leaves language null and enabled false until fields are filled in.
     */
    @Keep
    public Language() { }

    public Language(String language, boolean enabled) {
        this.language = language;
        this.enabled = enabled;
    }
}
