package org.alnoza.config;

import java.security.Key;
import java.util.Collection;

import javax.crypto.KeyGenerator;

/** Keys for signature validation and encryption */
public class KeyStoreIF {

	/** Gets a trusted key of the trust domain from TrustedKey
	 * @param trustdomain The trust domain
	 * @return Key A trusted key, null if none is kept
	 */
	public static Key getTrustedKey(String trustdomain) {
		Collection trustedKeys = TrustedKey.getTrustedKey(trustdomain);
		if (trustedKeys.isEmpty()) return null;
		return (Key) trustedKeys.iterator().next();
	}

	/** Generates a fresh data encryption key
	 * @param jceAlgo The JCE algorithm name, e.g. "AES"
	 * @return Key The secret key (128 bits for AES)
	 */
	public static Key GenerateDataEncryptionKey(String jceAlgo) throws Exception {
		KeyGenerator keygen = KeyGenerator.getInstance(jceAlgo);
		if (jceAlgo.equals("AES")) keygen.init(128);
		return keygen.generateKey();
	}
}
