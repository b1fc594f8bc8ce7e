/*
 * Builds an authorization ticket for one subject, one resource and two actions, and turns it into
 * a DOM document. It signs the document with a new RSA key pair and checks the signature once that
 * pair's public key is trusted. It then parses azticket-simple.xml from the working folder and
 * prints that ticket's decision, actions, subject values and time check.
 */
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.alnoza.config.TrustedKey;
import org.alnoza.gaaapi.ticktok.AuthzTicketType;
import org.w3c.dom.Document;

/** Creates a ticket, signs it, validates it with the trusted key and reads it back */
public class TicketExample {

	/**
	 * The raw HashMap's put calls would otherwise raise unchecked warnings.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {

		HashMap subjmap = new HashMap();
		subjmap.put("subject-id", "subject01@users.lab.example");
		subjmap.put("subjconfdata", "2SeDFGVHYTY83ZXxEdsweOP8Iok");
		subjmap.put("subjctx", "job-id");
		subjmap.put("role", "analyst@JobID");
		Date now = new Date();

		// The window runs from 60000 ms (one minute) before now to 3600000 ms (one hour) after, so
		// the ticket passes a time check made within that hour.
		AuthzTicketType ticket = new AuthzTicketType("session-id", "CNLPolicy01", "Permit",
				"http://resources.lab.example/Device_XPS1",
				new Date(now.getTime() - 60000), new Date(now.getTime() + 3600000),
				subjmap, Arrays.asList("CtrlInstr", "CtrlExper"));
		Document doc = ticket.createSimpleTicket();

		// sign with a fresh key pair, then trust its public key
		KeyPair keypair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		AuthzTicketType.signTicket(doc, null, keypair.getPrivate());
		// Validation with a null key relies on the trusted keys, so the key must be added first;
		// without it the result is false.
		TrustedKey.addTrustedKey(Arrays.asList(keypair.getPublic()));
		System.out.println("\nValid with the trusted key: "
				+ AuthzTicketType.validateTicket(doc, null, false));

		// read the saved ticket back
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		AuthzTicketType parsed = new AuthzTicketType(
				dbf.newDocumentBuilder().parse(new File("azticket-simple.xml")));
		System.out.println("Decision: " + parsed.getPdpdecision());
		System.out.println("Actions: " + parsed.getActset());
		System.out.println("Subject: " + parsed.getSubjset());
		System.out.println("Time valid: " + parsed.isTimeValid(parsed));
	}
}
