package unnamed;

/** A group of measurement flags read together. */
public interface Flags {
    boolean load();

    boolean isValid();

    boolean isSecondaryEnabled();

    boolean isTertiaryEnabled();
}
