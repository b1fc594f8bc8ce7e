package org.alnoza.config;

import java.util.Collection;
import java.util.HashSet;

public class TrustedKey {

	public static void addTrustedKey(Collection newTrustedKey) {		
		
	}
	
	public static Collection getTrustedKey(String trustanchor) {
		Collection trustedKeys = new HashSet();
		return trustedKeys;
	}
}
