/*
 * Static helpers over lists that read elements by index, with the size taken once at the start, so
 * they assume the list does not change during the call. Predicates and Function mappers are
 * applied in index order. Results go either into a new ArrayList or into a list that the caller
 * passes in and gets back.
 */
package com.ellelin.mobile.sucre.itertools;

import com.ellelin.mobile.sucre.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Common list utilities
 */
public class Lists {

    /**
     * Each element reaches the predicate through an unchecked cast to T, while the uncast element
     * is what gets copied; the result keeps source order.
     */
    public static <T, V> List<V> select(List<? extends V> list, Predicate<T> predicate) {
        int length = list.size();
        List<V> newList = new ArrayList<V>(length);

        @SuppressWarnings("unchecked")
        T t;

        V v;
        for (int i = 0; i < length; i++) {
            v = list.get(i);
            t = (T)v;
            if (predicate.test(t)) newList.add(v);
        }

        return newList;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean any(List<? extends T> list, Predicate<T> predicate) {
        int length = list.size();
        boolean result = false;
        // Stops at the first match, so later elements are never tested.
        for (int i = 0; i < length && !result; i++) {
            result |= predicate.test(list.get(i));
        }
        return result;
    }

    public static <T> boolean all(List<? extends T> list, Predicate<T> predicate) {
        int length = list.size();
        boolean result = true;
        for (int i = 0; i < length && result; i++) {
            result &= predicate.test(list.get(i));
        }
        // An empty list yields false; the loop also stops at the first element that fails.
        return length != 0 && result;
    }

    /**
     * Appends to the caller's list without clearing it and returns that same list; the casts are
     * unchecked.
     */
    public static <T> List<T> cast(List<?> list, List<T> newList) {
        @SuppressWarnings("unchecked")
        T t;
        int length = list.size();
        for(int i = 0; i < length; i++) {
            t = (T) list.get(i);
            newList.add(t);
        }
        return newList;
    }

    public static int max(int ... values) {
        // With no arguments the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            if(max < value) max = value;
        }
        return max;
    }

    /**
     * More than one element throws a bare Exception with no message, and an empty list gives null.
     */
    public static <T> T exactOneOrNull(List<T> list) throws Exception{
        if (list.size() > 1) {
            throw new Exception();
        } else if(list.size() == 0) {
            return null;
        } else return list.get(0);
    }

    public static <T> T findOne(List<T> list, Predicate<T> predicate) {
        int length = list.size();
        T t;
        for(int i = 0; i < length; i++) {
            t = list.get(i);
            // A null return means either no match or a matching element that is itself null.
            if(predicate.test(t)) return t;
        }
        return null;
    }

    public static <T, V> List<V> map(List<T> list, Function<T, V> f) {
        int size = list.size();

        List<V> mapped = new ArrayList<>(size);
        for(int i = 0; i < size; i++) {
            mapped.add(f.apply(list.get(i)));
        }

        return mapped;
    }

    public static <T, V> void map(List<T> source, List<V> destination, Function<T, V> f) {
        int size = source.size();

        // Existing destination contents are dropped, so afterwards destination holds exactly one
        // mapped value per source element.
        if(!destination.isEmpty()) {
            destination.clear();
        }

        for(int i = 0; i < size; i++) {
            destination.add(f.apply(source.get(i)));
        }
    }

    public static <T, G extends Comparable<G>> T max(List<T> list, Function<T, G> f) {
        if(list.isEmpty()) return null;

        G max = f.apply(list.get(0));
        T maxS = list.get(0);

        int length = list.size();
        G current;
        T temp;
        // Only a strictly greater key replaces the current best, so ties keep the earliest: keys
        // 3, 7, 7 return the element at index 1.
        for(int i = 0; i < length; i++) {
            current = f.apply(list.get(i));
            if(max.compareTo(current) < 0) {
                temp = list.get(i);
                max = current;
                maxS = temp;
            }
        }

        return maxS;
    }

    public static <T, G extends Comparable<G>> T min(List<T> list, Function<T, G> f) {
        if(list.isEmpty()) return null;

        G min = f.apply(list.get(0));
        T minS = list.get(0);

        int length = list.size();
        G curent;
        T temp;
        for(int i = 0; i < length; i++) {
            curent = f.apply(list.get(i));
            // Only a strictly smaller key wins, so for keys 5, 2, 2 the element at index 1 is
            // returned.
            if(min.compareTo(curent) > 0) {
                temp = list.get(i);
                min = curent;
                minS = temp;
            }
        }

        return minS;
    }

    /**
     * Appends matches after whatever target already holds and returns target itself.
     */
    public static <T> List<T> filter(List<T> target, List<? extends T> source, Predicate<T> predicate) {
        int size = source.size();

        T temp;
        for(int i = 0; i < size; i++) {
            temp = source.get(i);
            if (predicate.test(temp)) {
                target.add(temp);
            }
        }

        return target;
    }

    public static <T> int count(List<? extends T> source, Predicate<T> predicate) {
        int counter = 0;

        for (T o: source) {
            if (predicate.test(o)) {
                ++counter;
            }
        }

        return counter;
    }


    public static <T> void deleteIf(List<T> list, Predicate<T> predicate) {
        // Removal goes through the iterator, so the list must support Iterator.remove.
        Iterator<T> iter = list.iterator();
        while(iter.hasNext()) {
            if (predicate.test(iter.next())) {
                iter.remove();
            }
        }
    }

    public static <T> List<T> filter(List<? extends T> source, Predicate<T> predicate) {
        // Half the source size is only an initial capacity hint; the list grows past it as needed.
        return filter(new ArrayList<T>(source.size() / 2), source, predicate);
    }

    public static <T> List<T> list(Collection<T> collection) {
        // Copies into a new LinkedList, so later changes to the collection are not seen.
        return new LinkedList<T>(collection);
    }

    public static <T> void foreach(List<T> list, Processor<T> handler) {
        int size = list.size();
        for(int i =0; i < size; i++) {
            handler.apply(list.get(i));
        }
    }

    public static <T> String toString(List<? extends T> list, Function<T, String> f) {
        int size = list.size();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < size; i++) {
            // Each element becomes one line such as " >0 text", with the zero-based index before
            // the mapped text.
            builder.append(" >");
            builder.append(i);
            builder.append(" ");
            builder.append(f.apply(list.get(i)));
            builder.append("\n");
        }

        return builder.toString();
    }
}
