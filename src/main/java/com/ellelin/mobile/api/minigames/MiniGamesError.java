/*
 * The only mini-game error kind; its ordinal is 0.
 */
package com.ellelin.mobile.api.minigames;

/**
 * Sent to native code by ordinal.
 */
public enum MiniGamesError {
    NATIVE_MINI_GAMES_ERROR
}
