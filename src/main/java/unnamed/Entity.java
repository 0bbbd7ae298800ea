/*
 * Immutable value from the rule data, tagged by type, where the field matching the type carries
 * the value. Getters never return null: a missing string or name gives "", a missing number 0.0, a
 * missing boolean false and missing elements an empty list. Callers use the has methods to tell a
 * missing value from one equal to its default.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A value as the rule data stores it: a type (2 string, 3 number, 4 boolean, 5 function call) and
 * the matching field.
 */
public final class Entity {
    public static final int TYPE_STRING = 2;
    public static final int TYPE_NUMBER = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_FUNCTION = 5;

    private final int type;
    private final String string;
    private final Double number;
    private final Boolean bool;
    private final String name;
    private final List<Entity> elements;

    public Entity(int type, String string, Double number, Boolean bool, String name, List<Entity> elements) {
        this.type = type;
        this.string = string;
        this.number = number;
        this.bool = bool;
        this.name = name;
        // A null list becomes an immutable empty list; a non-null list is kept as given, not
        // copied.
        this.elements = elements == null ? Collections.<Entity>emptyList() : elements;
    }

    public int getType() { return type; }
    public boolean hasString() { return string != null; }
    public String getString() { return string == null ? "" : string; }
    public boolean hasNumber() { return number != null; }
    public Double getNumber() { return number == null ? 0.0 : number; }
    public boolean hasBoolean() { return bool != null; }
    /**
     * Null and FALSE both give false, so the unboxing never throws.
     */
    public Boolean getBoolean() { return bool != null && bool; }
    public String getName() { return name == null ? "" : name; }
    public List<Entity> getElements() { return elements; }
}
