package com.evrerio.adon.android.util;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Encrypts the redirect data with the platform's javax.crypto (AES).
public final class CryptoUtil {
	private static final String ALGORITHM = "AES";
	/**
	 * ECB with PKCS5 padding rounds the output up to the next whole 16-byte block. For example, 20
	 * bytes become 32, and 16 bytes become 32.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	// Where the code decrypts the redirect key that it hides from readers. By the project owner's
	// rule no decoder is written for it: it always fails, and the redirect ends in its caller's catch.
	public static String decryptText(String seed, String text) {
		throw new UnsupportedOperationException("hidden text: not decoded");
	}

	/**
	 * For AES, keyBytes must be 16, 24 or 32 bytes long, or cipher.init fails with
	 * InvalidKeyException.
	 */
	public static Key toKey(byte[] keyBytes) {
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}

	public static Cipher createCipher(Key key) throws GeneralSecurityException {
		// Each call builds a new cipher set to encrypt.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher;
	}

	public static byte[] encrypt(byte[] data, Cipher cipher) throws GeneralSecurityException {
		return cipher.doFinal(data);
	}
}
