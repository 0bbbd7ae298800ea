package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayValue extends Value {
    public final List<Value> elements = new ArrayList<>();

    /** Sets the element at index, filling any gap before it with UNDEFINED. */
    public void set(int index, Value value) {
        while (elements.size() <= index) {
            elements.add(UNDEFINED);
        }
        elements.set(index, value);
    }

    public Value get(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : UNDEFINED;
    }

    public int length() {
        return elements.size();
    }
}
