package com.beldano.sdk.util.permissions;

import java.util.List;

/**
 * Answer of XXPermissions.request: exactly one of the two methods is called.
 */
public interface OnPermission {

    // All requested permissions are granted.
    void hasPermission(List<String> granted, boolean all);

    // Some are denied; never is true when the user asked not to be asked again.
    void noPermission(List<String> denied, boolean never);
}
