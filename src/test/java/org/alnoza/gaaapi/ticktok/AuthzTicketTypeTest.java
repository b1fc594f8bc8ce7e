/*
 * Tests the ticket class end to end: building simple and AAA tickets from values, parsing saved
 * files back into instances and copying them, and reading UTC validity dates. It also covers
 * signing with RSA, validating against a given or a trusted key, signing an external policy
 * reference, and encrypting part or all of a ticket.
 */
package org.alnoza.gaaapi.ticktok;

import static org.alnoza.gaaapi.ticktok.TicketTestSupport.*;
import static org.junit.Assert.*;

import java.security.KeyPair;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import javax.crypto.KeyGenerator;

import org.alnoza.config.TrustedKey;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuthzTicketTypeTest {

	static final String RESOURCE = "http://resources.lab.example/Device_XPS1";
	static final Date T2005 = new Date(1107558000000L);	// 2005-02-04T23:00:00.000Z

	@Test
	public void simpleTicketAndItsSignedFileParseBack() throws Exception {
		// A window from one minute ago to an hour ahead makes the time check on the parsed ticket
		// true.
		Document doc = new AuthzTicketType("session-id", "CNLPolicy01", "Permit", RESOURCE,
				inMinutes(-1), inMinutes(60), subjmap(), Arrays.asList("CtrlInstr")).createSimpleTicket();
		// This is the same URI that ConfigSecurityTest expects for cnl02 and urn:cnl:trust:pep.
		assertEquals("http://ticket-authority.example/servers/AAA", doc.getDocumentElement().getAttribute("Issuer"));

		// The values checked below are the ones just given, so the file read here is expected to
		// hold the ticket built above.
		AuthzTicketType parsed = new AuthzTicketType(parse("azticket-simple.xml"));
		assertEquals("Permit", parsed.getPdpdecision());
		assertEquals(RESOURCE, parsed.getResources());
		assertTrue(parsed.getActset().contains("CtrlInstr"));
		// All four subject values (id, confirmation, context and role) must be in the subject set.
		assertTrue(parsed.getSubjset().containsAll(subjmap().values()));
		assertTrue(parsed.isTimeValid(parsed));

		// a copy holds the values, in its own collections
		AuthzTicketType copy = new AuthzTicketType(parsed);
		assertEquals("Permit", copy.getPdpdecision());
		assertEquals(RESOURCE, copy.getResources());
		assertEquals(parsed.getActset(), copy.getActset());
		// The parsed ticket's action set is checked later to still hold only CtrlInstr, so this
		// add must stay in the copy.
		copy.getActset().add("CtrlExper");

		// another ticket leaves the values of this one alone
		new AuthzTicketType(AuthzTicketType.createSimpleTicket("session-id", "CNLPolicy01", "Deny", RESOURCE,
				inMinutes(-1), inMinutes(60), subjmap(), Arrays.asList("CtrlExper")));
		// Building a Deny ticket with CtrlExper must not change this one; values kept in fields
		// shared by all instances would fail here.
		assertEquals("Permit", parsed.getPdpdecision());
		assertEquals(new HashSet(Arrays.asList("CtrlInstr")), parsed.getActset());

		AuthzTicketType.signTicket(doc, null, keyPair().getPrivate());
		new AuthzTicketType(parse("azticket-signed.xml"));
		// The signed file only has to parse; the built document and the earlier parsed file must
		// carry the same TicketID.
		assertEquals(doc.getDocumentElement().getAttribute("TicketID"), parsed.getTicketid());
	}

	@Test
	public void ticketFromParametersCarriesTheValuesInUTC() throws Exception {
		Document doc = AuthzTicketType.createSimpleTicket("session-id", "CNLPolicy01", "Deny", RESOURCE,
				T2005, inMinutes(60), subjmap(), Arrays.asList("CtrlExper"));
		// T2005 comes back in the exact UTC form, milliseconds and Z included.
		assertEquals("2005-02-04T23:00:00.000Z", ((Element) elements(doc, "Validity").item(0)).getAttribute("NotBefore"));
		assertEquals("Deny", text(doc, "Decision"));
		assertEquals("analyst@JobID", text(doc, "Role"));
		assertEquals("job-id", text(doc, "JobID"));
		assertEquals("CtrlExper", text(doc, "Action"));
	}

	@Test
	public void aaaTicketWritesDelegationToCommunityOrSubjects() throws Exception {
		// Delegates hold the maximum depth, then the community set, then the subject set; a
		// nonempty community set gives restriction community and a renewal of Boolean.TRUE is
		// written as yes.
		ArrayList delegates = new ArrayList(Arrays.asList("2", new HashSet(Arrays.asList("gridcomm")), new HashSet()));
		Document doc = AuthzTicketType.createAAATicket("session-id", "CNLPolicy01", "Permit", RESOURCE,
				inMinutes(-1), inMinutes(60), subjmap(), Arrays.asList("CtrlInstr"), Arrays.asList("log"),
				Arrays.asList("sdata"), Boolean.TRUE, delegates);
		Element delegation = (Element) elements(doc, "Delegation").item(0);
		assertEquals("community", delegation.getAttribute("restriction"));
		assertEquals("2", delegation.getAttribute("MaxDelegationDepth"));
		assertEquals("gridcomm", text(doc, "DelegationCommunity"));
		assertEquals("yes", ((Element) elements(doc, "Conditions").item(0)).getAttribute("renewal"));
		assertEquals("sdata", text(doc, "SessionData"));
		assertEquals("job-id", text(doc, "SubjectContext"));

		delegates = new ArrayList(Arrays.asList("1", new HashSet(), new HashSet(Arrays.asList("user02"))));
		// With nulls for the session, policy, dates, actions, obligations, session data and
		// renewal, no Conditions element is written and only the subject set restricts delegation.
		doc = AuthzTicketType.createAAATicket(null, null, "Permit", RESOURCE, null, null, subjmap(),
				null, null, null, null, delegates);
		assertEquals("subjects", ((Element) elements(doc, "Delegation").item(0)).getAttribute("restriction"));
		assertEquals(0, elements(doc, "DelegationCommunity").getLength());
		assertEquals("user02", elements(doc, "DelegationSubjects").item(0).getTextContent().trim());
		assertEquals(0, elements(doc, "Conditions").getLength());
	}

	@Test(expected = AAAAuthzTicketException.class)
	public void aaaTicketWithoutDecisionIsRefused() throws Exception {
		// A null decision, with the optional values null as well, must throw
		// AAAAuthzTicketException.
		AuthzTicketType.createAAATicket(null, null, null, RESOURCE, null, null, subjmap(),
				null, null, null, null, null);
	}

	@Test
	public void sampleParsesBackWithItsActionsAndIts2005Window() throws Exception {
		AuthzTicketType.createSimpleSample();
		Document doc = parse("cnlauthzticket00simple.xml");
		AuthzTicketType parsed = new AuthzTicketType(doc);
		assertTrue(parsed.getActset().containsAll(Arrays.asList("CtrlInstr", "CtrlExper")));
		// The sample's NotBefore is exactly T2005, and its window does not include the current
		// time.
		assertEquals(T2005, parsed.getNotBefore());
		assertFalse(parsed.isTimeValid(parsed));

		((Element) elements(doc, "Validity").item(0)).setAttribute("NotBefore", "2005-02-04");
		// A date-only NotBefore must make parsing throw ParseException; the fail inside the try
		// throws AssertionError, which the catch does not take.
		try {
			new AuthzTicketType(doc);
			fail("a date of another form must not parse");
		} catch (ParseException e) { }
	}

	@Test
	public void signedTicketValidatesWithTheGivenOrTheTrustedKey() throws Exception {
		KeyPair keys = keyPair();
		Document doc = AuthzTicketType.signTicket(AuthzTicketType.createSimpleSample(), null, keys.getPrivate());
		assertEquals(RSA_SHA256, algorithms(doc));
		// With a null key only trusted keys can validate, and none of them is this fresh pair's
		// public key yet.
		assertFalse("no trusted key yet", AuthzTicketType.validateTicket(doc, null, false));
		assertTrue(AuthzTicketType.validateTicket(doc, keys.getPublic(), false));
		assertFalse(AuthzTicketType.validateTicket(doc, keyPair().getPublic(), false));

		TrustedKey.addTrustedKey(Arrays.asList(keys.getPublic()));
		assertTrue(AuthzTicketType.validateTicket(doc, null, false));

		// Changing signed content after signing must break validation.
		elements(doc, "SubjectID").item(0).setTextContent("intruder@users.lab.example");
		assertFalse(AuthzTicketType.validateTicket(doc, null, false));
	}

	@Test
	public void publicKeyInKeyInfoMustMatchTheValidationKey() throws Exception {
		KeyPair keys = keyPair();
		Document doc = AuthzTicketType.signTicket(AuthzTicketType.createSimpleSample(), null, keys.getPrivate());
		addKeyInfo(doc, keys.getPublic());
		assertTrue(AuthzTicketType.validateTicket(doc, keys.getPublic(), false));
		// A KeyInfo holding the right key does not let a different given key pass.
		assertFalse(AuthzTicketType.validateTicket(doc, keyPair().getPublic(), false));
	}

	@Test
	public void offlinePolicyReferenceIsSignedWithTheTicket() throws Exception {
		KeyPair keys = keyPair();
		// OfflineResolver builds data/offline/policies.example/PolicyA.xml from the policy URI's
		// host and path, so the signature digests this content.
		writePolicyCopy("<Policy>A</Policy>");
		Document doc = AuthzTicketType.signTicket(AuthzTicketType.createSimpleSample(),
				Arrays.asList(POLICY, "#subject"), keys.getPrivate());
		assertTrue(AuthzTicketType.validateTicket(doc, keys.getPublic(), false));

		writePolicyCopy("<Policy>B</Policy>");
		// Changing the copy after signing changes the referenced digest, so validation fails.
		assertFalse(AuthzTicketType.validateTicket(doc, keys.getPublic(), false));
	}

	@Test
	public void encryptSymmetricHidesTheElementUntilDecrypted() throws Exception {
		Document doc = AuthzTicketType.createSimpleSample();
		javax.crypto.SecretKey kek = KeyGenerator.getInstance("DESede").generateKey();
		// A DESede key serves as the key encryption key; after encryption no SubjectID element is
		// found by name.
		AuthzTicketType.encryptSymmetric(doc, (Element) elements(doc, "Subject").item(0), kek);
		assertEquals(0, elements(doc, "SubjectID").getLength());
		decrypt(doc, kek);
		assertEquals("subject01@users.lab.example", text(doc, "SubjectID"));
	}

	@Test
	public void encryptPublicHidesTheTicketUntilDecrypted() throws Exception {
		KeyPair keys = keyPair();
		// The whole ticket is encrypted to the public key, and only the private key restores it.
		Document doc = AuthzTicketType.encryptPublic(AuthzTicketType.createSimpleSample(), keys.getPublic());
		assertEquals(0, elements(doc, "Subject").getLength());
		decrypt(doc, keys.getPrivate());
		assertEquals("subject01@users.lab.example", text(doc, "SubjectID"));
	}
}
