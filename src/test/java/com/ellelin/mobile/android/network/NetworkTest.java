/*
 * Drives the network protocol against a MockWebServer on loopback, encoding requests in the
 * engine's binary layout and expecting the answers as engine callbacks with the pointers passed
 * in. The server is created once, on the first @Before, and shut down in @AfterClass, so every
 * test shares one server and port. Its /ping URL is given to GameTestActivity before the activity
 * is fetched, and a new protocol handle is linked for each test. The private helpers write
 * HttpRequest and hash entries with DataOutputStream: a boolean null flag before each nullable
 * field, big-endian ints and strings as UTF-16 chars.
 */
package com.ellelin.mobile.android.network;

import static com.fenvavel.klondike.EngineLog.await;
import static com.fenvavel.klondike.EngineLog.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ellelin.mobile.android.NativeAndroidApplication;
import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;
import com.ellelin.mobile.api.network.HashType;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.fenvavel.klondike.GameTestActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** HTTP, downloads and connectivity for the engine, against a local server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeAndroidApplication.class)
public class NetworkTest {
    /**
     * Served at /file, hashed for the expected MD5, and compared with both the downloaded file and
     * the bytes delivered to memory.
     */
    private static final String FILE_BODY = "card deck data";
    /**
     * Static because JUnit makes a new instance for every test; an instance field would be null
     * again each time.
     */
    private static MockWebServer server;
    private int handle;

    @Before
    public void start() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Matching uses the whole raw path and query, so encodings must match exactly:
                    // content "q=a b" must arrive as a+b, and "t=YQ==" as YQ%3D%3D. Anything else
                    // gets 404, which is what the failure case relies on.
                    switch (request.getPath()) {
                        case "/ping": return new MockResponse();
                        // Echoing the method shows which HTTP method was actually sent.
                        case "/echo?q=a+b": return new MockResponse().setBody("echo:" + request.getMethod());
                        case "/echo?t=YQ%3D%3D": return new MockResponse().setBody("padded");
                        case "/file": return new MockResponse().setBody(FILE_BODY);
                        default: return new MockResponse().setResponseCode(404);
                    }
                }
            });
            // Port 0 lets the system choose a free port; server.url() then builds URLs with the
            // port actually bound.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            // Only assigned on the first run, before the activity is fetched below.
            GameTestActivity.pingUrl = server.url("/ping").toString();
        }
        GameTestActivity.get();
        handle = AndroidNetworkApiProtocol.link();
    }

    @AfterClass
    public static void stop() throws IOException {
        // Runs once after all tests, matching the single start in @Before.
        server.shutdown();
    }

    @Test
    public void httpRequestSucceedsOrReportsTheStatus() throws IOException {
        // The response body comes back as hex under pointer 11; the request's content ends up as
        // the query string of the GET.
        AndroidNetworkApiProtocol.sendHttpRequest(handle, request("/echo", "q=a b", HttpMethodType.GET), 11L, 12L);
        await("HttpResponseHandler_handle", "pointer=11", hex("echo:GET".getBytes()));
        // A value holding "=" (base64 padding) is sent whole.
        AndroidNetworkApiProtocol.sendHttpRequest(handle, request("/echo", "t=YQ==", HttpMethodType.GET), 15L, 16L);
        await("HttpResponseHandler_handle", "pointer=15", hex("padded".getBytes()));
        // /missing falls through to the 404 branch; 00000194 is 404 as a four-byte big-endian int
        // (0x194 = 404).
        AndroidNetworkApiProtocol.sendHttpRequest(handle, request("/missing", "", HttpMethodType.POST), 13L, 14L);
        // NetworkError on the wire: not null, type, description, then the status code 404.
        await("HttpResponseHandler_onFailed", "pointer=13", "00000194");
    }

    @Test
    public void downloadToFileChecksTheHash() throws Exception {
        File good = new File(RuntimeEnvironment.getApplication().getFilesDir(), "deck.bin");
        // The expected hash is the MD5 of FILE_BODY as lowercase hex, wrapped in the serialized
        // hash entry.
        AndroidNetworkApiProtocol.download(handle, server.url("/file").toString(), good.getAbsolutePath(),
                md5Entry(md5(FILE_BODY)), 5000L, 21L, 22L);
        await("DownloadToFileListener_progressFinish", "pointer=21");
        assertEquals(FILE_BODY, new String(Files.readAllBytes(good.toPath())));

        File bad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.bin");
        // Same body but a different expected hash: the error callback fires and the file must not
        // remain on disk.
        AndroidNetworkApiProtocol.download(handle, server.url("/file").toString(), bad.getAbsolutePath(),
                md5Entry(md5("something else")), 5000L, 23L, 24L);
        await("DownloadToFileListener_progressError", "pointer=23");
        assertFalse(bad.exists());
    }

    @Test
    public void downloadToMemoryHandsOverTheBytes() {
        // The body is small, so the whole of it is expected in a single progress update, followed
        // by progressFinish on the same pointer.
        AndroidNetworkApiProtocol.download(handle, server.url("/file").toString(), 5000L, 4096L, 31L, 32L);
        await("DownloadProgressListener_progressUpdate", "pointer=31", hex(FILE_BODY.getBytes()));
        await("DownloadProgressListener_progressFinish", "pointer=31");
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) GameTestActivity.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        // Only the wifi transport is added, and the capabilities are attached to the network the
        // manager reports as active.
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        // Five bytes come back: a 0 not-null flag, then the int 1.
        assertEquals("0000000001", hex(AndroidNetworkApiProtocol.getConnectionType(handle)));
        assertTrue(AndroidNetworkApiProtocol.isNetworkAvailable(handle));
    }

    /** An HttpRequest as the engine writes it: nullable fields start with a flag, true meaning null. */
    private static byte[] request(String path, String content, HttpMethodType method) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Every nullable field starts with a flag, false meaning present; this one is followed by
        // an int.
        out.writeBoolean(false);
        out.writeInt(5000);
        out.writeBoolean(false);
        // writeBytes writes only the low byte of each char, so the length in chars equals the
        // bytes written only for ASCII content such as the queries used here.
        out.writeInt(content.length());
        out.writeBytes(content);
        writeString(out, server.url(path).toString());
        writeString(out, "text/plain");
        // true marks this field as null, so no value follows its flag.
        out.writeBoolean(true);
        out.writeBoolean(false);
        // The method is sent as its enum ordinal, so reordering HttpMethodType changes what this
        // encodes.
        out.writeInt(method.ordinal());
        out.writeLong(5000L);
        return bytes.toByteArray();
    }

    /**
     * Two false flags come first, one before the entry and one before its enum field, then the MD5
     * ordinal and the hex digest string.
     */
    private static byte[] md5Entry(String value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(HashType.MD5.ordinal());
        writeString(out, value);
        return bytes.toByteArray();
    }

    /**
     * Not-null flag, char count, then each char as two bytes; "text/plain" gives the int 10
     * followed by 20 bytes.
     */
    private static void writeString(DataOutputStream out, String text) throws IOException {
        out.writeBoolean(false);
        out.writeInt(text.length());
        out.writeChars(text);
    }

    private static String md5(String text) throws Exception {
        // 16 digest bytes become a 32-character hex string; the body is ASCII, so the default
        // charset gives the same bytes as any other.
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
    }
}
