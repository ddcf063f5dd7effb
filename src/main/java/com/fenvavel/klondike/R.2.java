/*
 * Holds the generated integer ID of the google_application_id string resource.
 */
package com.fenvavel.klondike;

public final class R {
  private R() {
  }

  public static final class string {
    public static int google_application_id = 0x7f0f014a;

    private string() {
    }
  }
}
