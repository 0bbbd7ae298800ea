package co.lorbemex.android;

/**
 * Zero-argument action that does nothing; the shared instance can be reused.
 */
public final class NoOpAction extends b30.t_2 implements a30.a_2 {
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override // a30.a_2
    public Object invoke() {
        return m20.a0_2.a;
    }
}
