package org.alnoza.config;

import java.util.Collection;
import java.util.HashSet;

public class TrustedKey {

	// keys added are trusted for every trust anchor
	private static Collection keystore = new HashSet();

	public static void addTrustedKey(Collection newTrustedKey) {		
		keystore.addAll(newTrustedKey);
	}
	
	public static Collection getTrustedKey(String trustanchor) {
		return new HashSet(keystore);
	}
}
