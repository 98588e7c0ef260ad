/*
 * Converts one source value into a target value; extractArray applies that conversion to many
 * values through ArraysHelper.
 */
package Helpers;

public abstract class SimpleExtractor<T, SrcT> {

    public abstract T extract(SrcT src);

    public final T[] extractArray(Class<T> type, SrcT... ae) {
        return ArraysHelper.extractArray(ae, type, this);
    }
}
