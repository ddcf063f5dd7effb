/*
 * Bridges native code to Java ChinaVerificationProtocol implementations through integer handles.
 * initialize stores a factory, link creates an implementation and returns its slot index, and the
 * native side passes that handle to the static entry points, which forward the call to that
 * implementation. Login and payment listeners are Java wrappers around a native pointer pair, and
 * each callback is posted to the rendering thread before the matching native method is called.
 * unlink empties a slot so a later link can reuse it.
 */
package com.ellelin.mobile.api.chinaverification;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidChinaVerificationProtocol extends ObjectMapper {
	/**
	 * Factory for new implementations. initialize must run before the first link, because link
	 * calls it directly.
	 */
	private static Supplier implementationSupplier;
	/**
	 * Slots indexed by handle. A null entry marks a freed handle. Entries are never removed, so
	 * existing handles keep their index.
	 */
	private static List<ChinaVerificationProtocol> implementations = Collections.synchronizedList(new ArrayList<ChinaVerificationProtocol>());
	public interface Supplier {
		ChinaVerificationProtocol get();
	}
    
	public static void initialize(Supplier supplier) {
		implementationSupplier = supplier;
	}

	public static synchronized int link() {
		// Reuses the lowest freed slot first. Example: slots [A, null, B] give handle 1. With no
		// null slot, the new implementation is appended and the handle equals the old size.
		int handle = implementations.indexOf(null);
		if (handle < 0) {
			handle = implementations.size();
			implementations.add(implementationSupplier.get());
		} else {
			implementations.set(handle, implementationSupplier.get());
		}
		return handle;
	}
	
	public static void unlink(int handle) {
		if (handle < 0 || handle >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + handle);
		}
		// Nulls the slot instead of removing it, so the other handles stay valid.
		implementations.set(handle, null);
	}

	/**
	 * Range-checked lookup. It returns null for a handle that was unlinked and not yet reused.
	 */
	public static ChinaVerificationProtocol getImplementation(int handle) {
		if (handle < 0 || handle >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + handle);
		}
		return implementations.get(handle);
	}

	//==================== Native classes ====================
	//
	private static class NativeChinaLoginListener implements ChinaLoginListener {
		/**
		 * Native listener address and its context address, passed back unchanged with every
		 * callback.
		 */
		private final long pointer;
		private final long ctxPointer;
		
		NativeChinaLoginListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		/**
		 * Two wrappers are equal when they hold the same native pointer pair, even if they were
		 * created separately.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeChinaLoginListener) {
				NativeChinaLoginListener other = (NativeChinaLoginListener)obj;
				return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onLoginSuccess(LoginData data) {
			// Serializes the login data on the calling thread, so only the byte array is handed to
			// the rendering thread.
			final byte[] l_data = convert_LoginData_To_ByteArray(data);
			// Native callbacks run on the rendering thread rather than on the thread that
			// delivered the SDK event.
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					ChinaLoginListener_onLoginSuccess(pointer, ctxPointer, l_data);
				}
			}));
		}

		@Override
		public void onLogout(int logoutType) {
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					ChinaLoginListener_onLogout(pointer, ctxPointer, logoutType);
				}
			}));
		}

		@Override
		public void onMessage(int msgCode, String msg) {
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					ChinaLoginListener_onMessage(pointer, ctxPointer, msgCode, msg);
				}
			}));
		}
	}

	//==================== Methods for native part ====================
	//
	public static void init(int handle, long pointer, long ctxPointer) {
		// Wraps the native listener pointer pair. Login events come back through the
		// ChinaLoginListener_ native methods.
		ChinaLoginListener listener = new NativeChinaLoginListener(pointer, ctxPointer);
		// Unlike getImplementation, these entry points do not range-check the handle, so an
		// out-of-range handle makes the list throw IndexOutOfBoundsException.
		implementations.get(handle).init(listener);
	}

	public static void startLogin(int handle) {
		implementations.get(handle).startLogin();
	}

	public static void logout(int handle) {
		implementations.get(handle).logout();
	}

	private static class NativePaymentListener implements PaymentListener {
		private final long pointer;
		private final long ctxPointer;
		
		NativePaymentListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativePaymentListener) {
				NativePaymentListener other = (NativePaymentListener)obj;
				return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onSuccess(String cpOrderId, String sdkOrderId, String payType) {
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					PaymentListener_onSuccess(pointer, ctxPointer, cpOrderId, sdkOrderId, payType);
				}
			}));
		}

		@Override
		public void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg) {
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					PaymentListener_onFail(pointer, ctxPointer, cpOrderId, sdkOrderId, payType, errMsg);
				}
			}));
		}

		@Override
		public void onCancel(String cpOrderId) {
			new com.ellelin.mobile.utils.RenderingThreadRunner().run((new Runnable() {
				@Override public void run() {
					PaymentListener_onCancel(pointer, ctxPointer, cpOrderId);
				}
			}));
		}
	}

	public static void startPay(int handle, long pointer, long ctxPointer) {
		// Each payment gets its own wrapper. Results arrive on the rendering thread through
		// PaymentListener_onSuccess, onFail or onCancel.
		PaymentListener listener = new NativePaymentListener(pointer, ctxPointer);
		implementations.get(handle).startPay(listener);
	}

	public static String getString(int handle, String key, String sdk) {
		return implementations.get(handle).getString(key, sdk);
	}

	public static void onMessage(int handle, int what, String msg) {
		implementations.get(handle).onMessage(what, msg);
	}

	//==================== Methods for proxying Java calls to native code ====================
	//
	private static byte[] convert_LoginData_To_ByteArray(LoginData data) {
		MemoryOutputStream out = new MemoryOutputStream();
		writeLoginData(data, out);
		return out.getByteArray();
	}
	
	private static void writeLoginData(LoginData data, MemoryOutputStream out) {
		// Byte layout handed to ChinaLoginListener_onLoginSuccess: a boolean null flag (true means
		// nothing follows), then account, token and registration channel id as strings, then age
		// as an int.
		if (data == null) {
			out.writeBoolean(true);
			return;
		}
		out.writeBoolean(false);
		writeString(data.getAccount(), out);
		writeString(data.getToken(), out);
		writeString(data.getRegChannelId(), out);
		out.writeInt(data.getAge());
	}

	//==================== Native methods ====================
	//
	native public static void ChinaLoginListener_onLoginSuccess(long listener, long contextPtr, byte[] data);
	native public static void ChinaLoginListener_onLogout(long listener, long contextPtr, int logoutType);
	native public static void ChinaLoginListener_onMessage(long listener, long contextPtr, int msgCode, String msg);
	native public static void PaymentListener_onSuccess(long listener, long contextPtr, String cpOrderId, String sdkOrderId, String payType);
	native public static void PaymentListener_onFail(long listener, long contextPtr, String cpOrderId, String sdkOrderId, String payType, String errMsg);
	native public static void PaymentListener_onCancel(long listener, long contextPtr, String cpOrderId);
}
