/*
 * Script-callable function taking the running context and argument values and returning a Value.
 */
package unnamed;

import java.util.List;

public interface Function {
    Value call(EvalContext context, List<Value> arguments);
}
