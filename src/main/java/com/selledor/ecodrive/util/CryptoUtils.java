/*
 * Uses the crypto section of EcodriveKeysHelper to find the key id for each store, then turns an
 * id into an AES key by hashing the secret stored under "key" plus that id. encryptDouble and
 * decryptDouble are inverses only when both are given the same key id. The single instance is
 * created by the first getInstance call and shared afterwards. Any failure in either direction,
 * such as bad Base64, a short text or a wrong key, comes out as an IllegalStateException that
 * wraps the cause.
 */
package com.selledor.ecodrive.util;

import android.content.Context;
import android.util.Base64;

import com.selledor.ecodrive.utils.EcodriveKeysHelper;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored coordinates, each value on its own: AES/CBC with a random IV, stored as
 * Base64(IV + cipher text). The internal and external location stores use different keys; the key
 * ids and keys come from the crypto section of EcodriveKeysHelper.
 */
public class CryptoUtils {

	private static final String INTERNAL_DB_KEY_ID = "internalDbKeyId";
	private static final String EXTERNAL_DB_KEY_ID = "externalDbKeyId";
	private static final String KEY_PREFIX = "key";

	/**
	 * Created lazily by the synchronized getInstance, so the context passed on the first call is
	 * the one kept; contexts passed later are ignored.
	 */
	private static CryptoUtils instance;

	private final Context context;
	private final SecureRandom random = new SecureRandom();

	private CryptoUtils(Context context) {
		// Keeps the application context when there is one, so the long-lived singleton does not
		// hold on to the caller's activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CryptoUtils getInstance(Context context) {
		if (instance == null)
			instance = new CryptoUtils(context);
		return instance;
	}

	public int getInternalDB() {
		return EcodriveKeysHelper.getInstance(context).getCryptoIntParameter(INTERNAL_DB_KEY_ID);
	}

	public int getExternalDB() {
		return EcodriveKeysHelper.getInstance(context).getCryptoIntParameter(EXTERNAL_DB_KEY_ID);
	}

	public String encryptDouble(double value, int keyId) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV for every call means the same coordinate gives a different text each
			// time, so stored texts cannot be compared to find equal values.
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(keyId), new IvParameterSpec(iv));
			// The double becomes 8 big-endian bytes, and PKCS5 padding fills them to one 16-byte
			// block. With the 16-byte IV the total is 32 bytes, which is 44 Base64 characters.
			byte[] data = cipher.doFinal(ByteBuffer.allocate(8).putDouble(value).array());
			return Base64.encodeToString(ByteBuffer.allocate(16 + data.length).put(iv).put(data).array(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("Coordinate not encrypted", e);
		}
	}

	public double decryptDouble(String cipherText, int keyId) {
		try {
			byte[] all = Base64.decode(cipherText, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 decoded bytes are the IV written by encryptDouble, and the rest is the
			// cipher text.
			cipher.init(Cipher.DECRYPT_MODE, key(keyId), new IvParameterSpec(all, 0, 16));
			// getDouble reads the 8 bytes that encryptDouble wrote.
			return ByteBuffer.wrap(cipher.doFinal(all, 16, all.length - 16)).getDouble();
		} catch (Exception e) {
			throw new IllegalStateException("Coordinate not decrypted", e);
		}
	}

	private SecretKeySpec key(int keyId) throws Exception {
		// The secret's name is the prefix plus the id, so id 3 is looked up as "key3".
		String secret = EcodriveKeysHelper.getInstance(context).getCryptoStringParameter(KEY_PREFIX + keyId);
		// SHA-256 always yields 32 bytes, so the key is AES-256 whatever the secret's length.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8")), "AES");
	}
}
