/*
 * Callback for messages the server pushes to the game, delivered as strings.
 */
package com.beldano.sdk.callback;

public interface GameIssuedListener {

    /**
     * 服务端下发给游戏的消息
     */
    void onResult(String data);
}
