/*
 * String helpers: a brace-template formatter with escapes and indexed or sequential references,
 * plus padding, joining, literal replacement, character removal and digit grouping. Everything is
 * static, and the StringBuilder overloads modify and return the builder passed in.
 */
package com.ellelin.mobile.sucre;

import java.util.Collection;
import java.util.regex.Pattern;

public class Strings {
    public static final String EMPTY = "";

    /**
     * Formats a string template using a similar syntax to
     * {@link java.text.MessageFormat}.
     *
     * <p>
     * In the template, "{n}" indicates that the argument with the index
     * 'n' is to be embedded.  To embed '{' or '}', use "\{" or "\}".
     * The 'n' parameter is optional when a sequential substitution is desired.
     *
     * <p>
     * For example, the following statements generate identical output:
     * <pre>
     *   logger.info(Strings.format("Procedure {1} returned {0}.", "ABC", "test1"));
     *   logger.info(Strings.format("Procedure {} returned {}.",   "test1", "ABC"));
     * </pre>
     * Procedure test1 returned ABC.
     *
     * <p>
     * An {@link IllegalArgumentException} is thrown for a non-digit character
     * inside a reference, an {@link IndexOutOfBoundsException} for an
     * argument index out of range.
     */
    @Deprecated
    public static String format(String format, Object... arguments) {
        // argIndex holds the digits of the current reference, or -1 if there are none.
        // nextSequentialIndex counts the empty {} references used sequentially.
        final int length = format.length();
        StringBuilder result = new StringBuilder(length);
        // Filled lazily, so String.valueOf runs at most once per argument however often it is
        // referenced.
        String[] argumentStrings = null;
        boolean inReference = false;
        int argIndex = -1;
        int nextSequentialIndex = 0;

        for (int i = 0; i < length; ++i) {
            char c = format.charAt(i);

            // Outside a reference, a backslash before any other character is copied as-is.
            if (c == '\\' && i + 1 < length && "{}".indexOf(format.charAt(i + 1)) >= 0) {
                result.append(format.charAt(i + 1));
                ++i; // skip over character that was escaped
            } else if (c == '{' && !inReference) {
                inReference = true;
            } else if (isDigit(c) && inReference) {
                if (argIndex < 0)
                    argIndex = 0;

                // Digits accumulate in base ten: "{12}" gives 1, then 12.
                argIndex = argIndex * 10 + (c - '0');
            } else if (c == '}' && inReference) {
                // Only empty braces advance nextSequentialIndex, so "{1}{}" yields argument 1, then
                // argument 0.
                if (argIndex == -1)
                    argIndex = nextSequentialIndex++;

                if (argumentStrings == null)
                    argumentStrings = new String[arguments.length];

                // The caret line has i - 1 spaces, which is never negative because a '}' here
                // always follows a '{'; this puts the caret under the character before the '}'.
                if (argIndex < arguments.length) {
                    if (argumentStrings[argIndex] == null)
                        argumentStrings[argIndex] = String.valueOf(arguments[argIndex]);

                    result.append(argumentStrings[argIndex]);
                } else {
                    throw new IndexOutOfBoundsException(
                            "Unexpected argument index at:\n" + format + '\n' + Strings.replicate(" ", i - 1) + '^');
                }

                inReference = false;
                argIndex = -1;
            } else if (inReference) {
                // Letters, spaces or a backslash inside braces all fail here.
                throw new IllegalArgumentException(
                        "Wrong format: " + format);
            } else {
                result.append(c);
            }
        }

        // A reference left open at the end is dropped: "a{1" returns "a".
        return result.toString();
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static String replicate(String string, int times) {
        if (times < 0) {
            throw new IllegalArgumentException("Times should be positive");
        }
        // Zero times yields an empty string, and an empty input returns empty for any non-negative
        // count.
        if (string.isEmpty()) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder(string.length() * times);
        for (int i = 0; i < times; ++i) {
            sb.append(string);
        }
        return sb.toString();
    }

    /**
     * Example: paddLeft("7", '0', 3) gives "007"; a string already at or over the length is
     * returned unchanged, never truncated.
     */
    public static String paddLeft(String string, char padChar, int desiredLength) {
        int spacesNeeded = desiredLength - string.length();
        if (spacesNeeded <= 0) {
            return string;
        }
        StringBuilder sb = new StringBuilder(desiredLength);
        while (spacesNeeded > 0) {
            sb.append(padChar);
            --spacesNeeded;
        }
        sb.append(string);
        return sb.toString();
    }

    /**
     * Same as paddLeft but with the padding after: paddRight("ab", '.', 4) gives "ab..".
     */
    public static String paddRight(String string, char padChar, int desiredLength) {
        int spacesNeeded = desiredLength - string.length();
        if (spacesNeeded <= 0) {
            return string;
        }
        StringBuilder sb = new StringBuilder(desiredLength);
        sb.append(string);
        while (spacesNeeded > 0) {
            sb.append(padChar);
            --spacesNeeded;
        }
        return sb.toString();
    }

    public static String join(String delimiter, Object... args) {
        if (args.length == 0) { return EMPTY; }
        // The first element is dereferenced, so a null there throws NullPointerException, while
        // later nulls are appended as "null".
        String start = args[0].toString();
        for (int i = 1; i < args.length; ++i) {
            start += delimiter;
            start += args[i];
        }
        return start;
    }

    public static String join(String[] strings) {
        return join(strings, EMPTY);
    }

    public static String join(String[] strings, String delimiter) {
        // A null or empty array gives an empty string rather than an exception.
        if (strings == null || strings.length == 0) { return EMPTY; }
        StringBuilder result = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; ++i) {
            result.append(delimiter);
            result.append(strings[i]);
        }
        return result.toString();
    }

