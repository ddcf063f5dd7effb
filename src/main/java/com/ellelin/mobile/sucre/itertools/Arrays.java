/*
 * Static helpers over object arrays: predicate tests, search, in-place shuffling and a null-safe
 * emptiness check, each walking the array once from index 0.
 */
package com.ellelin.mobile.sucre.itertools;

import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Common array utilities
 */
public class Arrays {

    /**
     * Tests every element with no early exit, so the predicate runs for all of them even after a
     * match; an empty array yields false.
     */
    public static <T> boolean any(T[] l, Predicate<T> predicate) {
        boolean result = false;
        for (T t : l) {
            result |= predicate.test(t);
        }
        return result;
    }

    /**
     * Returns false for an empty array, unlike the usual vacuous truth, and every element is still
     * tested.
     */
    public static <T> boolean all(T[] l, Predicate<T> predicate) {
        boolean result = true;
        for (T t : l) {
            result &= predicate.test(t);
        }
        return l.length != 0 && result;
    }

    public static <T> T findOne(T[] l, Predicate<T> predicate) {
        for (T item : l) {
            if (predicate.test(item)) return item;
        }
        return null;
    }

    public static <T> void map(T[] collection, Consumer<T> action) {
        for (T item : collection) {
            action.accept(item);
        }
    }

    public static <T> void shuffle(T[] array) {
        // Java Fisher-Yates array shuffle implementation

        Random r = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            // j is drawn from 0 to i inclusive, so an element may stay where it is; for i = 3 any
            // index from 0 to 3 can be chosen.
            int j = r.nextInt(i + 1);

            if(j!=i){
                T tmp = array[i];
                array[i] = array[j];
                array[j] = tmp;
            }
        }
    }


    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> T[] array(T... vararg) {
        return vararg;
    }
}
