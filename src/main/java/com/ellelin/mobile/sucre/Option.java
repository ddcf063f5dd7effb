/*
 * Wraps a possibly-null object and dispatches on it once, from the constructor: matchSome for a
 * value, and matchNothing (a no-op unless overridden) for null. The static helpers test and
 * default nulls without creating an Option.
 */
package com.ellelin.mobile.sucre;

/**
 * Matches the wrapped object on construction: {@link #matchSome} is called
 * for a non-null object, {@link #matchNothing} otherwise.
 */
public abstract class Option<T> {

    private final T object;

    public Option(T obj) {
        object = obj;

        // Runs inside the superclass constructor, so subclass field initializers have not run yet
        // when matchSome executes.
        match();
    }

    private void match() {
        if (some(object)) {
            matchSome(object);
        } else {
            matchNothing();
        }
    }

    protected abstract void matchSome(T obj);
    protected void matchNothing() {
    }

    public static <T> T getOrElse(T obj, T elseObj) {
        if (some(obj)) {
            return obj;
        }

        return elseObj;
    }

    public static <T> T getOrElse(T obj, Exception exception) {
        if (some(obj)) {
            return obj;
        }

        // The given exception is wrapped as the cause, not thrown itself.
        throw new RuntimeException(exception);
    }

    public static boolean none(Object obj) {
        return obj == null;
    }

    public static boolean some(Object obj) {
        return obj != null;
    }
}
