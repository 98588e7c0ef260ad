// Stand-in for firebase-database (not served): the value a transaction handler reads and replaces.
package com.google.firebase.database;

import java.util.Map;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return Values.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.convert(node, valueType);
    }

    public void setValue(Object value) {
        node = Values.toNode(value);
    }

    public boolean hasChildren() {
        return node instanceof Map;
    }
}
