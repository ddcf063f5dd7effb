/*
 * Describes a download saved to a local file path, optionally with an expected hash value and its
 * HashType. Callers can use a constructor directly, or use the nested Builder. The Builder fills
 * one instance through the setters and hands that same instance back from build().
 */
package com.ellelin.mobile.api.network;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DownloadToFileRequest extends DownloadRequest {

    private String absoluteFilePath;
    private String hashValue;
    private HashType hashType;

    public DownloadToFileRequest() {
        super();
    }

    // Leaves hashValue and hashType null. In this constructor the file path comes first, while in
    // the five-argument constructor the URI leads.
    public DownloadToFileRequest(String absoluteFilePath, String uri, long callTimeoutMs) {
        super(uri, callTimeoutMs);
        this.absoluteFilePath = absoluteFilePath;
    }

    // Keeps the 15000 ms default timeout from DownloadRequest.
    public DownloadToFileRequest(String absoluteFilePath, String uri) {
        super(uri);
        this.absoluteFilePath = absoluteFilePath;
    }

    public DownloadToFileRequest(String uri, long callTimeoutMs, String absoluteFilePath, String hashValue, HashType hashType) {
        super(uri, callTimeoutMs);
        this.absoluteFilePath = absoluteFilePath;
        this.hashValue = hashValue;
        this.hashType = hashType;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public HashType getHashType() {
        return hashType;
    }

    public void setHashType(HashType hashType) {
        this.hashType = hashType;
    }

    public static class Builder {

        /**
         * A single instance that every setter mutates. build() returns this same object, so
         * setters called after build() still change the returned request, and repeated build()
         * calls share it.
         */
        private final DownloadToFileRequest request;

        /**
         * Starts from the no-argument request, so the timeout begins at 15000 ms and every other
         * field is null until set.
         */
        public Builder() {
            request = new DownloadToFileRequest();
        }

        public Builder setUri(final String uri) {
            request.setUri(uri);
            return this;
        }

        public Builder setAbsoluteFilePath(final String absoluteFilePath) {
            request.setAbsoluteFilePath(absoluteFilePath);
            return this;
        }

        public Builder setCallTimeoutMs(final long callTimeoutMs) {
            request.setCallTimeoutMs(callTimeoutMs);
            return this;
        }

        public Builder setHashValue(final String value) {
            request.setHashValue(value);
            return this;
        }

        public Builder setHashType(final HashType hashType) {
            request.setHashType(hashType);
            return this;
        }

        public DownloadToFileRequest build() {
            return request;
        }
    }
}
