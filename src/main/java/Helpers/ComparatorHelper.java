/*
 * Supplies reusable comparators: one that compares by an extracted key, one that reverses another,
 * null-tolerant ones for strings, integers and longs, and an inclusive bounds check for Comparable
 * values.
 */
package Helpers;

import java.util.Comparator;

public class ComparatorHelper {

    /**
     * The extractor runs on both arguments at every comparison, so during a sort it runs again for
     * each comparison an element takes part in.
     */
    public static <T, ExtractedT> Comparator<T> fromSrcAndExtractor(final Comparator<ExtractedT> srcComparator, final SimpleExtractor<ExtractedT,T> simpleExtractor){
        return new Comparator<T>(){
            @Override
            public int compare(T o1, T o2) {
                return srcComparator.compare(simpleExtractor.extract(o1),simpleExtractor.extract(o2));
            }
        };
    }

    /**
     * Nulls sort after every non-null string, and two nulls compare equal. Non-null strings use
     * String.compareTo, which orders by UTF-16 code unit, so "Z" comes before "a".
     */
    public static Comparator<String> alphabetic = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            if (o1 == null){
                return o2 == null ? 0 : 1;
            }else if (o2 == null){
                return -1;
            }
            return o1.compareTo(o2);
        }
    };

    /**
     * Swaps the arguments rather than negating the result, which avoids the overflow of negating
     * Integer.MIN_VALUE.
     */
    public static <T> Comparator<T> invert(final Comparator<T> src){
        return new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return src.compare(o2,o1);
            }
        };
    }

    //Smart comparators accept null parameters and sort the nulls after the non-null values
    public static Comparator<Integer> ascending = new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            if (o1 == null){
                return o2 == null ? 0 : 1;
            }else if (o2 == null){
                return -1;
            }
            return o1.compareTo(o2);
        }
    };
    /**
     * Same null-last ascending order as the Integer comparator above, for Long.
     */
    public static Comparator<Long> ascendingLong = new Comparator<Long>() {
        @Override
        public int compare(Long o1, Long o2) {
            if (o1 == null){
                return o2 == null ? 0 : 1;
            }else if (o2 == null){
                return -1;
            }
            return o1.compareTo(o2);
        }
    };

    /**
     * Both bounds are inclusive: with bounds 1 and 5, the value 5 passes and 0 fails.
     */
    public static <T extends Comparable<T>> boolean isWithinBounds(T value, T inf, T sup){
        if (value.compareTo(inf)<0){
            return false;
        }
        return value.compareTo(sup)<=0;
    }

    /**
     * Descending order with nulls first, the exact reverse of ascendingLong, so larger values come
     * before smaller ones. Negating is safe here because Long.compareTo returns only -1, 0 or 1.
     */
    public static Comparator<Long> mostRecent = new Comparator<Long>() {
        @Override
        public int compare(Long o1, Long o2) {
            if (o1 == null){
                return o2 == null ? 0 : -1;
            }else if (o2 == null){
                return 1;
            }
            return -o1.compareTo(o2);
        }
    };
}
