/*
 * Immutable set of GL surface options, exposed as public final fields.
 */
package com.ellelin.mobile.android.render;

/**
 * GL surface settings: frame rate cap, depth buffer, 4x multisampling and a debug context.
 */
public class RenderSettings {

    public final int targetFps;
    public final boolean createDepth;
    public final boolean enableMultisampling;
    public final boolean debug;

    public RenderSettings() {
        // Defaults: a 60 fps cap, depth buffer and multisampling on, and the debug context off.
        this(60, true, true, false);
    }

    public RenderSettings(int targetFps, boolean createDepth, boolean enableMultisampling, boolean debug) {
        this.targetFps = targetFps;
        this.createDepth = createDepth;
        this.enableMultisampling = enableMultisampling;
        this.debug = debug;
    }
}
