/*
 * Extends DownloadRequest with a buffer size, which is 65536 unless set through the three-argument
 * constructor, the setter or the Builder.
 */
package com.ellelin.mobile.api.network;

public class DownloadToMemoryRequest extends DownloadRequest {
    private long bufferSize = 65536;

    public DownloadToMemoryRequest() {
    }

    public DownloadToMemoryRequest(String uri) {
        super(uri);
    }

    public DownloadToMemoryRequest(String uri, long callTimeoutMs, long bufferSize) {
        super(uri, callTimeoutMs);
        this.bufferSize = bufferSize;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    public static class Builder {
        /**
         * The Builder fills one instance in place and build returns that same object, so calling
         * build twice gives the same request, and setters called after build still change it.
         */
        private final DownloadToMemoryRequest request;

        public Builder() {
            request = new DownloadToMemoryRequest();
        }

        public Builder setUri(String uri) {
            request.setUri(uri);
            return this;
        }

        public Builder setCallTimeoutMs(long callTimeoutMs) {
            request.setCallTimeoutMs(callTimeoutMs);
            return this;
        }

        public Builder setBufferSize(long bufferSize) {
            request.setBufferSize(bufferSize);
            return this;
        }

        public DownloadToMemoryRequest build() {
            return request;
        }
    }
}
