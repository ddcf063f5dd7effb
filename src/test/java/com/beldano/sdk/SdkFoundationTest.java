/*
 * Robolectric tests that start the SDK once, pointed at a MockWebServer and a loopback
 * ServerSocket. They check the HTTP config fetch, request signing, error mapping, the binary
 * socket frame protocol, JSON bean round-trips and MMKV account persistence. Setup runs in the
 * first @Before and is guarded by the static http field, so all tests share one SDK, one HTTP
 * server and the one accepted socket; stop tears them down after the class. HTTP answers are
 * collected by Result and polled through waitFor, which pumps the main looper because the
 * callbacks are delivered there.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.aw.mmkv.MMKV;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The publisher SDK's network, socket and storage, started as AndroidChinaVerificationApi starts it, against a local
 * HTTP server and a local socket server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain Application: only the test starts the SDK
public class SdkFoundationTest {
    /**
     * Appended to the sorted parameter string before MD5 signing; it must equal the key the SDK
     * reads, or the sign assertions fail.
     */
    private static final String APP_KEY = "klondike-app-key"; // AW_APP_KEY in the manifest
    /**
     * Minimal success envelope: code 200 plus the two config fields the first test reads back.
     */
    private static final String CONFIG_BODY = "{\"code\":200,\"msg\":\"ok\",\"data\":"
            + "{\"name_auth\":{\"name_auth_strategy\":\"NORMAL\"},\"pay_type\":[\"PAY_ALIPAY\"]}}";

    /**
     * Static, because JUnit makes a new test instance per method and the one-time setup has to
     * outlive each instance.
     */
    private static MockWebServer http;
    private static ServerSocket socketServer;
    private static Socket socket;

    @Before
    public void start() throws IOException {
        // @Before runs before every test; this guard makes the start happen once, because the SDK
        // keeps global state.
        if (http != null) return;
        http = new MockWebServer();
        // Port 0 lets the OS pick a free port, which is read back later through http.url.
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        // Backlog 1 and a 10 s accept timeout: only one SDK connection is expected, and a
        // connection that never comes fails accept instead of hanging the run.
        socketServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socketServer.setSoTimeout(10000);
        // The SDK's public host fields point at the local servers before it starts.
        Api.API_SDK_CONFIG = http.url("/").toString();
        SocketApi.SOCKET_HOST = "127.0.0.1";
        SocketApi.SOCKET_PORT = socketServer.getLocalPort();
        // A fully set-up activity supplies both the Application and the Activity that the SDK's
        // start calls take.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As AndroidChinaVerificationApi.onCreate starts it.
        AwSDK.getInstance().initApplication(activity.getApplication());
        AwSDK.getInstance().onCreate(activity);
        AwSDK.getInstance().init(activity, new AwPrivacyListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onReject() {
            }
        });
        // Runs the tasks that the start calls queued on the main looper before the test blocks on
        // the connection.
        ShadowLooper.idleMainLooper();
        // initApplication connects the socket at once.
        socket = socketServer.accept();
        // A 10 s read timeout turns a missing frame into a failure instead of a hang.
        socket.setSoTimeout(10000);
    }

    @AfterClass
    public static void stop() throws IOException {
        // Shuts the SDK's connection before the listening socket and HTTP server are closed.
        SocketApi.getInstance().destroyConnection();
        socketServer.close();
        http.shutdown();
    }

    @Test
    public void configFetchHandsTheBeanToTheListener() throws Exception {
        Result<SdkConfigBean> result = new Result<>();
        // A plain body with the default 200 status, so the listener takes the success path.
        RecordedRequest request = fetchConfig(new MockResponse().setBody(CONFIG_BODY), result);
        SdkConfigBean bean = result.await();
        assertEquals("NORMAL", bean.data.name_auth.name_auth_strategy);
        assertEquals(List.of("PAY_ALIPAY"), bean.data.pay_type);
        // The path shows the request went to the config endpoint under the overridden base URL.
        assertEquals("/App/v50/config", request.getRequestUrl().encodedPath());
    }

    @Test
    public void requestsAreSignedOverKeySortedParametersPlusAppKey() throws Exception {
        Result<SdkConfigBean> result = new Result<>();
        HttpUrl url = fetchConfig(new MockResponse().setBody(CONFIG_BODY), result).getRequestUrl();
        result.await();
        // Rebuilds the signed string from the eight expected parameter names in sorted order, as
        // key=value pairs joined by &.
        StringBuilder signed = new StringBuilder();
        for (String key : new String[] {"app_id", "app_version", "channel_id", "is_simulator", "os", "package_name",
                "sdk_version", "time"}) {
            if (signed.length() > 0) signed.append('&');
            signed.append(key).append('=').append(url.queryParameter(key));
        }
        // Nine parameters means the eight signed ones plus sign itself, so no unsigned parameter
        // was sent.
        assertEquals(9, url.querySize());
        assertEquals(md5(signed + APP_KEY), url.queryParameter("sign"));

        // The same rule on a known map: code-unit order puts upper case first; a null value signs as empty.
        Map<String, String> params = new HashMap<>();
        params.put("time", "1700000000");
        params.put("Zone", "东八区");
        params.put("app_id", "10001");
        params.put("ext", null);
        String sorted = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String expected = "Zone=东八区&app_id=10001&ext=&time=1700000000";
        assertEquals(expected, sorted);
        // Compares MD5Util's hex digest with a JDK MessageDigest digest of the same text.
        assertEquals(md5(expected + APP_KEY), MD5Util.md5Encode(sorted + APP_KEY));
    }

    @Test
    public void serverCodesBecomeNetErrorsOfThatType() throws Exception {
        // A refusal in the envelope keeps its code and the ban data; an HTTP status is the type itself.
        Result<SdkConfigBean> banned = new Result<>();
        // Envelope code 410 with err_data: the listener's error carries type 410, the envelope
        // message and the parsed account from err_data.
        fetchConfig(new MockResponse().setBody(
                "{\"code\":410,\"msg\":\"banned\",\"err_data\":{\"account\":\"u7\",\"un_ban_time\":\"2030-01-01\"}}"),
                banned);
        NetError error = banned.awaitError();
        assertEquals(410, error.getType());
        assertEquals("banned", error.getMessage());
        assertEquals("u7", error.getErrData().account);

        Result<SdkConfigBean> down = new Result<>();
        // No envelope at all, just HTTP 503: the error type equals the status code.
        fetchConfig(new MockResponse().setResponseCode(503), down);
        assertEquals(503, down.awaitError().getType());
    }

    @Test
    public void noConnectionIsTypeOne() throws Exception {
        // Binding and then closing a socket gives a loopback port on which connections are
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The config names this host; no other test uses it, and nothing listens there.
        Api.API_BASE_URL_GO = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        Result<NoticeBeforeLoginBean> result = new Result<>();
        // This call goes to API_BASE_URL_GO, which now points at the refused port.
        HttpClient.getFirstNotice(result);
        assertEquals(NetError.NO_CONNECT, result.awaitError().getType());
    }

    @Test
    public void socketReplyFindsItsCallbackByMessageIdAndPushesReachTheGame() throws Exception {
        List<String> replies = new ArrayList<>();
        // replies collects every answer to the config-data call; issued keeps the latest push from
        // the server.
        AtomicReference<String> issued = new AtomicReference<>();
        AwSDK.getInstance().setGameIssuedListener(issued::set);
        AwSDK.getInstance().getGameConfigData("theme", replies::add);

        DataInputStream in = new DataInputStream(socket.getInputStream());
        // 14-byte header of 2 + 4 + 4 + 4 bytes: a short command, an int field, the message id and
        // the body length, all big-endian (the ByteBuffer default).
        byte[] header = new byte[14];
        ByteBuffer frame = ByteBuffer.wrap(header);
        // getShort(0) reads without moving the buffer position, so after the loop the relative
        // reads below still start at byte 0 of the first frame that isn't a heartbeat.
        do {
            in.readFully(header);
        } while (frame.getShort(0) == 100); // heartbeats (header only) every 30 s
        // The relative read takes bytes 0-1 and moves the position to 2, so each getInt below
        // reads the next field.
        assertEquals(207, frame.getShort());
        assertEquals(0x12, frame.getInt()); // lowest byte: gzip
        // The message id the SDK gave this call; the reply frames below reuse it so the SDK can
        // match them to the waiting callback.
        assertEquals(10087, frame.getInt());
        // The last header int is the body length; readFully blocks until that many bytes arrive or
        // the read times out.
        byte[] body = new byte[frame.getInt()];
        in.readFully(body);
        // The body is gzip-compressed JSON whose data field carries the request itself as a JSON
        // string.
        assertEquals("{\"key\":\"theme\"}", new JSONObject(gunzip(body)).getString("data"));

        // Another id is no reply to this call; the reply is taken once; the push (id 0) comes last, so the
        // frames before it have been handled when it arrives.
        send(207, 5555, "{\"other\":1}");
        send(207, 10087, "{\"theme\":\"green\"}");
        send(207, 10087, "{\"theme\":\"again\"}");
        send(211, 0, "{\"prop\":\"hint\",\"count\":3}");
        waitFor(() -> issued.get() != null);
        assertEquals("{\"prop\":\"hint\",\"count\":3}", issued.get());
        // Only the first matching reply reached the callback; the frame with the other id and the
        // repeat were both dropped.
        assertEquals(List.of("{\"theme\":\"green\"}"), replies);
    }

    @Test
    public void loginRecordKeepsTheNamesTheGameReads() throws Exception {
        // A login reply as the server sends it; the game gets data as FastJsonUtils.toJson(bean) (message 1).
        LoginResultBean login = FastJsonUtils.toObj("{\"code\":200,\"msg\":\"\",\"data\":{\"account\":\"u1\","
                + "\"token\":\"t-9\",\"age\":17,\"is_adult\":0,\"is_cert\":\"1\",\"reg_channel_id\":\"1\","
                + "\"new_game_user_regtime\":1700000000}}", LoginResultBean.class);
        // Re-serialises only data, as the game receives it, to check each field name and JSON type
        // survives: is_adult stays a number and is_cert a string.
        JSONObject forGame = new JSONObject(FastJsonUtils.toJson(login.data));
        assertEquals("u1", forGame.getString("account"));
        assertEquals("t-9", forGame.getString("token"));
        assertEquals(17, forGame.getInt("age"));
        assertEquals(0, forGame.getInt("is_adult"));
        assertEquals("1", forGame.getString("is_cert"));
        assertEquals("1", forGame.getString("reg_channel_id"));
        assertEquals(1700000000L, forGame.getLong("new_game_user_regtime"));
        // Parses the game-side JSON back into a bean, so the round trip keeps the string token and
        // the int age.
        LoginResultBean.DataBean back = FastJsonUtils.toObj(forGame.toString(), LoginResultBean.DataBean.class);
        assertEquals("t-9", back.token);
        assertEquals(17, back.age);

        // Malformed JSON gives null for an object and an empty list for a list; no exception
        // reaches the caller.
        assertNull(FastJsonUtils.toObj("{not json", LoginResultBean.class));
        assertTrue(FastJsonUtils.toList("{not json", LoginResultBean.DataBean.class).isEmpty());
    }

    @Test
    public void savedAccountsSurviveANewMmkvInstance() {
        // Three saves give two accounts: saving first again updates its entry to token t3 instead
        // of adding a third entry.
        MMKVUtils.saveUserInfo(account("first", "t1"));
        MMKVUtils.saveUserInfo(account("second", "t2"));
        MMKVUtils.saveUserInfo(account("first", "t3"));

        // As in the next process: a new default instance over the same folder (the stand-in's singleton is reset,
        // then put back, since MMKVUtils keeps the first one).
        MMKV current = MMKV.defaultMMKV();
        // Clearing the static field through reflection makes defaultMMKV build a new instance over
        // the same files.
        ReflectionHelpers.setStaticField(MMKV.class, "defaultInstance", null);
        try {
            MMKV reopened = MMKV.defaultMMKV();
            // A different object proves the list below was read back from storage, not from the
            // earlier in-memory instance.
            assertNotSame(current, reopened);
            List<LoginResultBean.DataBean> accounts = FastJsonUtils.toList(
                    reopened.getString("aw_sdk_sp_user_info_list", ""), LoginResultBean.DataBean.class);
            assertEquals(2, accounts.size());
            // first stays at index 0 even though it was saved last, so an update keeps the entry's
            // place in the list.
            assertEquals("first", accounts.get(0).account);
            assertEquals("t3", accounts.get(0).token);
            // account() never sets type, yet the stored entry reads LOGIN_USER.
            assertEquals("LOGIN_USER", accounts.get(0).type);
            assertEquals("second", accounts.get(1).account);
        } finally {
            ReflectionHelpers.setStaticField(MMKV.class, "defaultInstance", current);
        }
    }

    /** Answers the SDK's config fetch with the response and hands back what the server got. */
    private static RecordedRequest fetchConfig(MockResponse response, Result<SdkConfigBean> result)
            throws InterruptedException {
        // The response is queued before the call, so the server has it ready when the request
        // arrives.
        http.enqueue(response);
        HttpClient.getSdkConfig(result);
        // takeRequest returns null after 10 s with no request, which the next line turns into a
        // failure.
        RecordedRequest request = http.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        return request;
    }

    /**
     * Fills only account, show_account and token; every other bean field keeps its default.
     */
    private static LoginResultBean.DataBean account(String name, String token) {
        LoginResultBean.DataBean bean = new LoginResultBean.DataBean();
        bean.account = name;
        bean.show_account = name;
        bean.token = token;
        return bean;
    }

    /** A listener that keeps what the request ended with. */
    private static class Result<T extends BaseHttpResult> extends BaseHttpListener<T> {
        private volatile T value;
        private volatile NetError error;

        @Override
        public void onNext(T t) {
            // super.onNext runs first, so the base listener's handling of the reply happens before
            // value is set.
            super.onNext(t);
            value = t;
        }

        @Override
        protected void onFail(NetError e) {
            error = e;
        }

        T await() {
            waitFor(() -> value != null || error != null);
            // error is checked before value, so a reply that set both still fails the test.
            if (error != null) throw new AssertionError("request failed with type " + error.getType(), error);
            return value;
        }

        NetError awaitError() {
            waitFor(() -> value != null || error != null);
            // Fails when the request succeeded while an error was expected.
            assertNotNull(error);
            return error;
        }
    }

    /** Runs the main looper until the condition holds: requests run on RxJava's io thread and answer on main. */
    private static void waitFor(BooleanSupplier condition) {
        // 10 s deadline; each pass idles the main looper, checks the condition and sleeps 20 ms,
        // so there are at most about 500 passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A frame as the server writes it: cmd, header 0x12 (gzip), msgId, body length, gzip body. */
    private static void send(int cmd, int msgId, String json) throws IOException {
        // The body is compressed first so its length is known before the header is written.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer; reading toByteArray before the close would
        // give a cut-off body.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = zipped.toByteArray();
        OutputStream out = socket.getOutputStream();
        // Exactly 14 + body.length bytes. Example: a 30-byte gzip body gives a 44-byte frame, in
        // the field order the test reads above.
        out.write(ByteBuffer.allocate(14 + body.length).putShort((short) cmd).putInt(0x12).putInt(msgId)
                .putInt(body.length).put(body).array());
        out.flush();
    }

    private static String gunzip(byte[] bytes) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            // Reads the whole decompressed stream and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x on a Byte gives two lower-case hex digits of its unsigned value; for example -1
            // gives ff and 10 gives 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
