/*
 * Defines a key-value store for boolean and string settings with two shared key names, plus
 * Checked, a decorator that wraps any other implementation. Checked rejects a null key with
 * IllegalArgumentException before the wrapped store sees it, then forwards the call unchanged.
 */
package com.ellelin.mobile.platform;

public interface Preferences {
	String AUTH = "AUTH";
	String USER = "USER";

	boolean getBoolean(String key, boolean defaultValue);

	void putBoolean(String key, boolean value);

	String getString(String key, String defaultValue);

	void putString(String key, String value);

	void remove(String key);

	class Checked implements Preferences {
		private final Preferences implementation;

		/**
		 * A null implementation fails here, so every later call can delegate without its own null
		 * check.
		 */
		public Checked(final Preferences implementation) {
			if (implementation == null) {
				throw new IllegalArgumentException();
			}
			this.implementation = implementation;
		}

		public boolean getBoolean(final String key, final boolean defaultValue) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			return implementation.getBoolean(key, defaultValue);
		}

		public void putBoolean(final String key, final boolean value) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			implementation.putBoolean(key, value);
		}

		public String getString(final String key, final String defaultValue) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			return implementation.getString(key, defaultValue);
		}

		/**
		 * Only the key is checked; a null value or default is handed to the wrapped store as is.
		 */
		public void putString(final String key, final String value) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			implementation.putString(key, value);
		}

		@Override
		public void remove(final String key) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			implementation.remove(key);
		}
	}
}
