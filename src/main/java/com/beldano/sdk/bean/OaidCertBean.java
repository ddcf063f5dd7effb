/*
 * data is an untyped Object, kept in whatever form the parser gives.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * OAID 证书（user-center/api/v1/apk/oaid_sign）。
 */
public class OaidCertBean extends BaseHttpResult {

    public Object data;
}
