package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Native bridge for the {@link NetworkApiProtocol} interface.
 * Please, set the implementation supplier into {@link #initialize(Supplier)}
 * before the first use of {@link #link()} method.
 */
public final class AndroidNetworkApiProtocol extends ObjectMapper {

    /**
     * A supplier that must create an instance of implementation
     * of the {@link NetworkApiProtocol} interface.
     */
    public interface Supplier {
        /**
         * The function that must create an instance of the {@link NetworkApiProtocol} implementation.
         * It will be called when using {@link #link()}.
         * @return new instance of the implementation
         */
        NetworkApiProtocol get();
    }

    /**
     * Set supplier of the {@link NetworkApiProtocol} implementation.
     * Must be called before the first call of {@link #link()}.
     * @param implementationSupplier a supplier used to create new implementations
     */
    public static void initialize(final Supplier implementationSupplier) {
        // Only later link calls use the new supplier. Instances already linked are kept.
        AndroidNetworkApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Create a new implementation instance and link with it by some handle.
     * Implementation created by the {@link Supplier#get()}.
     * @return the handle of new instance
     */
    public static synchronized int link() {
        // find unused place
        int i = implementations.indexOf(null);
        if (i < 0) {
            // if not found put to the end
            i = implementations.size();
            // The supplier is called once per link, so every handle gets its own instance. If
            // initialize was never called, this throws NullPointerException.
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(i, implementationSupplier.get());
        }
        return i;
    }

    /**
     * Unlink the implementation by its handle, freeing the handle for reuse.
     * If the handle is invalid {@link RuntimeException} will be thrown.
     * @param id the handle of the implementation
     */
    public static void unlink(final int id) {
        if (id < 0 || id >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + id);
        }
        // The slot is nulled instead of removed so the indexes of all other handles stay valid.
        // Unlinking the same handle twice is allowed and has no further effect.
        implementations.set(id, null);
    }

    /**
     * Utility method that get implementation by its handle.
     * If the handle is invalid {@link RuntimeException} will be thrown.
     * @param id the implementation handle
     * @return implementation corresponding to the handle or {@code null}
     */
    public static NetworkApiProtocol getImplementation(final int id) {
        if (id < 0 || id >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + id);
        }
        // Returns null for a handle that was unlinked but is still within range.
        return implementations.get(id);
    }

    //API methods

    /**
     * Checks the availability of a network connection.
     * @param id the implementation handle
     * @return the implementation's network availability result
     * @see #addNetworkStateListener(int, long, long)
     */
    public static boolean isNetworkAvailable(final int id) {
        // Unlike getImplementation, there is no handle check in any API method. An out-of-range id
        // throws IndexOutOfBoundsException, and an unlinked id throws NullPointerException.
        return implementations.get(id).isNetworkAvailable();
    }

    /**
     * Asks the implementation to open the given URI.
     * @param id the implementation handle
     * @param url the desired URI
     * @return the implementation's result
     */
    public static boolean openURI(final int id, final String url) {
        return implementations.get(id).openURI(url);
    }

    /**
     * Resolves the given host and passes the result to the native listener.
     * @param id the implementation handle
     * @param host the host for resolving
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void resolveDNS(final int id, final String host, final long ptr0, final long ptr1) {
            // Each call wraps the pointer pair in a new listener. No lookup of an existing one is
            // made.
            final HostDNSResolverListener _listener = new NativeHostDNSResolverListener(ptr0, ptr1);
        implementations.get(id).resolveDNS(host, _listener);
    }

    /**
     * Add a native network state listener to monitor network connection changes.
     * Remove it by {@link #removeNetworkStateListener} when notifications are no longer needed.
     * @param id the implementation handle
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void addNetworkStateListener(final int id, final long ptr0, final long ptr1) {
            // The implementation keeps this wrapper. Removing it later needs the same pointer
            // pair.
            final NetworkStateListener _listener = new NativeNetworkStateListener(ptr0, ptr1);
        implementations.get(id).addNetworkStateListener(_listener);
    }

    /**
     * Remove a previously added native network state listener.
     * @param id the implementation handle
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void removeNetworkStateListener(final int id, final long ptr0, final long ptr1) {
            // A fresh wrapper is built here rather than looked up. Removal only finds the earlier
            // listener because equals and hashCode compare the pointer pair, not object identity.
            final NetworkStateListener _listener = new NativeNetworkStateListener(ptr0, ptr1);
        implementations.get(id).removeNetworkStateListener(_listener);
    }

    /**
     * Send an HTTP request and pass the response to the native handler.
     * @param id the implementation handle
     * @param request0 the serialized http request
     * @param ptr0 the native handler pointer
     * @param ptr1 the native handler context pointer
     */
    public static void sendHttpRequest(final int id, final byte[] request0, final long ptr0, final long ptr1) {
            final HttpRequest request = convert_ByteArray_To_HttpRequest(request0);
            final HttpResponseHandler _responseHandler = new NativeHttpResponseHandler(ptr0, ptr1);
        // The request has already been decoded at this point. A decoding failure throws before the
        // implementation is reached.
        implementations.get(id).sendHttpRequest(request, _responseHandler);
    }

    /**
     * Returns the current network connection type.
     * @param id the implementation handle
     * @return serialized connection type
     */
    public static byte[] getConnectionType(final int id) {
        final ConnectionType _result = implementations.get(id).getConnectionType();
        // A null connection type is encoded as a single true flag rather than failing.
        return convert_ConnectionType_To_ByteArray(_result);
    }

    /**
     * Updates the downloader configuration.
     * @param id the implementation handle
     * @param isOn indicator of whether downloads are enabled or not
     * @param maxDownloadsCount maximum simultaneous downloads count
     * @param retriesCount number of download retry attempts
     * @param hostChannelsMaxCount2 serialized string to string map with host as a key and the host connection channels count limit as a value
     */
    public static void updateDownloaderConfig(final int id, final boolean isOn, final int maxDownloadsCount,
            final int retriesCount, final byte[] hostChannelsMaxCount2) {
            // Both keys and values arrive as strings. The per-host channel limits are not parsed
            // here.
            final Map<String, String> hostChannelsMaxCount = convert_ByteArray_To_StringToStringMap(hostChannelsMaxCount2);
        implementations.get(id).updateDownloaderConfig(isOn, maxDownloadsCount, retriesCount, hostChannelsMaxCount);
    }

    /**
     * Downloads a part of the resource and reports the progress to the native listener.
     * @param id the implementation handle
     * @param url the path to target file
     * @param offset the offset from the beginning of the file
     * @param length length of the data
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void download(final int id, final String url, final long offset, final long length,
            final long ptr0, final long ptr1) {
            final DownloadProgressListener _listener = new NativeDownloadProgressListener(ptr0, ptr1);
        implementations.get(id).download(url, offset, length, _listener);
    }

    /**
     * Downloads a file to the given destination and reports the progress to the native listener.
     * @param id the implementation handle
     * @param url the path to target file
     * @param destPath the file destination path
     * @param hashEntry6 serialized file hash entry, might describe null
     * @param retriesCount number of download retry attempts
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void download(final int id, final String url, final String destPath, final byte[] hashEntry6,
            final long retriesCount, final long ptr0, final long ptr1) {
            // The hash entry may decode to null. The same wrapper type is used by
            // removeDownloadToFileListener for matching.
            final HashEntry hashEntry = convert_ByteArray_To_HashEntry(hashEntry6);
            final DownloadToFileListener _listener = new NativeDownloadToFileListener(ptr0, ptr1);
        implementations.get(id).download(url, destPath, hashEntry, retriesCount, _listener);
    }

    /**
     * Removes a native download progress listener.
     * @param id the implementation handle
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void removeDownloadProgressListener(final int id, final long ptr0, final long ptr1) {
            // Like the other remove methods, this relies on pointer-pair equality to match the
            // wrapper created when the download started.
            final DownloadProgressListener _listener = new NativeDownloadProgressListener(ptr0, ptr1);
        implementations.get(id).removeDownloadProgressListener(_listener);
    }

    /**
     * Removes a native file download listener.
     * @param id the implementation handle
     * @param ptr0 the native listener pointer
     * @param ptr1 the native listener context pointer
     */
    public static void removeDownloadToFileListener(final int id, final long ptr0, final long ptr1) {
            // A new wrapper equal by pointer pair stands in for the one passed to download.
            final DownloadToFileListener _listener = new NativeDownloadToFileListener(ptr0, ptr1);
        implementations.get(id).removeDownloadToFileListener(_listener);
    }

    /**
     * Stores instances of the implementation with linked handles.
     */
    private static List<NetworkApiProtocol> implementations
            = Collections.synchronizedList(new ArrayList<>());

    /**
     * A supplier used to create new implementations of the {@link NetworkApiProtocol}.
     */
    private static Supplier implementationSupplier;

    //ObjectMapper

    private static byte[] convert_ConnectionType_To_ByteArray(final ConnectionType data) {
        // The null flag and the ordinal are written into a fresh buffer on every call.
        MemoryOutputStream mos = new MemoryOutputStream();
        writeConnectionType(data, mos);
        return mos.getByteArray();
    }

    private static byte[] convert_NetworkError_To_ByteArray(final NetworkError data) {
        MemoryOutputStream mos = new MemoryOutputStream();
        writeNetworkError(data, mos);
        return mos.getByteArray();
    }

    private static byte[] convert_DownloadError_To_ByteArray(final DownloadError data) {
        MemoryOutputStream mos = new MemoryOutputStream();
        writeDownloadError(data, mos);
        return mos.getByteArray();
    }

    private static byte[] convert_HttpResponse_To_ByteArray(final HttpResponse data) {
        MemoryOutputStream mos = new MemoryOutputStream();
        writeHttpResponse(data, mos);
        return mos.getByteArray();
    }

    private static HttpRequest convert_ByteArray_To_HttpRequest(final byte[] data) {
        // Any IOException, including running out of bytes, becomes an unchecked RuntimeException.
        // A malformed request therefore fails the sendHttpRequest call itself.
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            return readHttpRequest(stream);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static HashEntry convert_ByteArray_To_HashEntry(final byte[] data) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            // A leading true flag yields a null HashEntry. That null is passed on to the
            // implementation's download as is.
            return readHashEntry(stream);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeDownloadError(DownloadError data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        // Field order is type, then message. Both DownloadProgressListener and
        // DownloadToFileListener errors use this layout.
        writeDownloadErrorType(data.getErrorType(), mos);
        writeString(data.getMessage(), mos);
    }

    private static void writeHttpResponse(HttpResponse data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        // The native reader expects status code, body, content type, then status message. It
        // relies on the same leading null flag used by every writer here.
        mos.writeInt(data.getStatusCode());
        writeByteArray(data.getResult(), mos);
        writeString(data.getContentType(), mos);
        writeString(data.getStatusMessage(), mos);
    }

    private static void writeNetworkError(NetworkError data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        // Field order is type, description, then code. The native reader must read them in this
        // order.
        mos.writeBoolean(false);
        writeNetworkErrorType(data.getType(), mos);
        writeString(data.getErrorDescription(), mos);
        mos.writeInt(data.getErrorCode());
    }

    private static void writeConnectionType(ConnectionType data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        // The ordinal goes out as the value, so the native side depends on ConnectionType's
        // declaration order.
        mos.writeInt(data.ordinal());
    }

    /**
     * Native code writes the request in exactly this field order. Every nullable value starts with
     * a one-byte flag: true means null and nothing else follows for it. Reordering a read, or
     * adding one, shifts every later field, so the native writer has to change in step.
     */
    private static HttpRequest readHttpRequest(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        HttpRequest data = new HttpRequest();
        data.setRetryPolicyTimeout(stream.readInt());
        data.setContent(readByteArray(stream));
        data.setUrl(readString(stream));
        data.setType(readString(stream));
        data.setHeaders(readHttpHeaderArray(stream));
        data.setHttpMethodType(readHttpMethodType(stream));
        data.setCallTimeoutMs(stream.readLong());
        return data;
    }

    private static HttpHeader[] readHttpHeaderArray(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        // The count comes first, then that many headers. Each header carries its own null flag, so
        // the array may contain null entries.
        HttpHeader[] data = new HttpHeader[stream.readInt()];
        for (int i = 0; i < data.length; i++) {
            data[i] = readHttpHeader(stream);
        }
        return data;
    }

    private static HttpHeader readHttpHeader(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        HttpHeader data = new HttpHeader();
        data.setHeaderField(readString(stream));
        data.setValue(readString(stream));
        return data;
    }

    private static HttpMethodType readHttpMethodType(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        // Enums travel as their ordinal. Reordering or inserting constants in HttpMethodType
        // silently changes what each number means. An index outside values() throws
        // ArrayIndexOutOfBoundsException.
        return HttpMethodType.values()[stream.readInt()];
    }

    private static byte[] readByteArray(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        // The length prefix is read as a 4-byte big-endian int. For example, the bytes {7, 8}
        // arrive as flag 0, then 0,0,0,2, then 7,8: seven bytes in all. A negative length throws
        // NegativeArraySizeException. A short buffer makes readFully throw EOFException, which the
        // caller wraps in a RuntimeException.
        byte[] data = new byte[stream.readInt()];
        stream.readFully(data);
        return data;
    }

    private static HashEntry readHashEntry(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        HashEntry data = new HashEntry();
        data.setType(readHashType(stream));
        data.setValue(readString(stream));
        return data;
    }

    private static HashType readHashType(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) return null;
        // Same ordinal rule as the method type: HashType constants must keep their order on both
        // sides.
        return HashType.values()[stream.readInt()];
    }

    private static void writeNetworkErrorType(NetworkErrorType data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        // The ordinal is sent, so the order of NetworkErrorType constants is part of the wire
        // format.
        mos.writeInt(data.ordinal());
    }

    private static void writeDownloadErrorType(DownloadErrorType data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        // The ordinal is sent, so the order of DownloadErrorType constants is part of the wire
        // format.
        mos.writeInt(data.ordinal());
    }

    private static void writeByteArray(byte[] data, MemoryOutputStream mos) {
        if (data == null) {
            mos.writeBoolean(true);
            return;
        }
        mos.writeBoolean(false);
        mos.writeInt(data.length);
        mos.write(data);
    }

    //HttpResponseHandler wrapper

    private static class NativeHttpResponseHandler implements HttpResponseHandler {

        private final long pointer;
        private final long ctxPointer;

        NativeHttpResponseHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeHttpResponseHandler) {
                final NativeHttpResponseHandler other = (NativeHttpResponseHandler) obj;
                // Two wrappers are equal when both native pointers match. This is what lets remove
                // calls, which build new wrappers, find listeners added earlier.
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The hash stays consistent with equals. For example, pointer 5 and ctxPointer 3 give
            // 5 ^ 3 = 6. When the two pointers are equal, the XOR cancels to 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void handle(final HttpResponse response) {

            // The response is serialized on the calling thread, before the hand-off. The runnable
            // therefore carries only bytes.
            final byte[] response0 = convert_HttpResponse_To_ByteArray(response);

            // The native callback is not called directly. It is handed to RenderingThreadRunner.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HttpResponseHandler_handle(pointer, ctxPointer, response0);
                }
            });

        }
        @Override
        public void onFailed(final NetworkError error) {

            final byte[] error0 = convert_NetworkError_To_ByteArray(error);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HttpResponseHandler_onFailed(pointer, ctxPointer, error0);
                }
            });

        }
    }
    public static native void HttpResponseHandler_handle(final long pointer, final long ctxPointer, final byte[] response);
    public static native void HttpResponseHandler_onFailed(final long pointer, final long ctxPointer, final byte[] error);


    //NetworkStateListener wrapper

    private static class NativeNetworkStateListener implements NetworkStateListener {

        private final long pointer;
        private final long ctxPointer;

        NativeNetworkStateListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeNetworkStateListener) {
                final NativeNetworkStateListener other = (NativeNetworkStateListener) obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onConnectivityStatusChanged(final boolean isInternetConnectionAvailable) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NetworkStateListener_onConnectivityStatusChanged(pointer, ctxPointer, isInternetConnectionAvailable);
                }
            });

        }
    }
    public static native void NetworkStateListener_onConnectivityStatusChanged(final long pointer, final long ctxPointer, final boolean isInternetConnectionAvailable);


    //HostDNSResolverListener wrapper

    private static class NativeHostDNSResolverListener implements HostDNSResolverListener {

        private final long pointer;
        private final long ctxPointer;

        NativeHostDNSResolverListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeHostDNSResolverListener) {
                final NativeHostDNSResolverListener other = (NativeHostDNSResolverListener) obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onResolved(final String ips) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HostDNSResolverListener_onResolved(pointer, ctxPointer, ips);
                }
            });

        }
        @Override
        public void onFailed(final String errorMessage) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HostDNSResolverListener_onFailed(pointer, ctxPointer, errorMessage);
                }
            });

        }
    }
    public static native void HostDNSResolverListener_onResolved(final long pointer, final long ctxPointer, final String ips);
    public static native void HostDNSResolverListener_onFailed(final long pointer, final long ctxPointer, final String errorMessage);


    //DownloadToFileListener wrapper

    private static class NativeDownloadToFileListener implements DownloadToFileListener {

        private final long pointer;
        private final long ctxPointer;

        NativeDownloadToFileListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeDownloadToFileListener) {
                final NativeDownloadToFileListener other = (NativeDownloadToFileListener) obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void progressStart(final long contentLengthBytes) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressStart(pointer, ctxPointer, contentLengthBytes);
                }
            });

        }
        @Override
        public void progressUpdate(final long loadedBytes) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressUpdate(pointer, ctxPointer, loadedBytes);
                }
            });

        }
        @Override
        public void progressFinish() {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressFinish(pointer, ctxPointer);
                }
            });

        }
        @Override
        public void progressError(final DownloadError error) {

            // The error is serialized before the hand-off, so a null error reaches native code as
            // a single true flag.
            final byte[] error0 = convert_DownloadError_To_ByteArray(error);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressError(pointer, ctxPointer, error0);
                }
            });

        }
    }
    public static native void DownloadToFileListener_progressStart(final long pointer, final long ctxPointer, final long contentLengthBytes);
    public static native void DownloadToFileListener_progressUpdate(final long pointer, final long ctxPointer, final long loadedBytes);
    public static native void DownloadToFileListener_progressFinish(final long pointer, final long ctxPointer);
    public static native void DownloadToFileListener_progressError(final long pointer, final long ctxPointer, final byte[] error);


    //DownloadProgressListener wrapper

    private static class NativeDownloadProgressListener implements DownloadProgressListener {

        private final long pointer;
        private final long ctxPointer;

        NativeDownloadProgressListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeDownloadProgressListener) {
                final NativeDownloadProgressListener other = (NativeDownloadProgressListener) obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void progressStart(final long contentLength) {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressStart(pointer, ctxPointer, contentLength);
                }
            });

        }
        @Override
        public void progressUpdate(final byte[] bytes) {

            // The byte array reference is captured as given. Whether the implementation reuses it
            // after this call is up to the implementation.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressUpdate(pointer, ctxPointer, bytes);
                }
            });

        }
        @Override
        public void progressFinish() {

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressFinish(pointer, ctxPointer);
                }
            });

        }
        @Override
        public void progressError(final DownloadError error) {

            final byte[] error0 = convert_DownloadError_To_ByteArray(error);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressError(pointer, ctxPointer, error0);
                }
            });

        }
    }
    public static native void DownloadProgressListener_progressStart(final long pointer, final long ctxPointer, final long contentLength);
    public static native void DownloadProgressListener_progressUpdate(final long pointer, final long ctxPointer, final byte[] bytes);
    public static native void DownloadProgressListener_progressFinish(final long pointer, final long ctxPointer);
    public static native void DownloadProgressListener_progressError(final long pointer, final long ctxPointer, final byte[] error);


}
