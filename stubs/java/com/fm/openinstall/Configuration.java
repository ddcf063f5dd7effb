// Stand-in for com.fm.openinstall.Configuration (OpenInstall attribution SDK), written for this
// build.
package com.fm.openinstall;

public class Configuration {

    public static class Builder {

        public Configuration build() {
            return new Configuration();
        }
    }
}
