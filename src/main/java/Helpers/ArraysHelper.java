/*
 * Generic array and list utilities built on reflection. Typed arrays are created with
 * Array.newInstance from a class token, because generic arrays can't be created directly. They are
 * then filled from lists, collections, map values or other arrays, often through a SimpleExtractor
 * that maps each element. Other members merge byte arrays, grow an array by one element, search by
 * extracted key or by identity, and apply an action to each int.
 */
package Helpers;

import android.support.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArraysHelper {

    /**
     * Pair of two values of one type; as a non-static inner class it can only be created through
     * an ArraysHelper instance.
     */
    public class Duo<T>{
        final T v1,v2;

        public Duo(T v1, T v2) {
            this.v1 = v1;
            this.v2 = v2;
        }
    }

    /**
     * The class token may be a supertype of T, so the array's runtime type is clazz[] and the cast
     * to T[] is unchecked; get(i) is used, so on a LinkedList each step walks the list.
     */
    public static <T> T[] getArrayFromList(List<T> inputList, Class<? super T> clazz){
        int size = inputList.size();
        Object[] outputArray = (Object[]) Array.newInstance(clazz, size);
        for(int i = 0; i< size; i++){
            outputArray[i] = inputList.get(i);
        }
        return (T[]) outputArray;
    }

    public static <T> void addToList(List<T> list, T... elems){
        Collections.addAll(list, elems);
    }

    /**
     * The result length is fixed from src.size() before iterating, and mapped elements land in
     * iteration order.
     */
    public static <SrcType,DstType> DstType[] extractArray(Collection<SrcType> src, Class<DstType> clazz, SimpleExtractor<DstType,SrcType> extractor){
        DstType[] dst = (DstType[]) Array.newInstance(clazz, src.size());
        Iterator<SrcType> iterator = src.iterator();
        int i = 0;
        while(iterator.hasNext()){
            dst[i++] = extractor.extract(iterator.next());
        }
        return dst;
    }

    /**
     * Only the map's values are mapped, in the order values() yields them; keys are ignored.
     */
    public static <SrcType,DstType> DstType[] extractArray(Map<?,SrcType> src, Class<DstType> clazz, SimpleExtractor<DstType,SrcType> extractor){
        DstType[] dst = (DstType[]) Array.newInstance(clazz, src.size());
        int i = 0;
        for(SrcType value : src.values()){
            dst[i++] = extractor.extract(value);
        }
        return dst;
    }

    public static <SrcType,DstType> DstType[] extractArray(SrcType[] src, Class<DstType> clazz, SimpleExtractor<DstType,SrcType> extractor){
        DstType[] dst = (DstType[]) Array.newInstance(clazz,src.length);
        for(int i = 0; i< dst.length; i++){
            dst[i] = extractor.extract(src[i]);
        }
        return dst;
    }

    /**
     * Runs in two passes: the first counts non-null elements to size the result, the second copies
     * them in order, so {a, null, b} gives {a, b}.
     */
    public static <T> T[] extractNonNullElems(T[] src, Class<T> clazz){
        int cnt = 0;
        for(T obj : src){
            if (obj != null){
                ++cnt;
            }
        }
        T[] dst = (T[]) Array.newInstance(clazz, cnt);
        int i = 0;
        for(T obj : src){
            if (obj != null){
                dst[i++] = obj;
            }
        }
        return dst;
    }

    /**
     * Arrays.copyOf keeps the runtime component type and adds one null slot at the end, which then
     * receives singular.
     */
    public static <T> T[] appendArrayWithSingle(T singular, T[] arr){
        T[] dst = Arrays.copyOf(arr,arr.length+1);
        dst[arr.length] = singular;
        return dst;
    }

    /**
     * Here copyOf only allocates the larger typed array. Setting slot 0 and then running arraycopy
     * shifts every original element right by one, so (x, {a,b}) gives {x,a,b}.
     */
    public static <T> T[] prependArrayWithSingle(T singular, T[] arr){
        T[] dst = Arrays.copyOf(arr,arr.length+1);
        dst[0] = singular;
        System.arraycopy(arr,0,dst,1,arr.length);
        return dst;
    }

    /**
     * Concatenates the arrays in argument order through a boxed list, then unboxes into an array
     * sized by the total count.
     */
    public static byte[] mergeBytesArrays(byte[]... arrayOfArrays){
        LinkedList<Byte> bytesStack = new LinkedList<>();
        for(byte[] array : arrayOfArrays){
            for(byte b:array) {
                bytesStack.add(b);
            }
        }
        byte[] mergedArr = new byte[bytesStack.size()];
        int i = 0;
        for (byte b:bytesStack) {
            mergedArr[i++] = b;
        }
        return mergedArr;
    }

    /**
     * byteValue keeps only the low eight bits of each Long, so 300 becomes 44.
     */
    public static byte[] convertLongArrayToBytesArray(Long[] longArr){
        byte[] retVal = new byte[longArr.length];
        int i =0;
        for(Long value: longArr){
            retVal[i++] = value.byteValue();
        }
        return retVal;
    }

    /**
     * Counts as empty when the array is null, has no elements, or holds only zeros.
     */
    public static boolean isEmpty(Long[] arr){
        if (arr == null){
            return true;
        }
        for (Long val : arr) {
            if (val != 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search that returns the first element whose extracted value equals valToFind, or null
     * if none does; equals is called on valToFind, so it must be non-null.
     */
    public static <DataT,TtoFind> DataT seek(List<DataT> list, @NonNull TtoFind valToFind, SimpleExtractor<TtoFind,DataT> extractor){
        for(DataT data : list){
            if (valToFind.equals(extractor.extract(data))){
                return data;
            }
        }
        return null;
    }

    public static <DataT,TtoFind> DataT seek(DataT[] arr, @NonNull TtoFind valToFind, SimpleExtractor<TtoFind,DataT> extractor){
        for (DataT dt : arr){
            if (valToFind.equals(extractor.extract(dt))){
                return dt;
            }
        }
        return null;
    }

    /**
     * Compares by identity (==), not equals, and returns the index boxed, or null when ref is not
     * in the array.
     */
    public static <T> Integer posOf(T ref, T[] arr){
        int i = 0;
        for (T elem : arr){
            if (elem == ref){
                return i;
            }
            i++;
        }
        return null;
    }

    public static void applyToArray(int[] arr, ActionWithValue<Integer> actionWithValue){
        for(int elem : arr){
            actionWithValue.run(elem);
        }
    }

    /**
     * Passing a pre-sized typed array lets toArray fill it and return it with the requested
     * component type.
     */
    public static <T> T[] fromCollection(Collection<T> set, Class<T> classReference){
        T[] arr = (T[]) Array.newInstance(classReference, set.size());
        return set.toArray(arr);
    }
}
