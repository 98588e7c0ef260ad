/*
 * Thread-synchronized value holder that notifies registered listeners on each write. Reads, writes
 * and listener registration lock the same instance, so listeners run on the writing thread while
 * that lock is held.
 */
package Helpers;

import java.util.LinkedList;

public final class SyncedHolder<T> implements SimpleAccess<T> {

    private final SimpleHolder<T> holder;
    private final LinkedList<Listener<T>> mListeners;

    public SyncedHolder(T t) {
        this.mListeners = new LinkedList<>();
        this.holder = new SimpleHolder<>(t);

    }


    @Override
    public final synchronized T read() {
        return holder.read();
    }

    @Override
    public final synchronized void write(T t) {
        // Every write passes the old and new value to the listeners in registration order, even
        // when the value is unchanged.
        T old = holder.read();
        holder.write(t);
        for (Listener<T> l : mListeners)
            l.onValueChanged(old, t);

    }

    public synchronized void addListener(Listener<T> listener) {
        mListeners.add(listener);
    }


    public interface Listener<T> {
        void onValueChanged(T oldVal, T newVal);
    }


}
