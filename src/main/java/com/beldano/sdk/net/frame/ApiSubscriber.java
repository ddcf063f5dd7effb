/*
 * Base subscriber for XApi requests. Subclasses implement onNext and onFail. onError passes every
 * throwable through NetError.from, and completion needs no handling.
 */
package com.beldano.sdk.net.frame;

import com.beldano.sdk.base.BaseHttpResult;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * 请求订阅者：任何失败都以 NetError 交给 onFail。
 */
public abstract class ApiSubscriber<T extends BaseHttpResult> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        onFail(NetError.from(e));
    }

    protected abstract void onFail(NetError error);

    @Override
    public void onComplete() {
    }
}
