/*
 * Minimal map-like contract for getting, putting and removing values by key.
 */
package Helpers;

public interface SimpleEntryAccess<Key, T> {

    T get(Key key);

    T remove(Key key);

    T put(Key key, T value);


}
