/*
 * A mutable, unsynchronized box for a single value that implements SimpleAccess and treats null as
 * empty.
 */
package Helpers;

import java.util.HashSet;

public class SimpleHolder<T> implements SimpleAccess<T> {

    private T t;

    public SimpleHolder() {
    }

    /**
     * When a set is given, the new holder adds itself to it; a null set skips that step.
     */
    public SimpleHolder(HashSet<SimpleHolder> emptys, T t) {
        this.t = t;
        if (emptys != null)
            emptys.add(this);
    }

    public SimpleHolder(T t) {
        this(null, t);
    }


    @Override
    public final void write(T v) {
        this.t = v;
    }

    @Override
    public final T read() {
        return t;
    }

    public boolean hasValue() {
        return t != null;
    }
    public boolean isEmpty() {
        return !hasValue();
    }



}
