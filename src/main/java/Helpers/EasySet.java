/*
 * Iterable wrapper around a HashSet whose add returns the element passed in, typed as the caller's
 * subtype, so one expression can create, store and keep an object. Iteration follows HashSet
 * order, and elements equal by equals are stored once.
 */
package Helpers;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

public class EasySet<T> implements Iterable<T> {

    private final HashSet<T> mSet = new HashSet<>();

    /**
     * Returns e even when an equal element was already present and nothing was added.
     */
    public <Type extends T> Type add(Type e){
        mSet.add(e);
        return e;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return mSet.iterator();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void forEach(Consumer<? super T> action) {
        mSet.forEach(action);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Spliterator<T> spliterator() {
        return mSet.spliterator();
    }
}
