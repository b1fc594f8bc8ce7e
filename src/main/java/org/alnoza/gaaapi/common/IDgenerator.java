package org.alnoza.gaaapi.common;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Hex;

public class IDgenerator {
	
	protected static StringBuffer 	id 			= new StringBuffer();
	
	// synchronized: all calls share the one id buffer
	public static synchronized String generateID(){

		byte buf[] = new byte[32];
		SecureRandom random = new SecureRandom();
		do{
			random.nextBytes(buf);
		} while((buf[0] & 0x0F) < 10); //to ensure that it will not start with a number

		 // start each ID from an empty buffer
		 id.setLength(0);
		 for (int i = 0 ; i < buf.length ; i++) {
			 	id.append( Character.forDigit(buf[i] & 0x0F, 16) );
		 }
		 return id.toString();
	}
	
	public static String generateID(int size){

		byte buf[] = new byte[size];
		SecureRandom random = new SecureRandom();
		random.nextBytes(buf);
		 
		return new String(Hex.encode(buf));
	}
	
}
