package unnamed;

/** Limits shared by the readers of one message tree. */
public final class CodedInputState {
    public int recursionLimit = 100;
}
