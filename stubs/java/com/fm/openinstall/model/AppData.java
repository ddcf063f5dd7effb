// Stand-in for com.fm.openinstall.model.AppData (OpenInstall attribution SDK), written for this
// build. The stand-in hands out none (installs and wake-ups carry no data).
package com.fm.openinstall.model;

public class AppData {
    private String channel;
    private String data;

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
