// Stand-in for firebase-database (not served): how values go into and out of the in-memory tree.
// In the tree a node is null, a String, Long, Double, Boolean or an unmodifiable map of non-null children
// (lists are stored as maps keyed "0", "1", ...), as the real database keeps them.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    private static final Gson GSON = new Gson();

    /** Firebase key order: keys that read as 32-bit integers first, by number, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a), ib = asIndex(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 10) return null;
        if (key.length() > 1 && (key.charAt(0) == '0' || key.charAt(0) == '-' && key.charAt(1) == '0')) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean isServerTimestamp(Object value) {
        return value instanceof Map && ((Map<?, ?>) value).size() == 1 && "timestamp".equals(((Map<?, ?>) value).get(".sv"));
    }

    /** A caller's value (plain types, maps, lists, arrays, enums, objects) as a tree node; ServerValue markers stay. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (isServerTimestamp(value)) return value;
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String))
                    throw new DatabaseException("Maps with non-string keys are not supported: " + e.getKey());
                Object child = toNode(e.getValue());
                if (child != null) out.put((String) e.getKey(), child);
            }
            return out.isEmpty() ? null : Collections.unmodifiableMap(out);
        }
        if (value instanceof Collection) return toNode(new ArrayList<Object>((Collection<?>) value).toArray());
        // Arrays are stored like lists here; the real mapper refuses them with a DatabaseException
        // that asks for Lists.
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            Map<String, Object> out = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                Object child = toNode(items[i]);
                if (child != null) out.put(Integer.toString(i), child);
            }
            return out.isEmpty() ? null : Collections.unmodifiableMap(out);
        }
        // Other objects go through Gson, which reads every non-transient field, private ones too,
        // and ignores getters and the @PropertyName and @Exclude annotations; the real mapper
        // reads public getters and public fields and honours those annotations.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            String number = p.getAsNumber().toString();
            if (number.matches("-?\\d{1,18}")) return Long.parseLong(number);
            return toNode(p.getAsDouble());
        }
        if (json.isJsonArray()) {
            List<Object> items = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) items.add(fromJson(e));
            return toNode(items);
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.put(e.getKey(), fromJson(e.getValue()));
        return toNode(map);
    }

    /** Replaces every ServerValue.TIMESTAMP marker in a node by the given time. */
    static Object resolve(Object node, long now) {
        if (isServerTimestamp(node)) return now;
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), resolve(e.getValue(), now));
        return Collections.unmodifiableMap(out);
    }

    /** A node as the plain value the real getValue() gives: HashMaps, and ArrayLists for maps keyed like an array. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) {
                array = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(Integer.toString(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    /** A node converted to the asked type, failing the way the real mapper does on a type mismatch. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Type type) {
        Object plain = toPlain(node);
        if (plain == null || type == Object.class) return (T) plain;
        if (type == String.class) {
            if (plain instanceof String) return (T) plain;
            throw mismatch(plain, type);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (plain instanceof Boolean) return (T) plain;
            throw mismatch(plain, type);
        }
        if (type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Double.class || type == double.class || type == Float.class || type == float.class) {
            if (!(plain instanceof Number)) throw mismatch(plain, type);
            Number n = (Number) plain;
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
            if (n instanceof Double && n.doubleValue() != Math.rint(n.doubleValue())) throw mismatch(plain, type);
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (n.longValue() < Integer.MIN_VALUE || n.longValue() > Integer.MAX_VALUE) throw mismatch(plain, type);
            return (T) Integer.valueOf(n.intValue());
        }
        try {
            // Gson fills fields directly and can build a class that has no no-argument
            // constructor; the real mapper uses setters or public fields and throws
            // DatabaseException when that constructor is missing.
            return GSON.fromJson(toJson(plain), type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new DatabaseException("Failed to convert value to " + type.getTypeName() + ": " + e.getMessage(), e);
        }
    }

    private static DatabaseException mismatch(Object plain, Type type) {
        return new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to " + type.getTypeName());
    }

    private static JsonElement toJson(Object plain) {
        if (plain instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) o.add((String) e.getKey(), toJson(e.getValue()));
            return o;
        }
        if (plain instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) plain) a.add(toJson(item));
            return a;
        }
        return GSON.toJsonTree(plain);
    }

    /** Query order of two child values: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
