/*
 * Outcome of a mini game: a win, a loss, or an error with its message.
 */
package com.ellelin.mobile.api.minigames;

/**
 * text carries the warnings the page reported, joined by commas, or null.
 */
public interface IResultListener {
    void onWin(String text);

    void onLose(String text);

    void onError(MiniGamesError error, String errorMessage, String text);
}
