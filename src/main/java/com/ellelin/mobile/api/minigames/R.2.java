/*
 * Integer resource identifiers for two views and one layout, grouped by resource type.
 */
package com.ellelin.mobile.api.minigames;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int root_layout = 2131231908;
    public static int progress_bar = 2131231863;
  }

  public static final class layout {
    private layout() {}

    public static int layout = 2131427621;
  }
}
