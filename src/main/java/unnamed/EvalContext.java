package unnamed;

/** What a running function sees: the environment it runs in. */
public final class EvalContext {
    public final Environment environment;

    public EvalContext(Environment environment) {
        this.environment = environment;
    }
}
