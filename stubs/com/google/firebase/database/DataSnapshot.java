// Stand-in for the Firebase Realtime Database: one node of the JSON database.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child nodes in the file's order; none when this node is missing or not an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(((JSONObject) value).opt(keys.next())));
            }
        }
        return children;
    }

    /** A new valueType whose fields are filled from the keys of the same name, numbers converted to the field's type. */
    public <T> T getValue(Class<T> valueType) {
        // Only object nodes map here, so a string, number or boolean node gives null, whereas the
        // Firebase SDK also converts such leaf values.
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            T result = valueType.newInstance();
            // Only the class's own fields are filled, not inherited ones, unlike the SDK's mapper.
            for (Field field : valueType.getDeclaredFields()) {
                Object v = ((JSONObject) value).opt(field.getName());
                Class<?> type = field.getType();
                if (v instanceof Number) {
                    Number n = (Number) v;
                    v = type == int.class || type == Integer.class ? (Object) n.intValue()
                            : type == long.class || type == Long.class ? (Object) n.longValue()
                            : type == float.class || type == Float.class ? (Object) n.floatValue()
                            : type == double.class || type == Double.class ? (Object) n.doubleValue() : v;
                }
                if (v != null && v != JSONObject.NULL) {
                    field.setAccessible(true);
                    field.set(result, v);
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
