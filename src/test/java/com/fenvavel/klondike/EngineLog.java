package com.fenvavel.klondike;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Reads the lines the engine stand-in appends to $VIZORNATIVE_LOG: what reached the engine. */
public final class EngineLog {
    /**
     * getenv returns null when the variable is unset, and Paths.get then throws
     * NullPointerException while the class initializes, so any test that touches EngineLog needs
     * VIZORNATIVE_LOG set.
     */
    private static final Path LOG = Paths.get(System.getenv("VIZORNATIVE_LOG"));
    /** Lines written before this test JVM's game screen started belong to other tests. */
    private static long start = -1;

    private EngineLog() {
    }

    static void begin() {
        // Only the first call sets the offset, because later calls see start at 0 or more and keep
        // it. If the file does not exist yet, File.length gives 0, so every line written later
        // counts.
        if (start < 0) start = LOG.toFile().length();
    }

    /** Waits up to 10 s, running the main looper, for a line that starts with prefix and holds each part. */
    public static String await(String prefix, String... parts) {
        // The deadline is fixed once, so the time spent idling the looper and reading the file
        // counts toward the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every task already queued on the main looper, so posted work that calls the
            // engine gets to write its line before the file is read again.
            ShadowLooper.idleMainLooper();
            for (String line : lines()) {
                // Each poll rescans everything from the start offset, not just new text, so a line
                // that was already there before await was called also matches. The first matching
                // line in file order wins.
                if (line.startsWith(prefix) && containsAll(line, parts)) return line;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once instead of being swallowed and polling on.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("engine never got " + prefix + " " + String.join(", ", parts));
    }

    private static boolean containsAll(String line, String... parts) {
        // With no parts this is vacuously true, so await then matches on the prefix alone.
        for (String part : parts) if (!line.contains(part)) return false;
        return true;
    }

    private static List<String> lines() {
        try {
            if (!Files.exists(LOG)) return List.of();
            byte[] bytes = Files.readAllBytes(LOG);
            // begin must have run first: with start still at -1 the String constructor throws
            // StringIndexOutOfBoundsException. split drops trailing empty strings, so a final
            // newline adds no empty line.
            return List.of(new String(bytes, (int) start, bytes.length - (int) start, StandardCharsets.UTF_8).split("\n"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lowercase hex, as the stand-in prints byte arrays. */
    public static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // Formatter prints a negative Byte as its unsigned value, so two digits per byte: {0x0a,
        // -1} gives "0aff".
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Hex of a string as the protocols write it: an int length then UTF-16 chars. */
    public static String hexOf(String text) {
        StringBuilder hex = new StringBuilder();
        // Four hex digits per UTF-16 char and no length prefix: "Ab" gives "00410062", and a
        // surrogate pair gives two four-digit groups.
        for (char c : text.toCharArray()) hex.append(String.format("%04x", (int) c));
        return hex.toString();
    }
}
