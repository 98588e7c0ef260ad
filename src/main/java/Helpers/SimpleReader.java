/*
 * One-method source of a value, implemented by the holders and the preference access in this
 * package.
 */
package Helpers;

public interface SimpleReader<T> {
    T read();
}