    /**
     * Appends to and returns the caller's builder; a null or empty array leaves it unchanged.
     */
    public static StringBuilder join(String[] strings, char delimiter, StringBuilder result) {
        if (strings == null || strings.length == 0) { return result; }
        result.append(strings[0]);
        for (int i = 1; i < strings.length; ++i) {
            result.append(delimiter);
            result.append(strings[i]);
        }
        return result;
    }

    public static StringBuilder removeAll(char character, StringBuilder builder) {
        for (int i = 0; i < builder.length(); ++i) {
            if (builder.charAt(i) == character) {
                builder.deleteCharAt(i);
                // Stepping back rechecks the character shifted into position i, so "aab" with 'a'
                // becomes "b".
                i--;
            }
        }
        return builder;
    }

    public static String[] splitChar(String str, char ch) {
        // Quoting makes characters such as '.' or '|' split literally; String.split still drops
        // trailing empty strings, so "a,b,," gives [a, b].
        return str.split(Pattern.quote(String.valueOf(ch)));
    }

    //not regexp-based
    public static String gsub(String in, String what, String to) {
        int pos = in.indexOf(what);
        if (pos < 0) {
            return in;
        }


        // Recurses on the text after each match, so replacements are never rescanned: gsub("aXbX",
        // "X", "-") gives "a-b-".
        return in.substring(0, pos) + to + gsub(in.substring(pos + what.length()), what, to);
    }

    public static String join(String delimiter, Collection<String> collection) {
        return join(delimiter, collection.toArray(new Object[collection.size()]));
    }

    /**
     * Groups characters from the right, so only the first group may be short: separate("1234567",
     * ",", 3) takes the remainder 1 as "1", then "234" and "567", giving "1,234,567".
     */
    public static String separate(String value, String separator, int length) {
        if (value.length() <= length) {
            return value;
        } else {
            StringBuilder builder = new StringBuilder(value.length() + separator.length() * (value.length() / length));
            int startIndex = 0;
            int diff = value.length() % length;
            if (diff != 0) {
                builder.append(value.substring(startIndex, diff));
                startIndex = diff;
            } else {
                // With no remainder the first group is a full one: "123456" gives "123,456".
                builder.append(value.substring(startIndex, length));
                startIndex = length;
            }
            // Runs while a full group remains; the first step left a rest whose length is a
            // multiple of length.
            while (startIndex <= (value.length() - length)) {
                builder.append(separator);
                int newEndIndex = startIndex + length;
                builder.append(value.substring(startIndex, newEndIndex));
                startIndex = newEndIndex;
            }
            return builder.toString();
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * @deprecated Use {@link #isEmpty(String)}
     */
    @Deprecated
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean equals(String first, String second) {
        // A null first argument gives false even when the second is also null.
        return first != null && first.equals(second);
    }
}
