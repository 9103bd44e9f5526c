package com.evrerio.adon.android.util;

// Readies the ciphers that CryptoUtil uses. The platform's javax.crypto providers serve them,
// so there is nothing to register.
public final class CryptoSetup {
	/**
	 * Does nothing; callers may run it before using CryptoUtil's ciphers.
	 */
	public static void init() {
	}
}
