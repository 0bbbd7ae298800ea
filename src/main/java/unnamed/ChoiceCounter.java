/*
 * Holds counts of false and true choices, and the constructor seeds a count of one for its
 * argument.
 */
package unnamed;

public final class ChoiceCounter {
    public ChoiceCounter(boolean initialChoice) {
        if (initialChoice) {
            trueCount = 1;
        } else {
            falseCount = 1;
        }
    }

    /**
     * These initializers run before the constructor body despite their position, so the count of
     * one set there is kept.
     */
    public int falseCount = 0;
    public int trueCount = 0;
}
