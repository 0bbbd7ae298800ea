/*
 * Defines a function named "silent" whose execute ignores its arguments and returns the function
 * itself; the constructor ignores both of its parameters.
 */
package unnamed;

import java.util.List;

public final class SilentFunction extends NamedFunction {
    public SilentFunction(Environment environment, String str) {
        super("silent");
    }

    @Override
    public final Value execute(EvalContext environmentContext, List list) {
        return this;
    }
}
