/*
 * Encodes strings, booleans, integer arrays, string arrays and string-to-string maps to bytes and
 * decodes them again. Every value starts with a boolean null flag: true means null and nothing
 * more follows, while false is followed by the payload, with a length or size int before
 * collections and strings. The write methods fill a MemoryOutputStream and the read methods
 * consume a DataInputStream, and the two must see fields in the same order because the bytes carry
 * no type markers. The convert_ methods turn one whole value into a byte array or back, rethrowing
 * any IOException as a RuntimeException.
 */
package com.ellelin.mobile.bridge;

import com.ellelin.mobile.utils.MemoryOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class ObjectMapper {
    protected static String readString(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            // The length counts chars, and each char is read as two bytes; "hi" takes 1 flag byte,
            // a 4-byte length and 4 char bytes, 9 bytes in all. A negative length makes the array
            // allocation throw, and input that ends early throws EOFException.
            int length = inputStream.readInt();
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = inputStream.readChar();
            }
            return new String(chars);
        }
    }

    protected static Integer readInteger(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            return inputStream.readInt();
        }
    }

    protected static Boolean readBoolean(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            // Two booleans are read in turn: the null flag first, then the value itself.
            return inputStream.readBoolean();
        }
    }

    protected static String[] readStringArray(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            int length = inputStream.readInt();
            String[] strings = new String[length];
            for (int i = 0; i < length; i++) {
                // Each element carries its own null flag, so an array can hold null entries while
                // the array itself is present.
                strings[i] = readString(inputStream);
            }
            return strings;
        }
    }

    protected static int[] readIntArray(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            int length = inputStream.readInt();
            int[] ints = new int[length];
            for (int i = 0; i < length; i++) {
                ints[i] = inputStream.readInt();
            }
            return ints;
        }
    }

    protected static Map<String, String> readStringToStringMap(DataInputStream inputStream) throws IOException {
        if (inputStream.readBoolean()) {
            return null;
        } else {
            int size = inputStream.readInt();
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // The key is read before the value because Java evaluates arguments from left to
                // right, matching the write order. With a repeated key, the later value replaces
                // the earlier one.
                map.put(readString(inputStream), readString(inputStream));
            }
            return map;
        }
    }


    protected static void writeString(String string, MemoryOutputStream outputStream) {
        if (string == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            // Writes string.length(), the UTF-16 char count that readString reads back with
            // readChar.
            outputStream.writeInt(string.length());
            outputStream.writeChars(string);
        }
    }

    protected static void writeBoolean(Boolean aBoolean, MemoryOutputStream outputStream) {
        if (aBoolean == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            outputStream.writeBoolean(aBoolean);
        }
    }


    protected static void writeStringArray(String[] stringArray, MemoryOutputStream outputStream) {
        if (stringArray == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            outputStream.writeInt(stringArray.length);
            for (int i = 0; i < stringArray.length; i++) {
                writeString(stringArray[i], outputStream);
            }
        }
    }


    protected static void writeIntArray(int[] intArray, MemoryOutputStream outputStream) {
        if (intArray == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            outputStream.writeInt(intArray.length);
            for (int i = 0; i < intArray.length; i++) {
                outputStream.writeInt(intArray[i]);
            }
        }
    }

    protected static void writeStringToStringMap(Map<String, String> map, MemoryOutputStream outputStream) {
        if (map == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            outputStream.writeInt(map.size());
            // Entries are written in the map's own iteration order, so the same contents can
            // produce different byte orders; readStringToStringMap does not depend on that order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                writeString(entry.getKey(), outputStream);
                writeString(entry.getValue(), outputStream);
            }
        }
    }

    protected static Boolean convert_ByteArray_To_Boolean(byte[] byteArray) {
        // Only the first encoded value is read, so any bytes after it are ignored.
        // try-with-resources closes the stream, and a truncated array surfaces as a
        // RuntimeException wrapping the EOFException.
        try (DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readBoolean(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the null flag, then the value when present, and returns the buffered bytes; null
     * encodes as the flag alone.
     */
    protected static byte[] convert_Boolean_To_ByteArray(Boolean aBoolean) {
        MemoryOutputStream outputStream = new MemoryOutputStream();
        writeBoolean(aBoolean, outputStream);
        return outputStream.getByteArray();
    }

    protected static byte[] convert_StringArray_To_ByteArray(String[] stringArray) {
        MemoryOutputStream outputStream = new MemoryOutputStream();
        writeStringArray(stringArray, outputStream);
        return outputStream.getByteArray();
    }

    protected static String[] convert_ByteArray_To_StringArray(byte[] byteArray) {
        try (DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readStringArray(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static byte[] convert_IntArray_To_ByteArray(int[] intArray) {
        MemoryOutputStream outputStream = new MemoryOutputStream();
        writeIntArray(intArray, outputStream);
        return outputStream.getByteArray();
    }

    protected static int[] convert_ByteArray_To_IntArray(byte[] byteArray) {
        try (DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readIntArray(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static byte[] convert_StringToStringMap_To_ByteArray(Map<String, String> keyValue) {
        MemoryOutputStream outputStream = new MemoryOutputStream();
        writeStringToStringMap(keyValue, outputStream);
        return outputStream.getByteArray();
    }

    protected static Map<String, String> convert_ByteArray_To_StringToStringMap(byte[] byteArray) {
        try (DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readStringToStringMap(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
