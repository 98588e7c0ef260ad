/*
 * Callback that takes one value and returns nothing; ArraysHelper.applyToArray passes it each
 * element.
 */
package Helpers;

public interface ActionWithValue<T> {
    void run(T obj);
}
