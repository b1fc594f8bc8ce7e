/*
 * Derives one DES key from a password and builds an encrypting and a decrypting cipher from it. A
 * string encrypted to Base64 text by one instance decrypts back with any instance made from the
 * same password.
 */
package org.alnoza.crypto;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/** Password based DES encryption of strings, Base64 encoded */
public class DesEncrypter {

	// fixed salt and iteration count: the same data and password give the same output
	final static byte[] salt = { (byte) 0x5A, (byte) 0x13, (byte) 0xC4, (byte) 0x7E,
			(byte) 0x21, (byte) 0x9B, (byte) 0x66, (byte) 0xD0 };
	final static int iterations = 20;
	final static String algorithm = "PBEWithMD5AndDES";

	private Cipher ecipher;
	private Cipher dcipher;

	public DesEncrypter(String keypass) throws Exception {
		SecretKey key = SecretKeyFactory.getInstance(algorithm).generateSecret(
				new PBEKeySpec(keypass.toCharArray()));
		// The same salt and count must go to both ciphers, or decryption would not undo
		// encryption.
		PBEParameterSpec params = new PBEParameterSpec(salt, iterations);
		ecipher = Cipher.getInstance(algorithm);
		ecipher.init(Cipher.ENCRYPT_MODE, key, params);
		dcipher = Cipher.getInstance(algorithm);
		dcipher.init(Cipher.DECRYPT_MODE, key, params);
	}

	public String encrypt(String str) throws Exception {
		// doFinal resets the cipher to its initialized state, so one instance serves repeated
		// calls.
		byte[] enc = ecipher.doFinal(str.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(enc);
	}

	public String decrypt(String str) throws Exception {
		byte[] dec = dcipher.doFinal(Base64.getDecoder().decode(str));
		return new String(dec, "UTF-8");
	}
}
