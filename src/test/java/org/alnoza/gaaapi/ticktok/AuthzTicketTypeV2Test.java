/*
 * Tests the second ticket class, whose tickets carry a set of decisions and a resource map. It
 * covers building tickets from fields, from parameters and as AAA tickets, parsing saved files
 * under authz-22, and copying instances. It also covers signing with RSA, validating with a given
 * or trusted key with or without schema checking, and encrypting part or all of a ticket.
 */
package org.alnoza.gaaapi.ticktok;

import static org.alnoza.gaaapi.ticktok.TicketTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.alnoza.config.TrustedKey;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuthzTicketTypeV2Test {

	/**
	 * AuthzTicketDecision keeps the default equals, so each decision stays a separate set member
	 * even when two results are equal.
	 */
	static HashSet decisions(String... results) {
		HashSet decisions = new HashSet();
		for (String result : results) {
			AuthzTicketDecision dec = new AuthzTicketDecision();
			dec.setResult(result);
			dec.setPolicyRef("CNPolicy01");
			decisions.add(dec);
		}
		return decisions;
	}

	/**
	 * The keys map to ticket elements; for example, resource-port is written as Port and
	 * resource-token as Token.
	 */
	static HashMap resourcemap() {
		HashMap resourcemap = new HashMap();
		resourcemap.put("resource-type", "instrument");
		resourcemap.put("resource-id", "http://resources.example/instrument01");
		resourcemap.put("resource-port", "8080");
		resourcemap.put("resource-token", "TOKEN:abc");
		resourcemap.put("resource-token-key", "TOKENKEY:def");
		return resourcemap;
	}

	/**
	 * Only the result and delegates vary; a renewal of Boolean.FALSE is written as no, and the
	 * last argument is null.
	 */
	static Document aaaTicket(String result, ArrayList delegates) throws Exception {
		return AuthzTicketTypeV2.createAAATicket(result, "CNPolicy01", "instrument", inMinutes(-1), inMinutes(60),
				"session-id", "subject", "password", subjmap(), Arrays.asList("CtrlInstr"), resourcemap(),
				Arrays.asList("log"), Arrays.asList("sdata"), Boolean.FALSE, delegates, null);
	}

	@Test
	public void simpleTicketFromFieldsCarriesSubjectAndParsesBack() throws Exception {
		// This uses the same window as the other ticket test (one minute ago to one hour ahead),
		// so the parsed ticket is time valid.
		Document doc = new AuthzTicketTypeV2(inMinutes(-1), inMinutes(60), "session-id", "subject", decisions("Permit"),
				subjmap(), Arrays.asList("CtrlInstr"), Arrays.asList("log"), resourcemap()).createSimpleTicket();
		assertEquals("subject01@users.lab.example", text(doc, "SubjectID"));
		assertEquals("2SeDFGVHYTY83ZXxEdsweOP8Iok", text(doc, "SubjectConfirmation"));
		assertEquals("job-id", text(doc, "SubjectContext"));
		assertEquals("analyst@JobID", text(doc, "Role"));

		// getID gives back the fourth constructor value, subject, not the session id.
		AuthzTicketTypeV2 parsed = new AuthzTicketTypeV2(parse("authz-22/azticket-simple-v2(no-attributes).xml"));
		assertEquals("8080", parsed.getresourcemap().get("resource-port"));
		assertEquals("TOKENKEY:def", parsed.getresourcemap().get("resource-token-key"));
		assertEquals("subject", parsed.getID());
		assertTrue(parsed.getActset().contains("CtrlInstr"));
		assertTrue(parsed.getObligationset().contains("log"));
		assertTrue(parsed.isTimeValid(parsed));

		// a copy holds the values, in its own collections
		AuthzTicketTypeV2 copy = new AuthzTicketTypeV2(parsed);
		assertEquals("subject", copy.getID());
		assertEquals(parsed.getresourcemap(), copy.getresourcemap());
		assertEquals(parsed.getActset(), copy.getActset());
		// The parsed ticket's action set is checked below to still hold only CtrlInstr, so this
		// add must stay in the copy.
		copy.getActset().add("CtrlExper");

		// another ticket leaves the values of this one alone
		new AuthzTicketTypeV2(AuthzTicketTypeV2.createSimpleSample());
		assertEquals("8080", parsed.getresourcemap().get("resource-port"));
		assertEquals(new HashSet(Arrays.asList("CtrlInstr")), parsed.getActset());
		// An index past the ticket's single decision gives null rather than throwing.
		assertNull(parsed.getResult(2));
	}

	@Test
	public void ticketFromParametersPutsResourcesInEachOfSeveralDecisions() throws Exception {
		Document doc = AuthzTicketTypeV2.createSimpleTicket(inMinutes(-1), inMinutes(60), "session-id", "subject",
				decisions("Permit", "Deny"), subjmap(), Arrays.asList("CtrlInstr"), Arrays.asList("log"), resourcemap());
		assertEquals("analyst@JobID", text(doc, "Role"));
		assertEquals("subject01@users.lab.example", text(doc, "SubjectID"));
		// Two decisions give two Decision elements, and each one holds its own copy of the
		// resources, Port 8080 included.
		assertEquals(2, elements(doc, "Decision").getLength());
		for (int i = 0; i < 2; i++)
			assertEquals("8080", ((Element) elements(doc, "Decision").item(i)).getElementsByTagNameNS(AAA, "Port").item(0).getTextContent());

		AuthzTicketTypeV2 parsed = new AuthzTicketTypeV2(parse("authz-22/azticket-simple-v2(attributes).xml"));
		assertEquals("8080", parsed.getresourcemap().get("resource-port"));
	}

	@Test
	public void aaaTicketWritesDecisionConditionsAndCommunities() throws Exception {
		Document doc = aaaTicket("Permit", new ArrayList(Arrays.asList("2", new HashSet(Arrays.asList("gridcomm")), new HashSet())));
		assertEquals("Permit", ((Element) elements(doc, "Decision").item(0)).getAttribute("Result"));
		assertEquals("TOKEN:abc", text(doc, "Token"));
		// The first Conditions element in document order belongs to the Decision, so the ticket's
		// own one, with renewal no, is the second.
		assertEquals("no", ((Element) elements(doc, "Conditions").item(1)).getAttribute("renewal"));
		assertEquals("gridcomm", text(doc, "DelegationCommunity"));
		assertEquals("community", ((Element) elements(doc, "Delegation").item(0)).getAttribute("restriction"));
		// The password value passed to createAAATicket becomes the Method attribute of
		// SubjectConfirmation.
		assertEquals("password", ((Element) elements(doc, "SubjectConfirmation").item(0)).getAttribute("Method"));

		// the ticket's own Conditions, Actions and Obligations, not the empty ones of the Decision
		AuthzTicketTypeV2 parsed = new AuthzTicketTypeV2(doc);
		// A passing time check shows the window was read from the ticket's own Conditions.
		assertTrue(parsed.isTimeValid(parsed));
		assertEquals(new HashSet(Arrays.asList("CtrlInstr")), parsed.getActset());
		assertEquals(new HashSet(Arrays.asList("log")), parsed.getObligationset());

		// An empty community set with a nonempty subject set gives restriction subjects and lists
		// user02.
		doc = aaaTicket("Deny", new ArrayList(Arrays.asList("1", new HashSet(), new HashSet(Arrays.asList("user02")))));
		assertEquals("subjects", ((Element) elements(doc, "Delegation").item(0)).getAttribute("restriction"));
		assertEquals("user02", elements(doc, "DelegationSubjects").item(0).getTextContent().trim());
	}

	@Test(expected = AAAAuthzTicketException.class)
	public void aaaTicketWithoutResultIsRefused() throws Exception {
		aaaTicket(null, null);
	}

	@Test
	public void aaaTicketSignsInAnEmptyWorkingFolder() throws Exception {
		File dir = new File("authz-22");
		// listFiles gives null when the folder is missing; only files are deleted, so a subfolder
		// would keep the folder in place and fail the next assertion.
		if (dir.listFiles() != null) for (File f : dir.listFiles()) f.delete();
		// delete fails for a missing folder, so either outcome must leave no folder behind.
		assertTrue(dir.delete() || !dir.exists());
		File signed = new File(dir, "azticket-simple-v2-signed.xml");
		KeyPair keys = keyPair();
		// signTicket must create authz-22 again to write the signed file checked next.
		Document doc = AuthzTicketTypeV2.signTicket(aaaTicket("Permit", null), null, keys.getPrivate());
		assertTrue(signed.isFile());
		assertTrue(AuthzTicketTypeV2.validateTicket(doc, keys.getPublic(), false));
	}

	@Test
	public void sampleParsesBackWithItsActionsAndIts2005Window() throws Exception {
		AuthzTicketTypeV2.createSimpleSample();
		AuthzTicketTypeV2 parsed = new AuthzTicketTypeV2(parse("authz-22/simpleticket-sample-v2.xml"));
		assertTrue(parsed.getActset().containsAll(Arrays.asList("CtrlInstr", "CtrlExper")));
		// The sample writes the port as Port 8080, unlike the plain 8080 in resourcemap.
		assertEquals("Port 8080", parsed.getresourcemap().get("resource-port"));
		// This is the same instant as T2005 in the other ticket test, and the sample's window does
		// not include now.
		assertEquals(new Date(1107558000000L), parsed.getNotBefore());
		assertFalse(parsed.isTimeValid(parsed));
	}

	@Test
	public void signedTicketValidatesWithTheGivenOrTheTrustedKey() throws Exception {
		KeyPair keys = keyPair();
		Document doc = AuthzTicketTypeV2.signTicket(AuthzTicketTypeV2.createSimpleSample(), null, keys.getPrivate());
		assertEquals(RSA_SHA256, algorithms(doc));
		// A null key validates only through the trusted keys, none of which is this fresh pair's
		// public key yet.
		assertFalse("no trusted key yet", AuthzTicketTypeV2.validateTicket(doc, null, false));
		assertTrue(AuthzTicketTypeV2.validateTicket(doc, keys.getPublic(), false));
		assertFalse(AuthzTicketTypeV2.validateTicket(doc, keyPair().getPublic(), false));

		TrustedKey.addTrustedKey(Arrays.asList(keys.getPublic()));
		assertTrue(AuthzTicketTypeV2.validateTicket(doc, null, false));
		addKeyInfo(doc, keys.getPublic());
		// With the trusted key also placed in KeyInfo, validation with a null key still passes.
		assertTrue("KeyInfo key matches the trusted key", AuthzTicketTypeV2.validateTicket(doc, null, false));
		// The given key decides: a key from another pair fails even though KeyInfo holds the
		// signing key.
		assertFalse(AuthzTicketTypeV2.validateTicket(doc, keyPair().getPublic(), false));

		// Changing the signed SubjectID breaks the digest.
		elements(doc, "SubjectID").item(0).setTextContent("intruder@users.example");
		assertFalse(AuthzTicketTypeV2.validateTicket(doc, null, false));
	}

	@Test
	public void schemaValidationRefusesASignatureOutsideTheSchema() throws Exception {
		KeyPair keys = keyPair();
		Document doc = AuthzTicketTypeV2.signTicket(AuthzTicketTypeV2.createSimpleSample(), null, keys.getPrivate());
		assertTrue(AuthzTicketTypeV2.validateTicket(doc, keys.getPublic(), true));

		// The appended element lies outside SignedInfo, so the signature still checks, but a
		// schema check rejects a Signature that holds it.
		signature(doc).appendChild(doc.createElementNS(DS, "ds:Unknown"));
		assertTrue(AuthzTicketTypeV2.validateTicket(doc, keys.getPublic(), false));
		assertFalse(AuthzTicketTypeV2.validateTicket(doc, keys.getPublic(), true));
	}

	@Test
	public void encryptSymmetricHidesTheElementUntilDecrypted() throws Exception {
		Document doc = AuthzTicketTypeV2.createSimpleSample();
		SecretKey kek = KeyGenerator.getInstance("DESede").generateKey();
		// A DESede key encrypts the Resources element; until decryption no Port element is found
		// by name.
		AuthzTicketTypeV2.encryptSymmetric(doc, (Element) elements(doc, "Resources").item(0), kek);
		assertEquals(0, elements(doc, "Port").getLength());
		decrypt(doc, kek);
		assertEquals("Port 8080", text(doc, "Port"));
	}

	@Test
	public void encryptPublicHidesTheTicketUntilDecrypted() throws Exception {
		KeyPair keys = keyPair();
		// Encryption to the public key hides every Decision until the private key decrypts the
		// ticket.
		Document doc = AuthzTicketTypeV2.encryptPublic(AuthzTicketTypeV2.createSimpleSample(), keys.getPublic());
		assertEquals(0, elements(doc, "Decision").getLength());
		decrypt(doc, keys.getPrivate());
		assertEquals("Permit", ((Element) elements(doc, "Decision").item(0)).getAttribute("Result"));
	}
}
