/*
 * Exercises the value runtime: converting Java maps, lists and parsed entities into Value objects.
 * It also runs registered edit and create callbacks with rollback, and checks that a
 * SilentFunction answers with itself. All callbacks write to one Context, and what remains in it
 * after runCallbacks shows which edits were kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ValueRuntimeTest {
    @Test
    public void objectsAndEntitiesBecomeValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("n", 3);
        map.put("list", Arrays.asList("a", true, null));
        ObjectValue value = (ObjectValue) ValueConverter.fromObject(map);
        // The Integer 3 becomes a NumberValue holding a double, so it equals NumberValue(3.0).
        assertEquals(new NumberValue(3.0), value.get("n"));
        ArrayValue list = (ArrayValue) value.get("list");
        assertEquals(3, list.length());
        assertEquals(new StringValue("a"), list.get(0));
        // A Java null maps to the shared Value.NULL_VALUE instance.
        assertSame(Value.NULL_VALUE, list.get(2));

        Entity call = new Entity(Entity.TYPE_FUNCTION, null, null, null, "f",
                Arrays.asList(new Entity(Entity.TYPE_NUMBER, null, 2.0, null, null, null),
                        new Entity(Entity.TYPE_STRING, null, null, null, null, null)));
        // A function entity becomes a FunctionValue carrying its name and converted arguments; the
        // string entity with no value set comes out as Value.UNSET.
        FunctionValue function = (FunctionValue) ValueConverter.toValue(call);
        assertEquals("f", function.name);
        assertEquals(Arrays.asList(new NumberValue(2.0), Value.UNSET), function.arguments);
    }

    @Test
    public void editCallbacksRollBackUnlessTheyKeepTheirEdits() {
        final Context context = new Context();
        final List<String> order = new ArrayList<>();
        CallbackRegistry registry = new CallbackRegistry();
        registry.registerCallback("keep", 1, edit(context, order, "a", 1.0), "edit");
        registry.registerCallback("drop", 1, edit(context, order, "b", 2.0), "edit");
        // "keep" and "drop" are edit callbacks registered at 1; "create" is a create callback
        // registered at 5.
        registry.registerCallback("create", 5, edit(context, order, "c", 0.0), "create");

        registry.runCallbacks(new EvalContext(new Environment()), context);

        assertEquals(Arrays.asList("a", "b", "c"), order);
        assertEquals(new StringValue("a"), context.get("a"));
        // "drop" answered 2, so its write was rolled back and its key reads as Value.UNDEFINED.
        // "keep" answered 1 and "create" 0, and both writes stay.
        assertSame(Value.UNDEFINED, context.get("b"));
        assertEquals(new StringValue("c"), context.get("c"));
    }

    /** A callback that writes key and answers with the given rule (2 = roll back). */
    static Function edit(final Context context, final List<String> order, final String key, final double rule) {
        return (evalContext, arguments) -> {
            // The first argument must wrap the same context the test put in the callbacks' reach,
            // not a copy.
            assertSame(context, ((ContextArgument) arguments.get(0)).context);
            order.add(key);
            context.put(key, new StringValue(key));
            return new NumberValue(rule);
        };
    }

    @Test
    public void silentFunctionAnswersWithItself() {
        SilentFunction silent = new SilentFunction(new Environment(), "x");
        // The call returns the very same instance.
        assertSame(silent, silent.call(new EvalContext(new Environment()), new ArrayList<Value>()));
    }
}
