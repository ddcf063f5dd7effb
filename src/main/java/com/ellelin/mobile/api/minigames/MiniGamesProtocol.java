/*
 * Starts a mini game from a URL, or fetches its resources ahead of time.
 */
package com.ellelin.mobile.api.minigames;

public interface MiniGamesProtocol {
    void startMiniGame(String url, IResultListener listener);

    void preloadResources(String url);
}
