package co.lorbemex.android;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The @JsonFieldName fields a class declares, with their JSON names at the same positions. Both
 * lists stay null for a class with no such field.
 */
public class AnnotatedFields {
    public ArrayList<Field> fields;
    public ArrayList<String> names;
}
