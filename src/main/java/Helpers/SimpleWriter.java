/*
 * One-method sink for a value, the write half of SimpleAccess.
 */
package Helpers;

public interface SimpleWriter<T> {
    void write(T t);
}
