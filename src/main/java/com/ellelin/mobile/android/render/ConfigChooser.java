/*
 * Chooses an EGL config for GLSurfaceView: an OpenGL ES 2 RGB buffer with 8-bit red, green, blue
 * and alpha, an 8-bit stencil and, per RenderSettings, a depth buffer and 4x multisampling.
 * Requests fall back step by step: with depth it tries a 24-bit depth buffer, then 16-bit, and at
 * each step tryChooseConfig first asks with multisampling and then without; without depth only a
 * zero-depth request is tried. If no attempt matches, a RuntimeException is thrown.
 */
package com.ellelin.mobile.android.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private final boolean createDepth;
    private final boolean enableMultisampling;

    public ConfigChooser(RenderSettings settings) {
        createDepth = settings.createDepth;
        enableMultisampling = settings.enableMultisampling;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // val receives the match count and configs the first match; both arrays are reused, so
        // each attempt overwrites them.
        int[] val = new int[1];
        EGLConfig [] configs = new EGLConfig[1];
        if (createDepth) {
            // With depth and multisampling the attempts run in this order: depth 24 with 4
            // samples, 24 with 0, 16 with 4, 16 with 0.
            int[] attrs = createAttribs(8, 8, 8, 24, 8);
            if (tryChooseConfig(egl, display, attrs, configs, val)) {
                return configs[0];
            } else {
                attrs = createAttribs(8, 8, 8, 16, 8);
                if (tryChooseConfig(egl, display, attrs, configs, val)) {
                    return configs[0];
                } else {
                    throw new RuntimeException("Failed to select suitable EGLConfig");
                }
            }
        } else {
            int[] attrs = createAttribs(8, 8, 8, 0, 8);
            if (tryChooseConfig(egl, display, attrs, configs, val)) {
                return configs[0];
            } else {
                throw new RuntimeException("Failed to select suitable EGLConfig");
            }
        }
    }

    private boolean tryChooseConfig(EGL10 egl, EGLDisplay display,
                                    int[] attrs, EGLConfig[] configs, int[] val) {
        // Asks for at most one config; val[0] becomes the number returned, 0 when nothing matches.
        egl.eglChooseConfig(display, attrs, configs, 1, val);
        // The retry happens only when multisampling was requested; otherwise EGL_SAMPLES is
        // already 0 and the same query would just repeat.
        if (val[0] == 0 && enableMultisampling) {
            egl.eglChooseConfig(display, withoutMultisampling(attrs), configs, 1, val);
        }
        return val[0] != 0;
    }

    private static int[] withoutMultisampling(int[] attrs) {
        // Works on a clone so the caller's array is untouched; stepping by 2 visits only keys, and
        // the i + 1 bound keeps the trailing EGL_NONE from being read as a key.
        int[] newAttrs = attrs.clone();
        for (int i = 0; i + 1 < newAttrs.length; i += 2) {
            if (newAttrs[i] == EGL10.EGL_SAMPLES) {
                newAttrs[i + 1] = 0;
            }
        }
        return newAttrs;
    }

    private int[] createAttribs(int red, int green, int blue, int depth, int stencil) {
        // A key/value list ended by EGL_NONE, as eglChooseConfig expects; alpha is fixed at 8
        // whatever the arguments.
        return new int[] {
                EGL10.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_SAMPLES, enableMultisampling ? 4 : 0,
                EGL10.EGL_NONE
        };
    }
}
