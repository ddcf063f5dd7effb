/*
 * Sets the display-cutout layout mode on window attributes, as BaseActivity.initInsets does.
 */
package com.ellelin.mobile.android;

import android.view.WindowManager;

public final class WindowLayoutHelper {
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int variant) {
    attributes.layoutInDisplayCutoutMode = variant;
  }
}
