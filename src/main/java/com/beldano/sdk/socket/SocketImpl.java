/*
 * Owns one TCP connection. A single executor thread does the connecting, reconnecting, heartbeats
 * and every write, so socket, out, reconnectCount and heartbeat need no lock. A separate daemon
 * reader thread blocks on the stream and hands each frame on. Callbacks wait per msgId until their
 * reply arrives or the link drops. init must come first, and disconnect is final because nothing
 * resets destroyed.
 */
package com.beldano.sdk.socket;

import android.app.Application;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.callback.SimpleCallBack;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.SocketUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * TCP 长连接。报文：14 字节头（short cmd, int header, int msgId, int bodyLength，大端）+ body。
 * 回包按 msgId 交给登记的回调，其余为服务端推送，都在主线程处理；断线后延时重连，次数有限。
 */
public class SocketImpl implements IConnectionManager {

    private static final String TAG = "aw_socket";
    private static final int HEADER_LENGTH = 14;
    /**
     * 8 MiB, or 8388608 bytes. A larger or negative length in a received header ends the
     * connection instead of allocating.
     */
    private static final int MAX_BODY_LENGTH = 8 * 1024 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final long HEARTBEAT_INTERVAL_MS = 30000L;
    // 第 n 次重连在 n * RECONNECT_DELAY_MS 后
    private static final long RECONNECT_DELAY_MS = 5000L;
    /**
     * With 5 s steps the delays are 5, 10, ... 50 s, about 275 s in all before giving up.
     */
    private static final int MAX_RECONNECT = 10;

    private static SocketImpl instance;

