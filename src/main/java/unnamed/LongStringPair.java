package unnamed;

/**
 * Immutable pair of a boxed long key, which may be null, and a string.
 */
public final class LongStringPair {
    public final Long key;
    public final String value;

    public LongStringPair(Long key, String value) {
        this.key = key;
        this.value = value;
    }
}
