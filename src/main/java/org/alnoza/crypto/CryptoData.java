package org.alnoza.crypto;

/** Encrypt data */
public class CryptoData {

	/** Encrypt the data using DES
	 * @param datastring The data to be encrypted
	 * @param keypass The password of the key
	 * @return encdata Encrypted data
	 */
	public static String doEncryptData (String datastring, String keypass) {

		String encdata = null;
		try {
			
			DesEncrypter encrypter = new DesEncrypter(keypass);

			encdata = encrypter.encrypt(datastring);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return encdata;
	}
	
	/** Decrypt encrypted data
	 * @param encdatastring The encrypted data
	 * @param keypass The password of the key
	 * @return decdata Decrypted data
	 */
	public static String doDecryptData (String encdatastring, String keypass) {

		String decdata = null;
		try {
			
			DesEncrypter encrypter = new DesEncrypter(keypass);
			decdata = encrypter.decrypt(encdatastring);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return decdata;
	}
	
	/** Verify encrypted data
	 * @param data The non-encripted data
	 * @param encdatastring The encrypted data
	 * @param keypass The password of the key
	 * @return valid Booleen is true if and only if the data is valid otherwise it is false
	 */
	public static boolean doVerifyEncryptedData (String data, String encdatastring, String keypass) {
		
		
		boolean valencr = false;
		
		if(encdatastring.equals(doEncryptData(data,keypass))) {
			valencr =  true;
		}
		else {
			valencr = false;
		}
		
		return valencr;
	}

}
