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
    private static final Path LOG = Paths.get(System.getenv("VIZORNATIVE_LOG"));

    private EngineLog() {
    }

    /** Waits up to 10 s, running the main looper, for a line that starts with prefix and holds each part. */
    public static String await(String prefix, String... parts) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String line : lines()) {
                if (line.startsWith(prefix) && containsAll(line, parts)) return line;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("engine never got " + prefix + " " + String.join(", ", parts));
    }

    private static boolean containsAll(String line, String... parts) {
        for (String part : parts) if (!line.contains(part)) return false;
        return true;
    }

    private static List<String> lines() {
        try {
            return Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lowercase hex, as the stand-in prints byte arrays. */
    public static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Hex of a string as the protocols write it: an int length then UTF-16 chars. */
    public static String hexOf(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) hex.append(String.format("%04x", (int) c));
        return hex.toString();
    }
}
