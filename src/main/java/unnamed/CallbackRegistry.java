/*
 * Keeps two ordered tables of script functions, edit callbacks and create callbacks, each keyed by
 * an integer order, and runs them against a context. registerCallback fills the tables.
 * runCallbacks walks the edit table in ascending key order and undoes any edit whose result asks
 * for it, then calls every create callback.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;

public final class CallbackRegistry {
    public final TreeMap editCallbacks = new TreeMap();
    public final TreeMap createCallbacks = new TreeMap();

    /**
     * Calls the function with the value as its only argument. A numeric result is converted with
     * Numbers.toInt; any other result yields -1.
     */
    public static final int evaluateCallback(EvalContext environmentContext, Function function, Value value) {
        Value value2 = function.call(environmentContext, Collections.singletonList(value));
        if (value2 instanceof NumberValue) {
            return Numbers.toInt(value2.asDouble());
        }
        return -1;
    }

    public final void registerCallback(String callbackName, int order, Function function, String type) {
        TreeMap<Integer, Function> orderMap;
        // Only "create" and "edit" are accepted; any other type, including null, throws
        // IllegalStateException.
        if ("create".equals(type)) {
            orderMap = createCallbacks;
        } else {
            if (!"edit".equals(type)) {
                String strValueOf = String.valueOf(type);
                throw new IllegalStateException(strValueOf.length() != 0
                        ? "Unknown callback type: ".concat(strValueOf) : new String("Unknown callback type: "));
            }
            orderMap = editCallbacks;
        }
        // An order that is already taken moves the callback after the last one.
        int key = orderMap.containsKey(Integer.valueOf(order)) ? orderMap.lastKey().intValue() + 1 : order;
        // For example, with orders 5 and 10 already taken, registering order 5 stores the callback
        // under key 11.
        orderMap.put(key, function);
    }

    public final void runCallbacks(EvalContext environmentContext, Context context) {
        ContextArgument contextAccess = new ContextArgument(context);
        for (Integer key : (Set<Integer>) this.editCallbacks.keySet()) {
            // A fresh clone is taken before each edit callback, so a rejected edit can be rolled
            // back on its own. A result of 2, or a non-numeric result (which evaluateCallback
            // turns into -1), restores the context.
            Snapshot contextState = context.getSnapshot().clone();
            int rule = evaluateCallback(environmentContext, (Function) this.editCallbacks.get(key), contextAccess);
            if (rule == 2 || rule == -1) {
                context.restore(contextState);
            }
        }
        for (Integer key : (Set<Integer>) this.createCallbacks.keySet()) {
            // Create callbacks run only after all edits have finished, and their results are
            // ignored.
            evaluateCallback(environmentContext, (Function) this.createCallbacks.get(key), contextAccess);
        }
    }
}
