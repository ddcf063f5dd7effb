// Stand-in for com.fm.openinstall.listener.ResultCallback (OpenInstall attribution SDK), written
// for this build.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.Error;

public interface ResultCallback<T> {
    void onResult(T result, Error error);
}
