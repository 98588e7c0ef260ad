/*
 * Static helpers that build, filter and convert lists, plus a LinkedList subclass that drops null
 * elements. The converting helpers pass each source element through a SimpleExtractor in iteration
 * order. The filtering helper asks a ListSeeker whether each element of one list has a match in
 * another. Results are new LinkedList or ArrayList instances, except fromExtractor, which can
 * append to a list the caller supplies.
 */
package Helpers;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListHelper {


    public static <SrcType, DstType> LinkedList<DstType> convertList(List<SrcType> src, Class<DstType> dstType, SimpleExtractor<DstType, SrcType> converter) {
        LinkedList<DstType> ret = new LinkedList<>();
        for (SrcType s : src)
            ret.add(converter.extract(s));
        return ret;
    }

    /**
     * Removes through the iterator so list1 is edited in place while it is walked; list1 must
     * therefore support Iterator.remove, and each of its elements costs one scan of list2.
     */
    public static <T1, T2> void compareLists_and_deleteSameOnesInFirstList(List<T1> list1, List<T2> list2, ListSeeker<T1, T2> seeker) {
        Iterator<T1> iterator = list1.iterator();
        while (iterator.hasNext()) {
            T1 cur = iterator.next();
            if (seeker.seek(cur, list2))
                iterator.remove();
        }
    }

    public static <T> ArrayList<T> instantiate(Class<T> instance_type, T... a) {
        ArrayList<T> res = new ArrayList<>();
        for (T current : a)
            res.add(current);
        return res;
    }

    /**
     * An empty list counts as all zero; a null element throws NullPointerException when it is
     * unboxed to long.
     */
    public static boolean isAllZero(List<Long> l) {
        for (long b : l)
            if (b != 0)
                return false;
        return true;
    }

    /**
     * Appends into to_be_added when one is given and returns that same instance, so repeated calls
     * can accumulate into one list; null starts a fresh list.
     */
    public static <T, SrcT> LinkedList<T> fromExtractor(Collection<SrcT> src, SimpleExtractor<T, SrcT> extractor, @Nullable LinkedList<T> to_be_added) {
        if (to_be_added == null)
            to_be_added = new LinkedList<>();
        for (SrcT next : src)
            to_be_added.add(extractor.extract(next));
        return to_be_added;
    }

    public static <T> LinkedList<T> fromVarArgs(T... a) {
        LinkedList<T> res = new LinkedList<>();
        Collections.addAll(res, a);
        return res;
    }

    /**
     * Same as fromVarArgs but skips null arguments, so fromVarArgs_NT("a", null, "b") yields [a,
     * b].
     */
    public static <T> LinkedList<T> fromVarArgs_NT(T... a) {
        LinkedList<T> res = new LinkedList<>();
        for (T current : a)
            if (current != null)
                res.add(current);
        return res;
    }


    /**
     * Null elements are silently dropped on the single-element add paths; add(null) returns false
     * to report that the list did not change.
     */
    public static class NullRejectList<T> extends LinkedList<T> {
        @Override
        public boolean add(T e) {
            if (e != null)
                return super.add(e);
            return false;
        }

        @Override
        public void add(int index, T element) {
            if (element != null)
                super.add(index, element);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            throw new RuntimeException("not yet implemented");
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            throw new RuntimeException("not yet implemented");
        }

        @Override
        public void addFirst(T t) {
            if (t != null)
                super.addFirst(t);
        }

        @Override
        public void addLast(T t) {
            if (t != null)
                super.addLast(t);
        }

        /**
         * Feeds each argument through add(T), so nulls among them are skipped too.
         */
        public void add(T... a) {
            for (T x : a)
                add(x);
        }

    }


}
