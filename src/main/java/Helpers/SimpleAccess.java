/*
 * Combines reading and writing of one value into a single type that adds no members of its own.
 */
package Helpers;

public interface SimpleAccess<T> extends SimpleReader<T>, SimpleWriter<T> {
}
