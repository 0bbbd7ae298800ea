package unnamed;

import java.util.List;

/** A call of a named function with its argument values, as an entity describes it. */
public final class FunctionValue extends Value {
    public final String name;
    public final List<Value> arguments;

    public FunctionValue(String name, List<Value> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        return name + arguments;
    }
}
