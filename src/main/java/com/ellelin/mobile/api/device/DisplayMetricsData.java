/*
 * Mutable holder for display size, dpi, density and four safe-area insets, which the bridge
 * serializes field by field. updateFrom merges a newer snapshot into an existing one and reports
 * whether any stored value changed.
 */
package com.ellelin.mobile.api.device;

public class DisplayMetricsData {
    private int width;
    private int height;
    private int dpi;
    private float density;
    private int safeAreaBottom;
    private int safeAreaTop;
    private  int safeAreaLeft;
    private int safeAreaRight;

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(final int dpi) {
        this.dpi = dpi;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getSafeAreaBottom() {
        return safeAreaBottom;
    }

    public void setSafeAreaBottom(int safeAreaBottom) {
        this.safeAreaBottom = safeAreaBottom;
    }

    public int getSafeAreaTop() {
        return safeAreaTop;
    }

    public void setSafeAreaTop(int safeAreaTop) {
        this.safeAreaTop = safeAreaTop;
    }

    public int getSafeAreaLeft() {
        return safeAreaLeft;
    }

    public void setSafeAreaLeft(int safeAreaLeft) {
        this.safeAreaLeft = safeAreaLeft;
    }

    public int getSafeAreaRight() {
        return safeAreaRight;
    }

    public void setSafeAreaRight(int safeAreaRight) {
        this.safeAreaRight = safeAreaRight;
    }

    // Copies the values that differ (a zero width or height is ignored); returns whether anything changed.
    public boolean updateFrom(DisplayMetricsData data){
        // Merging an object into itself is rejected outright. A null argument throws
        // NullPointerException when its fields are read.
        if (this == data){
            throw new IllegalArgumentException();
        }
        boolean result = false;

        // A zero width or height counts as unknown, so the old size is kept. For example, with
        // width 1080 and data width 0, width stays 1080; with data width 720, it becomes 720 and
        // result becomes true.
        if(data.width != 0 && width != data.width ) {
            width = data.width;
            result = true;
        }
        if(data.height != 0 && height != data.height) {
            height = data.height;
            result = true;
        }
        // The remaining fields have no zero guard, so a zero dpi, density or inset replaces the
        // stored value.
        if(dpi != data.dpi){
            dpi = data.dpi;
            result = true;
        }
        if(density != data.density)
        {
            density = data.density;
            result = true;
        }
        if(safeAreaBottom != data.safeAreaBottom){
            safeAreaBottom = data.safeAreaBottom;
            result = true;
        }
        if(safeAreaTop != data.safeAreaTop){
            safeAreaTop = data.safeAreaTop;
            result = true;
        }
        if(safeAreaLeft != data.safeAreaLeft){
            safeAreaLeft = data.safeAreaLeft;
            result = true;
        }
        if(safeAreaRight != data.safeAreaRight){
            safeAreaRight = data.safeAreaRight;
            result = true;
        }
        // True if at least one field was overwritten. If data matches on every field except a zero
        // width or height, nothing changes and the result is false.
        return result;
    }


}
