/*
 * Builds the EGL contexts for a GLSurfaceView, always asking for client version 2. When render
 * settings turn debug on, it first tries a context with the debug attribute, and falls back to a
 * plain one if that attempt throws, reports an EGL error or yields no context.
 */
package com.ellelin.mobile.android.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLSurfaceView.EGLContextFactory {
	public static final int EGL_CONTEXT_OPENGL_DEBUG = 0x31B0;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private final boolean debugContextRequested;
	public ContextFactory(RenderSettings renderSettings) {
		debugContextRequested = renderSettings.debug;
	}

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribsDebug = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL_CONTEXT_OPENGL_DEBUG, 1, EGL10.EGL_NONE };
		int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		if (debugContextRequested) {
			EGLContext egl_context = EGL10.EGL_NO_CONTEXT;
			boolean errorTerminate = false;
			try {
				egl_context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribsDebug);
			}
			catch (RuntimeException e) {
				//ok, no debug context support
			}
			// eglGetError is read at once, so it reports the result of the debug attempt. Only
			// EGL_SUCCESS together with a real context lets that context be returned; a thrown
			// exception leaves EGL_NO_CONTEXT, so it also falls through to the plain context
			// below.
			int error = egl.eglGetError();
			if (error == EGL10.EGL_SUCCESS)
				errorTerminate = true;

			if (egl_context != null && egl_context != EGL10.EGL_NO_CONTEXT && errorTerminate) {
				return egl_context;
			}
		}
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
