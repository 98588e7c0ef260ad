/*
 * Helpers for HashMap contents: sorting lists of map entries by value, exposing a map through the
 * SimpleEntryAccess interface, and mapping each string-keyed entry to a result through Extractor.
 */
package Helpers;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class HashMapHelper {

    public interface Extractor<T,Val>{
        T extract(String key, Val value);
    }

    /**
     * Sorts by the values' natural order by delegating to the comparator overload below.
     */
    public static <Key,T extends Comparable<T>> void sortEntryList(LinkedList<Map.Entry<Key,T>> list){
        sortEntryList(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return o1.compareTo(o2);
            }
        });
    }

    public static <Key,T> void sortEntryList(LinkedList<Map.Entry<Key,T>> list, final Comparator<T> comparator){
        // Collections.sort is stable, so entries with equal values keep their list order. Null
        // entries go first, while null values inside entries are passed to the comparator
        // unchanged.
        Collections.sort(list, new Comparator<Map.Entry<Key, T>>() {
            @Override
            public int compare(Map.Entry<Key, T> o1, Map.Entry<Key, T> o2) {
                if (o1 == null && o2 == null){
                    return 0;
                }else if (o1 == null){
                    return -1; //put nulls first
                }else if (o2 == null){
                    return 1;
                }else {
                    return comparator.compare(o1.getValue(), o2.getValue());
                }
            }
        });
    }

    /**
     * Returns a live view: each call goes straight to src, so changes made through either side
     * show in the other.
     */
    public static <Key,T> SimpleEntryAccess<Key,T> getEntryAccess(final HashMap<Key,T> src){
        return new SimpleEntryAccess<Key, T>() {
            @Override
            public T get(Key a) {
                return src.get(a);
            }

            @Override
            public T remove(Key a) {
                return src.remove(a);
            }

            @Override
            public T put(Key a, T b) {
                return src.put(a,b);
            }
        };
    }

    /**
     * The result follows HashMap iteration order, which is neither sorted nor insertion order.
     */
    public static <T,Val> LinkedList<T> extract(HashMap<String, Val> src, Extractor<T,Val> extractor){
        Set<Map.Entry<String,Val>> entries = src.entrySet();
        LinkedList<T> end = new LinkedList<>();
        for(Map.Entry<String,Val> entry : entries){
            end.add(extractor.extract(entry.getKey(),entry.getValue()));
        }
        return end;
    }
}
