/*
 * JSON model with a single "verifiable" flag. The no-arg constructor leaves it false.
 */
package co.lorbemex.android;

@SuppressWarnings("unused")
public final class VerifiableData {

    @JsonFieldName("verifiable")
    public boolean verifiable;

    public VerifiableData() {

    }

    public VerifiableData(boolean verifiable) {
        this.verifiable = verifiable;
    }
}
