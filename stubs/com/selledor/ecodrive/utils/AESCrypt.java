package com.selledor.ecodrive.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AES Crypt file decoder of the hidden configuration assets. By project rule it
 * decodes nothing: tests and tries set the configuration through their own helper instead.
 */
public class AESCrypt {
	public AESCrypt(String password) {
	}

	public void decrypt(long inLength, InputStream in, OutputStream out) throws IOException {
		throw new IOException("AESCrypt stand-in: the hidden configuration is not decoded in this build");
	}
}
