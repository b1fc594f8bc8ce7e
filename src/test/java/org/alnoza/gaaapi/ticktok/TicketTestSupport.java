/*
 * Supplies what both ticket test classes share: the subject map and time offsets used to build
 * tickets, fresh RSA key pairs, and namespace-aware file parsing. It also holds element lookups by
 * namespace and steps that add a KeyInfo, decrypt EncryptedData or write the local policy copy.
 */
package org.alnoza.gaaapi.ticktok;

import java.io.File;
import java.io.FileWriter;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Shared steps of the ticket tests */
class TicketTestSupport {

	/**
	 * Ticket elements are looked up in this namespace; a name outside it yields an empty list.
	 */
	static final String AAA = "http://www.aaauthreach.org/ns/#AAA";
	static final String POLICY = "http://policies.example/PolicyA.xml";
	static final String DS = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * Two algorithm URIs joined by one space, the form that algorithms returns.
	 */
	static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256 http://www.w3.org/2001/04/xmlenc#sha256";

	static HashMap subjmap() {
		HashMap subjmap = new HashMap();
		subjmap.put("subject-id", "subject01@users.lab.example");
		subjmap.put("subjconfdata", "2SeDFGVHYTY83ZXxEdsweOP8Iok");
		subjmap.put("subjctx", "job-id");
		subjmap.put("role", "analyst@JobID");
		return subjmap;
	}

	static Date inMinutes(int minutes) {
		// The long constant keeps the product from int overflow; inMinutes(60) is now plus 3600000
		// ms, and inMinutes(-1) is now minus 60000 ms.
		return new Date(System.currentTimeMillis() + minutes * 60000L);
	}

	static KeyPair keyPair() throws Exception {
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	static Document parse(String file) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the elements have no namespace URI, and lookups by namespace
		// find nothing.
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new File(file));
	}

	static NodeList elements(Document doc, String name) {
		return doc.getElementsByTagNameNS(AAA, name);
	}

	static String text(Document doc, String name) {
		// Takes the first match; when there is none, item gives null and getTextContent throws
		// NullPointerException.
		return elements(doc, name).item(0).getTextContent();
	}

	static Element signature(Document doc) {
		return (Element) doc.getElementsByTagNameNS(DS, "Signature").item(0);
	}

	/** The signature and digest algorithms of the ticket's signature */
	static String algorithms(Document doc) {
		return ((Element) doc.getElementsByTagNameNS(DS, "SignatureMethod").item(0)).getAttribute("Algorithm") + " "
				+ ((Element) doc.getElementsByTagNameNS(DS, "DigestMethod").item(0)).getAttribute("Algorithm");
	}

	/** Puts the public key into the KeyInfo of the ticket's signature */
	static void addKeyInfo(Document doc, PublicKey pk) {
		KeyInfo ki = new KeyInfo(doc);
		ki.add(pk);
		// The KeyInfo is placed after the signature's existing children.
		signature(doc).appendChild(ki.getElement());
	}

	/** Decrypts the EncryptedData of the document with the key encryption key */
	static void decrypt(Document doc, Key kek) throws Exception {
		Element encdata = (Element) doc.getElementsByTagNameNS(
				"http://www.w3.org/2001/04/xmlenc#", "EncryptedData").item(0);
		XMLCipher cipher = XMLCipher.getInstance();
		// A null key in decrypt mode means the data key must come from the EncryptedKey held in
		// the EncryptedData, unwrapped with the KEK; doFinal then puts the plain content back in
		// its place.
		cipher.init(XMLCipher.DECRYPT_MODE, null);
		cipher.setKEK(kek);
		cipher.doFinal(doc, encdata);
	}

	static void writePolicyCopy(String content) throws Exception {
		// This is the path OfflineResolver maps POLICY to: its host and path under data/offline.
		File copy = new File("data/offline/policies.example/PolicyA.xml");
		copy.getParentFile().mkdirs();
		FileWriter w = new FileWriter(copy);
		w.write(content);
		// Closing flushes the content to disk before a validation reads the copy.
		w.close();
	}
}
