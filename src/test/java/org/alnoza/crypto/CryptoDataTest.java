/*
 * Checks that password-encrypted data differs from its plain text and comes back only with the
 * same password, while a wrong password or damaged text yields null; verification accepts only the
 * original data with its password.
 */
package org.alnoza.crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoDataTest {

	@Test
	public void encryptedDataDecryptsWithItsPasswordOnly() {
		String enc = CryptoData.doEncryptData("session-id:subject01", "keypass01");
		assertNotEquals("session-id:subject01", enc);
		assertEquals("session-id:subject01", CryptoData.doDecryptData(enc, "keypass01"));
		assertNull("wrong password", CryptoData.doDecryptData(enc, "keypass02"));
		// Dropping the first four characters damages the encoded text.
		assertNull("damaged data", CryptoData.doDecryptData(enc.substring(4), "keypass01"));
	}

	@Test
	public void verifyAcceptsOnlyTheDataThatWasEncrypted() {
		String enc = CryptoData.doEncryptData("session-id:subject01", "keypass01");
		assertTrue(CryptoData.doVerifyEncryptedData("session-id:subject01", enc, "keypass01"));
		assertFalse(CryptoData.doVerifyEncryptedData("session-id:subject02", enc, "keypass01"));
		assertFalse(CryptoData.doVerifyEncryptedData("session-id:subject01", enc, "keypass02"));
	}
}
