/*
 * Script function that is also a Value, so it can be stored in an Environment and called from
 * there. call forwards to execute, which subclasses implement with a raw List.
 */
package unnamed;

import java.util.List;

/** A script function known by name; calling it runs execute. */
public abstract class NamedFunction extends Value implements Function {
    public final String name;

    public NamedFunction(String name) {
        this.name = name;
    }

    public abstract Value execute(EvalContext context, List arguments);

    @Override
    public final Value call(EvalContext context, List<Value> arguments) {
        return execute(context, arguments);
    }

    @Override
    public String toString() {
        // Prints as its bare name, without arguments.
        return name;
    }
}
