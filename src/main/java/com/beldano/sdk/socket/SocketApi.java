/*
 * Holds the socket endpoint settings and the connection manager that SocketImpl.init installs.
 * Until init runs, upBytes and destroyConnection do nothing.
 */
package com.beldano.sdk.socket;

import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;

/**
 * 长连接入口
 */
public class SocketApi {

    /**
     * 正式服，Api.init 按环境替换
     */
    public static String SOCKET_HOST = "tcp-sdk.sdkhost.example";
    public static String PRE_SOCKET_HOST = "pre-tcp-sdk.sdkhost.example";
    public static String TEST_SOCKET_HOST = "test-tcp-sdk.testhost.example";
    /**
     * connect reads host and port on each attempt, so a change applies from the next connect or
     * reconnect.
     */
    public static int SOCKET_PORT = 9000;

    private static final SocketApi INSTANCE = new SocketApi();

    private volatile IConnectionManager connectionManager;

    public static SocketApi getInstance() {
        return INSTANCE;
    }

    /**
     * SocketImpl.init 之前为 null
     */
    public IConnectionManager getConnectionManager() {
        return connectionManager;
    }

    void setConnectionManager(IConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public void upBytes(byte[] bytes) {
        // Read once into a local, so the null check and the call see the same value even if the
        // field changes meanwhile.
        IConnectionManager manager = connectionManager;
        if (manager != null)
            manager.upBytes(bytes);
    }

    public void destroyConnection() {
        IConnectionManager manager = connectionManager;
        if (manager != null)
            manager.disconnect();
    }
}