    // 连接、重连、心跳和所有写操作都在这一个线程上
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> newThread(r, "aw-socket"));
    /**
     * Maps each msgId to a FIFO queue of waiting callbacks. It has its own lock because write adds
     * on the executor while dispatch removes on the reader thread.
     */
    private final Map<Integer, Queue<SimpleCallBack>> callbacks = new HashMap<>();
    /**
     * Carries the message from upCallbackMessage to the next onCallBack, so both calls must happen
     * on the same thread.
     */
    private final ThreadLocal<SocketMessageProtocol> pendingMessage = new ThreadLocal<>();
    private volatile boolean destroyed;
    private Socket socket;
    private OutputStream out;
    private int reconnectCount;
    private ScheduledFuture<?> heartbeat;

    public static synchronized void init(Application application) {
        // Repeat calls return at once. The first call connects asynchronously, so the link may not
        // be up when init returns.
        if (instance != null)
            return;
        instance = new SocketImpl();
        SocketApi.getInstance().setConnectionManager(instance);
        instance.executor.execute(instance::connect);
    }

    public static synchronized void startHeartbeat() {
        if (instance != null)
            instance.executor.execute(instance::scheduleHeartbeat);
    }

    @Override
    public IConnectionManager upBytes(byte[] bytes) {
        send(bytes, null);
        return this;
    }

    @Override
    public IConnectionManager upCallbackMessage(SocketMessageProtocol message) {
        // Only stores the message; nothing is sent until onCallBack runs on this thread.
        pendingMessage.set(message);
        return this;
    }

    @Override
    public IConnectionManager onCallBack(SimpleCallBack callBack) {
        SocketMessageProtocol message = pendingMessage.get();
        // Removed at once so a later onCallBack cannot resend the same message. If no message is
        // stored, the callback is dropped.
        pendingMessage.remove();
        if (message != null)
            send(message.pack(), callBack);
        return this;
    }

    @Override
    public void disconnect() {
        // Set on the caller's thread, so sends requested from now on are refused. Teardown runs on
        // the executor after the writes already queued there.
        destroyed = true;
        executor.execute(() -> {
            if (heartbeat != null)
                heartbeat.cancel(false);
            Socket s = socket;
            socket = null;
            out = null;
            close(s);
            SocketHelper.isConnected = false;
            clearCallbacks();
        });
    }

    private void send(byte[] bytes, SimpleCallBack callBack) {
        if (bytes != null && !destroyed)
            executor.execute(() -> write(bytes, callBack));
    }

    private void connect() {
        if (destroyed || socket != null)
            return;
        Socket s = new Socket();
        OutputStream stream;
        try {
            s.setKeepAlive(true);
            s.setTcpNoDelay(true);
            // Blocks the executor for up to 10 s. Writes queued meanwhile run afterwards, and find
            // out null if the connect failed.
            s.connect(new InetSocketAddress(SocketApi.SOCKET_HOST, SocketApi.SOCKET_PORT), CONNECT_TIMEOUT_MS);
            stream = s.getOutputStream();
        } catch (IOException e) {
            LogTool.w(TAG, "连接失败：" + e.getMessage());
            close(s);
            scheduleReconnect();
            return;
        }
        socket = s;
        out = stream;
        reconnectCount = 0;
        SocketHelper.isConnected = true;
        LogTool.v(TAG, "连接成功：" + SocketApi.SOCKET_HOST + ":" + SocketApi.SOCKET_PORT);
        newThread(() -> read(s), "aw-socket-read").start();
        // 连上后重新验证登录并补发缓存的上报
        MainLooper.getInstance().post(() -> {
            SocketHelper.verifyToken();
            SocketHelper.checkLocalReport();
        });
    }

    private void scheduleReconnect() {
        if (destroyed)
            return;
        // Once 10 attempts in a row fail, this class makes no further connect attempt. A
        // successful connect resets the count.
        if (reconnectCount >= MAX_RECONNECT) {
            LogTool.w(TAG, "重连" + MAX_RECONNECT + "次失败，不再重连");
            return;
        }
        reconnectCount++;
        executor.schedule(this::connect, RECONNECT_DELAY_MS * reconnectCount, TimeUnit.MILLISECONDS);
    }

    private void scheduleHeartbeat() {
        if (heartbeat != null || destroyed)
            return;
        // Runs 30 s after the previous run ends. drop never cancels it, so across reconnects it
        // just skips while out is null. Each frame is cmd followed by 12 zero bytes.
        heartbeat = executor.scheduleWithFixedDelay(() -> {
            // 心跳：只有报文头，msgId 0
            if (out != null)
                write(ByteBuffer.allocate(HEADER_LENGTH).putShort((short) Constants.CmdType.HEART_BEAT).array(), null);
        }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void write(byte[] bytes, SimpleCallBack callBack) {
        // Nothing is queued for later: a message written while disconnected is lost, and its
        // callback is never registered.
        if (out == null) {
            LogTool.w(TAG, "未连接，报文未发送");
            return;
        }
        // 先登记回调再发送，回包不会早于登记
        if (callBack != null) {
            synchronized (callbacks) {
                Queue<SimpleCallBack> queue = callbacks.get(callBack.getCallbackId());
                if (queue == null) {
                    queue = new ArrayDeque<>();
                    callbacks.put(callBack.getCallbackId(), queue);
                }
                queue.add(callBack);
            }
        }
        try {
            out.write(bytes);
            out.flush();
            if (LogTool.isDebug)
                LogTool.v(TAG, "发送：" + SocketUtils.protocolByteToLog(bytes));
        } catch (IOException e) {
            LogTool.w(TAG, "发送失败：" + e.getMessage());
            // Closes the socket and schedules a reconnect. The reader thread then fails too, and
            // its drop finds the socket no longer current and stops.
            drop(socket);
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                byte[] header = new byte[HEADER_LENGTH];
                in.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                // msgId follows cmd (2 bytes) and header (4), at offset 6; bodyLength sits at 6 +
                // 4 = 10.
                int msgId = buffer.getInt(6);
                int bodyLength = buffer.getInt(10);
                if (bodyLength < 0 || bodyLength > MAX_BODY_LENGTH)
                    throw new IOException("报文长度错误：" + bodyLength);
                byte[] body = new byte[bodyLength];
                in.readFully(body);
                if (LogTool.isDebug)
                    LogTool.v(TAG, "收到：" + SocketUtils.protocolByteToLog(SocketUtils.concatBytes(header, body)));
                dispatch(msgId, new SocketReadData(header, body));
            }
        } catch (IOException e) {
            LogTool.w(TAG, "连接断开：" + e);
        }
        // Reached when the stream fails or ends, including when disconnect closes the socket. drop
        // then sees that the socket is no longer current.
        executor.execute(() -> drop(s));
    }

    private void dispatch(int msgId, SocketReadData data) {
        SimpleCallBack callBack = null;
        synchronized (callbacks) {
            Queue<SimpleCallBack> queue = callbacks.get(msgId);
            if (queue != null) {
                // Oldest waiting callback first: two outstanding requests with msgId 7 take the
                // first and second replies in that order.
                callBack = queue.poll();
                if (queue.isEmpty())
                    callbacks.remove(msgId);
            }
        }
        SimpleCallBack target = callBack;
        // The lookup runs on the reader thread and the handling on the main thread. A frame with
        // no waiting callback goes to handleServerPush.
        MainLooper.getInstance().post(() -> {
            if (target != null)
                target.onResponse(data);
            else
                SocketHelper.handleServerPush(data);
        });
    }

    /**
     * 连接断开：回包不会再来，清掉回调后重连
     */
    private void drop(Socket s) {
        close(s);
        // A stale socket, one already replaced or dropped, is only closed; state and reconnect are
        // left alone.
        if (s == null || s != socket)
            return;
        socket = null;
        out = null;
        SocketHelper.isConnected = false;
        clearCallbacks();
        scheduleReconnect();
    }

    private void clearCallbacks() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    private static void close(Socket s) {
        if (s == null)
            return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static Thread newThread(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
