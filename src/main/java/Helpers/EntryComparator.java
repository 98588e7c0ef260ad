/*
 * Adapts map-entry comparison to a four-argument hook: the final compare unpacks both keys and
 * values, and subclasses decide the order from them.
 */
package Helpers;

import java.util.Comparator;
import java.util.Map;

public abstract class EntryComparator<Key,T> implements Comparator<Map.Entry<Key,T>> {

    @Override
    public final int compare(Map.Entry<Key, T> o1, Map.Entry<Key, T> o2) {
        return compare(o1.getKey(),o2.getKey(),o1.getValue(),o2.getValue());
    }

    protected abstract int compare(Key key1, Key key2, T value1, T value2);
}
