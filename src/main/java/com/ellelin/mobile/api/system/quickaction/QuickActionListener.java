/*
 * Receives a quick action's type together with its string key-value user info.
 */
package com.ellelin.mobile.api.system.quickaction;

import java.util.Map;

public interface QuickActionListener {
    void onFetchQuickAction(String type, Map<String, String> userInfo);
}
