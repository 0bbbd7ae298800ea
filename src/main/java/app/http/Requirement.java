/*
 * Three-level requirement enum, and enumAdapter writes each constant by its name.
 */
package app.http;

public enum Requirement {
    REQUIRED,
    RECOMMENDED,
    OPTIONAL
}
