/*
 * Pairs one HTTP header field name with its value in a mutable holder; HttpRequest carries an
 * array of these.
 */
package com.ellelin.mobile.api.network;

/**
 * Contains Porperies of Http Header element
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class HttpHeader {
    private String headerField;
    private String value;

    // Leaves both fields null until the setters run.
    public HttpHeader() {
    }

    public HttpHeader(String headerField, String value) {
        this.headerField = headerField;
        this.value = value;
    }

    public String getHeaderField() {
        return headerField;
    }

    public void setHeaderField(String headerField) {
        this.headerField = headerField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
