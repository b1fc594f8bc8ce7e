/*
 * Holds the values of an authorization ticket and turns them into a namespaced AuthzTicket XML DOM
 * or reads them back from one, then signs, verifies and encrypts such documents with the Apache
 * XML Security library. Values come in through the constructors, from plain values, another ticket
 * or a parsed Document, or go straight to the static builders as arguments. Each builder produces
 * its own layout, and some also write the result to a fixed file in the working directory or put
 * it into the ticket cache. A built document can go to signTicket, which adds an enveloped
 * signature, and later to validateTicket, which checks it against a caller key or the trusted key
 * of the shared trust domain. The static trustdomain and configId are shared by every instance,
 * and the static initializer sets them and initializes the security library before any signing or
 * encryption runs.
 */
package org.alnoza.gaaapi.ticktok;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.alnoza.config.ConfigSecurity;
import org.alnoza.config.KeyStoreIF;
import org.alnoza.gaaapi.common.IDgenerator;
import org.alnoza.utils.HelpersDateTime;
import org.alnoza.utils.HelpersXMLsecurity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.samples.utils.resolver.OfflineResolver;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @brief Represents an AuthzTicket, which is a XML document with a string of elements that 
 *  represent the AuthzTicket, as specified by the AuthzTicket schema
 */
public class AuthzTicketType {

	static Log log = LogFactory.getLog (AuthzTicketType.class.getName ());

	/**
	 * Relative to the working directory and read only when validateTicket is asked for schema
	 * validation, where it is bound to the XML signature namespace as an external schema location.
	 */
	final static String signatureSchemaFile = "data/schemas/xmldsig-core-schema.xsd";
	/**
	 * Static and so shared by all tickets: the builders reassign it before looking up the issuer,
	 * and validateTicket reads it to fetch the fallback trusted key when the caller passes none.
	 */
	private static String trustdomain;
	/**
	 * Passed with trustdomain to ConfigSecurity.getTicketAuthority, and the value returned becomes
	 * the Issuer attribute of every built ticket.
	 */
	static String configId;
	
	// the values of this ticket
	private String Issuer;
	private String policyref;
	private Date notBefore;
	private Date notOnOrAfter;
	private String pdpdecision;
	private String sessionid;
	private String ticketid;
	/**
	 * Filled only by the Document constructor, with one entry per child of the Subject element in
	 * document order; the builders read subjmap instead.
	 */
	private ArrayList subjset = new ArrayList();
	/**
	 * The builders read the keys "subject-id", "subjconfdata", "subjctx" and "role" from it;
	 * createSimpleTicket needs all four, because a missing key gives null and the following
	 * toString throws.
	 */
	private HashMap subjmap = new HashMap();
	/**
	 * A set, so duplicate actions collapse, and since HashSet has no defined iteration order the
	 * Action elements written from it may come out in any order.
	 */
	private HashSet actset = new HashSet();
	private String resources;
	private HashSet obligations = new HashSet();
	private HashSet sessiondata = new HashSet();
	/**
	 * Kept as a Boolean so that null can be held as well as true or false.
	 */
	private Boolean renewal;
	/**
	 * Positional list: index 0 holds the maximum delegation depth, index 1 a HashSet of
	 * communities and index 2 a HashSet of delegatee subject ids, the same layout createAAATicket
	 * reads.
	 */
	private ArrayList delegates = new ArrayList();

	
	static {
		// Runs once when the class loads, so the XML Security library is set up before any
		// XMLSignature, Transforms or XMLCipher is created by the methods below.
		Init.init();	// put here to make sure the framework is initialized
		trustdomain = "urn:cnl:trust:pep";
		configId = "cnl02";
	}
	
	/**
	 * Constructor
	 */
	public AuthzTicketType() {
	}

	/**
	 * Copies the scalar fields and adds the other ticket's entries into this ticket's own
	 * collections, so adding to one ticket's sets does not touch the other's; the Date objects and
	 * the collection elements themselves are shared, not duplicated.
	 */
	public AuthzTicketType(AuthzTicketType azticket) {
		this.Issuer = azticket.Issuer;
		this.policyref = azticket.policyref;
		this.notBefore = azticket.notBefore;
		this.notOnOrAfter = azticket.notOnOrAfter;
		this.pdpdecision = azticket.pdpdecision;
		this.sessionid = azticket.sessionid;
		this.ticketid = azticket.ticketid;
		this.subjset.addAll(azticket.subjset);
		this.subjmap.putAll(azticket.subjmap);
		this.actset.addAll(azticket.actset);
		this.resources = azticket.resources;
		this.obligations.addAll(azticket.obligations);
		this.sessiondata.addAll(azticket.sessiondata);
		this.renewal = azticket.renewal;
		this.delegates.addAll(azticket.delegates);

	}

	/**
	 * Issuer is left unset here and is filled by createSimpleTicket from the configuration. A null
	 * date, map or collection is skipped, so the dates stay null and the collections stay empty
	 * rather than becoming null.
	 */
	public AuthzTicketType(String sessionid, String policyref,String pdpdecision, String resources, 
			Date notBefore, Date notOnOrAfter, 
			HashMap subjmap, Collection actset) {

		this.ticketid = ticketid;
		this.sessionid = sessionid;
		this.policyref = policyref;
		this.pdpdecision = pdpdecision;
		this.resources = resources;
		if (notBefore != null) this.notBefore = notBefore;
		if (notOnOrAfter != null) this.notOnOrAfter = notOnOrAfter;
		if (subjmap != null) this.subjmap.putAll(subjmap);
		if (actset != null) this.actset.addAll(actset);

	}

	/**
	 * Reads back a ticket laid out like createSimpleTicket's output: root attributes, then
	 * Decision, Validity, Subject and Actions in the AAA namespace. Conditions, Delegation and
	 * Obligations are not read, and a ticket without a Validity element, such as
	 * createAAATicket's, cannot be read here.
	 */
	public AuthzTicketType(org.w3c.dom.Document doc) throws ParseException {

		// The document's first child must be the ticket element itself; a leading comment or
		// processing instruction makes this cast throw ClassCastException.
		Element root = (Element) doc.getFirstChild();
		
		this.ticketid = root.getAttributeNS(null, "TicketID");
		this.Issuer = root.getAttributeNS(null, "Issuer");
		this.sessionid = root.getAttributeNS(null, "SessionID");
		this.policyref = root.getAttributeNS(null, "PolicyRef");

		// item(0) returns null when the element is absent, so Decision, Validity, Subject and
		// Actions must all be present or the next call on them throws NullPointerException.
		Element decision = (Element) root.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA",
				"Decision").item(0);
		this.resources = decision.getAttribute("ResourceID");
		this.pdpdecision = decision.getTextContent();

		Element validity = (Element) root.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA",
				"Validity").item(0);
		String date1 = validity.getAttribute("NotBefore");
		String date2 = validity.getAttribute("NotOnOrAfter");

		// Both attributes go through HelpersDateTime.dateformat, which can throw the
		// ParseException this constructor declares.
		this.notBefore = HelpersDateTime.dateformat(date1);
		this.notOnOrAfter = HelpersDateTime.dateformat(date2);
		
		Element subject = (Element) root.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA",
				"Subject").item(0);
		// Every child node of Subject, text nodes included, must itself have a first child with a
		// value, or the loop below throws NullPointerException; with SubjectID,
		// SubjectConfirmationData, Role and JobID written back to back, subjset ends up with those
		// four texts in that order.
		NodeList nlist1 = subject.getChildNodes();
		for (int i = 0; i < nlist1.getLength(); i++) {
			this.subjset.add(nlist1.item(i).getFirstChild().getNodeValue().toString());
		}

		Element actions = (Element) root.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA",
				"Actions").item(0);
		// Searches all descendants of Actions, so Action elements at any depth below it are
		// collected, and each must hold a text node.
		NodeList nlist2 = actions.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA",
				"Action");
		for (int i = 0; i < nlist2.getLength(); i++) {
			this.actset.add(nlist2.item(i).getFirstChild().getNodeValue().toString());
		}


	}

	/**
	 * Creates a simple AuthzTicket XML document from the ticket fields,
	 * saves it to file and puts it into the ticket cache
	 * @return Document that represents an AuthzTicket XML document
	 */
	public org.w3c.dom.Document createSimpleTicket() throws Exception {

		// Fixed name relative to the working directory, so each call overwrites the previous
		// simple ticket file.
		String savefile = "azticket-simple.xml";

		// Sets the shared static value, which also changes what validateTicket uses for its
		// fallback key lookup.
		trustdomain = "urn:cnl:trust:pep";

		// Also stored in the instance field, so getIssuer reports the issuer written into the
		// document.
		this.Issuer = ConfigSecurity.getTicketAuthority(configId, trustdomain);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.newDocument();
		Element root = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");

		// root attributes
		ticketid = IDgenerator.generateID();
		// The freshly generated id is kept in ticketid before being written, so getTicketid
		// afterwards returns the id that appears in the document.
		root.setAttribute("TicketID", ticketid);
		root.setAttribute("Issuer", this.Issuer);
		root.setAttribute("SessionID", sessionid);		// sessionid = authn data
		root.setAttribute("PolicyRef", policyref);		// policyref = reference to authoriz policy

		// put mandatory elements first
		root.appendChild(doc.createComment(" Mandatory elements "));
		// The root is filled while still detached and becomes the document element here; the
		// comment node added before this stays its first child.
		doc.appendChild(root);

		// Decision Element		
		root.appendChild(doc.createTextNode("\n"));
		Element decision = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Decision");
		decision.appendChild(doc.createTextNode(pdpdecision));
		decision.setAttribute("ResourceID", resources);
		root.appendChild(decision);

		// Validity Element		
		root.appendChild(doc.createTextNode("\n"));
		Element validity = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Validity");
		validity.setAttribute("NotBefore", HelpersDateTime.datetostring(notBefore));
		validity.setAttribute("NotOnOrAfter", HelpersDateTime.datetostring(notOnOrAfter));
		root.appendChild(validity);

		// Now put additional elements
		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(doc.createComment(" Additional elements "));
		root.appendChild(doc.createTextNode("\n"));
			
		// Subject Element		
		Element subject = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Subject");
		subject.setAttribute("Id", "subject");
		root.appendChild(subject);

		// SubjectID Element
		Element subjectid2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectID");
		// Each of the four subjmap lookups must find a value, since a missing key gives null and
		// toString throws before anything is saved or cached.
		String subjid = subjmap.get("subject-id").toString();
		System.out.println("\nsubjectid = " + subjid);
		subjectid2.appendChild(doc.createTextNode(subjid));

		// SubjectConfirmationData Element		
		Element subjconfdata2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmationData");
		String confdata = subjmap.get("subjconfdata").toString();
		System.out.println("\nsubjconfdata = " + confdata);
		subjconfdata2.appendChild(doc.createTextNode(confdata));

		// SubjectContext Element		
		Element subjctx2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:JobID");
		String sctx = subjmap.get("subjctx").toString();
		System.out.println("\nsubjctx(jobid) = " + sctx);
		subjctx2.appendChild(doc.createTextNode(sctx));

		// SubjectRole Element		
		Element role2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");
		String rol = subjmap.get("role").toString();
		System.out.println("\nrole = " + rol);
		role2.appendChild(doc.createTextNode(rol));

		// All subject elements as children
		subject.appendChild(subjectid2);
		// Document order follows these append calls, not creation order: SubjectID,
		// SubjectConfirmationData, Role, then JobID, which is the order the Document constructor
		// copies into subjset.
		subject.appendChild(subjconfdata2);
		subject.appendChild(role2);
		subject.appendChild(subjctx2);

		// Resource Element		
		root.appendChild(doc.createTextNode("\n"));
		Element resource = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Resource");
		resource.appendChild(doc.createTextNode(resources));
		root.appendChild(resource);

		// Actions Element		
		root.appendChild(doc.createTextNode("\n"));
		Element actions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Actions");
		// The newline text node is appended to root after Actions, while every Action goes inside
		// Actions; an empty actset leaves an empty Actions element.
		root.appendChild(actions);

		// Action Elements
		root.appendChild(doc.createTextNode("\n"));
		Iterator i = actset.iterator();
		while (i.hasNext()) {
			Element action = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA","AAA:Action");
			action.appendChild(doc.createTextNode((String) i.next()));
			actions.appendChild(action);
		}

		// The document is written to disk before it is cached, so a save failure propagates as an
		// exception and the ticket never reaches the cache.
		HelpersXMLsecurity.saveDOMdoc(doc, savefile);
		System.out.println("\nWrote AuthzTicket doc to " + savefile);

		// Only this instance variant caches the ticket; the static createSimpleTicket and
		// createAAATicket just return their documents.
		CachedAuthzTicket.cacheTicket(doc);

		System.out.println("\nWrote AuthzTicket doc to cache");

		return doc;

	}

	/**
	 * Builds the same layout as the instance createSimpleTicket from its arguments alone: it
	 * leaves the instance fields untouched, writes no explanatory comments, does not cache, and
	 * still overwrites the same output file. All four subjmap keys must be present and actset must
	 * be non-null.
	 */
	public static Document createSimpleTicket(String sessionid, String policyref,
			String pdpdecision, String resources, 
			Date notBefore, Date notOnOrAfter, 
			HashMap subjmap, Collection actset) throws Exception {

		String savefile = "azticket-simple.xml";
		
		trustdomain = "urn:cnl:trust:pep";
		
		// A local variable, so the issuer used here is not stored on any ticket object.
		String Issuer = ConfigSecurity.getTicketAuthority(configId, trustdomain);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.newDocument();
		Element root = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");

		// root attributes
		root.setAttribute("TicketID", IDgenerator.generateID());
		root.setAttribute("Issuer", Issuer);

		root.setAttribute("SessionID", sessionid);
		root.setAttribute("PolicyRef", policyref);
		
		doc.appendChild(root);

		// Decision Element		
		root.appendChild(doc.createTextNode("\n"));
		Element decision = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Decision");
		decision.appendChild(doc.createTextNode(pdpdecision));
		decision.setAttribute("ResourceID", resources);
		root.appendChild(decision);

		// Validity Element		
		root.appendChild(doc.createTextNode("\n"));
		Element validity = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Validity");
		validity.setAttribute("NotBefore", HelpersDateTime.datetostring(notBefore));
		validity.setAttribute("NotOnOrAfter", HelpersDateTime.datetostring(notOnOrAfter));
		root.appendChild(validity);

		// Subject Element		
		root.appendChild(doc.createTextNode("\n"));
		Element subject = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Subject");
		subject.setAttribute("Id", "subject");
		root.appendChild(subject);

		// SubjectID Element
		Element subjectid2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectID");
		subjectid2.appendChild(doc.createTextNode(subjmap.get("subject-id").toString()));

		// SubjectConfirmationData Element		
		Element subjconfdata2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmationData");
		subjconfdata2.appendChild(doc.createTextNode(subjmap.get("subjconfdata").toString()));

		// SubjectContext Element		
		Element subjctx2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:JobID");
		subjctx2.appendChild(doc.createTextNode(subjmap.get("subjctx").toString()));

		// SubjectRole Element		
		Element role2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");
		role2.appendChild(doc.createTextNode(subjmap.get("role").toString()));

		// All subject elements as children
		subject.appendChild(subjectid2);
		subject.appendChild(subjconfdata2);
		subject.appendChild(role2);
		subject.appendChild(subjctx2);

		// Resource Element		
		root.appendChild(doc.createTextNode("\n"));
		Element resource = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Resource");
		resource.appendChild(doc.createTextNode(resources));
		root.appendChild(resource);

		// Actions Element		
		root.appendChild(doc.createTextNode("\n"));
		Element actions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Actions");
		root.appendChild(actions);

		// Action Elements
		root.appendChild(doc.createTextNode("\n"));
		Iterator i = actset.iterator();
		while (i.hasNext()) {
			Element action = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA","AAA:Action");
			action.appendChild(doc.createTextNode((String) i.next()));
			actions.appendChild(action);
		}

		HelpersXMLsecurity.saveDOMdoc(doc, savefile);
		System.out.println("\nWrote AuthzTicket doc to " + savefile);

		return doc;

	}

	/**
	 * Builds the extended layout, where every part apart from Decision is optional and is written
	 * only when its inputs are present, in this order: Decision, Conditions, Delegation, Subject,
	 * Actions, Obligations. Unlike the simple builders it puts SessionID and PolicyRef inside
	 * Conditions rather than on the root, and it writes nothing to disk or cache.
	 */
	public static Document createAAATicket(String sessionid, String policyref,
			String pdpdecision, String resources, 
			Date notBefore, Date notOnOrAfter, 
			HashMap subjmap, Collection actset, Collection obligations,
			Collection sessiondata, Boolean renewal, ArrayList delegates) throws Exception {

		trustdomain = "urn:cnl:trust:pep";
		
		String Issuer = ConfigSecurity.getTicketAuthority(configId, trustdomain);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.newDocument();
		Element root = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");

		// root attributes
		root.setAttribute("TicketID", IDgenerator.generateID());
		root.setAttribute("Issuer", Issuer);

		doc.appendChild(root);
		// A null pdpdecision throws AAAAuthzTicketException after the root has been built, and
		// that partial document is discarded.
		root.appendChild(doc.createTextNode("\n"));

		// Decision Element	
		if (pdpdecision != null) {
			Element decision = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
					"AAA:Decision");
			decision.appendChild(doc.createTextNode(pdpdecision));
			decision.setAttribute("ResourceID", resources);
			root.appendChild(decision);
			root.appendChild(doc.createTextNode("\n"));
		} 
		else throw new AAAAuthzTicketException("Cannot create AAA AuthzTicket: must provide PDP decision");

		// Conditions Element	
		if (notBefore != null && notOnOrAfter != null && renewal != null) {
			// Reached only when both dates and renewal are non-null; if any of the three is null
			// the whole Conditions element, session data included, is left out without an error.
			Element conditions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
					"AAA:Conditions");
			conditions.setAttribute("NotBefore", HelpersDateTime.datetostring(notBefore));
			conditions.setAttribute("NotOnOrAfter", HelpersDateTime.datetostring(notOnOrAfter));
			// Unboxes renewal, which the enclosing check has already proven non-null, into the
			// attribute value "yes" or "no".
			if (renewal) conditions.setAttribute("renewal", "yes");
			else conditions.setAttribute("renewal", "no");

			// If there are session related conditions
			if (sessionid != null && policyref != null && sessiondata != null) {
				// ConditionAuthzSession Element	
				Element condsession = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
						"AAA:ConditionAuthzSession");
				// Written only when sessionid, policyref and sessiondata are all non-null; an
				// empty sessiondata still produces ConditionAuthzSession, just with no SessionData
				// children.
				condsession.setAttribute("SessionID", sessionid);
				condsession.setAttribute("PolicyRef", policyref);
				// there is optional session data
				if (sessiondata != null && !sessiondata.isEmpty()) {
					// Each entry is cast to String, so a non-String entry throws
					// ClassCastException; HashSet order makes the SessionData order unspecified.
					Iterator i = sessiondata.iterator();
					while (i.hasNext()) {
						// SessionData Element	
						Element sdataelm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
								"AAA:SessionData");
						sdataelm.appendChild(doc.createTextNode((String) i.next()));
						condsession.appendChild(sdataelm);
					}
				}
				conditions.appendChild(doc.createTextNode("\n"));
				conditions.appendChild(condsession);
				conditions.appendChild(doc.createTextNode("\n"));
			}

			
			root.appendChild(conditions);
			root.appendChild(doc.createTextNode("\n"));
		}

		// Delegation Element
		if (delegates != null && ! delegates.isEmpty()) {
			// A non-empty list must hold a HashSet at index 1, and also at index 2 when index 1 is
			// empty, or the casts throw. With [3, {}, {"u1"}] the result is
			// restriction="subjects", MaxDelegationDepth="3" and one DelegationSubjects element
			// holding SubjectID u1.
			Element delegationelm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
					"AAA:Delegation");
			delegationelm.appendChild(doc.createTextNode("\n"));

			// Restriction linked to the type of the next field (communities or subjectlist)
			// restriction: disallowed by default
			// index 0 gives the delegation depth, index 1 the community set,
			// index 2 the set of delegatee subject ids
			String restrictattr = "disallowed";
			// Communities take precedence: with [2, {"c1"}, {"u1"}] only DelegationCommunity c1 is
			// written and the subject ids are ignored, and when both sets are empty the
			// restriction stays "disallowed" with no children.
			if (!delegates.isEmpty()) {
				// if delegates go to community, restriction is community
				if (!((HashSet) delegates.get(1)).isEmpty()) {
					// community restricted
					restrictattr = "community";
					Iterator c = ((HashSet) delegates.get(1)).iterator();
					while (c.hasNext()) {
						Element communelm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
								"AAA:DelegationCommunity");
						communelm.appendChild(doc.createTextNode((String) c.next()));
						delegationelm.appendChild(communelm);
					}
				}
				// otherwise, if delegatees defined with subjectids, restriction subjects
				else if (!((HashSet) delegates.get(2)).isEmpty()) {
					// The subject ids are grouped in a single DelegationSubjects wrapper, whereas
					// each community gets its own DelegationCommunity element directly under
					// Delegation.
					restrictattr = "subjects";
					Element subjectselm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
							"AAA:DelegationSubjects");
					subjectselm.appendChild(doc.createTextNode("\n"));
					Iterator i = ((HashSet) delegates.get(2)).iterator();
					while (i.hasNext()) {
						// create a SubjectID Element
						Element subjidelm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
								"AAA:SubjectID");
						subjidelm.appendChild(doc.createTextNode((String) i.next()));
						subjectselm.appendChild(subjidelm);
					}
					subjectselm.appendChild(doc.createTextNode("\n"));
					delegationelm.appendChild(subjectselm);
				}
			}
			delegationelm.appendChild(doc.createTextNode("\n"));
			// Taken from index 0 through toString, so any object works, for example Integer 3
			// becomes "3"; the attributes are set after the children, which does not affect where
			// they appear.
			String maxdepthattr = delegates.get(0).toString();
			delegationelm.setAttribute("restriction", restrictattr);
			delegationelm.setAttribute("MaxDelegationDepth", maxdepthattr);
			root.appendChild(delegationelm);
			root.appendChild(doc.createTextNode("\n"));
		}

		// Subject Element	
		// only added when the map holds a subject id
		if (subjmap != null && ! subjmap.isEmpty() && subjmap.containsKey("subject-id")) {
			// The Subject element exists only when the map holds "subject-id"; the other three
			// keys are each optional and are checked one by one below.
			Element subject = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
					"AAA:Subject");
			subject.setAttribute("Id", "subject");
			root.appendChild(subject);
			root.appendChild(doc.createTextNode("\n"));

			// SubjectID Element
			Element subjectid2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
			"AAA:SubjectID");
			subjectid2.appendChild(doc.createTextNode(subjmap.get("subject-id").toString()));
			subject.appendChild(doc.createTextNode("\n"));
			subject.appendChild(subjectid2);

			// optionally put subjectconfirmationdata and/or role and/or context attributes
			if (subjmap.containsKey("subjconfdata")) {
				// SubjectConfirmationData Element		
				Element subjconfdata2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmationData");
				subjconfdata2.appendChild(doc.createTextNode(subjmap.get("subjconfdata").toString()));
				subject.appendChild(doc.createTextNode("\n"));
				subject.appendChild(subjconfdata2); 
			}

			if (subjmap.containsKey("role")) {
				// SubjectRole Element		
				Element role2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");
				role2.appendChild(doc.createTextNode(subjmap.get("role").toString()));
				subject.appendChild(doc.createTextNode("\n"));
				subject.appendChild(role2);
			}

			// In this layout subjctx becomes a SubjectContext element, whereas the simple builders
			// write the same value as JobID.
			if (subjmap.containsKey("subjctx")) {
				// SubjectContext Element		
				Element subjctx2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectContext");
				subjctx2.appendChild(doc.createTextNode(subjmap.get("subjctx").toString()));
				subject.appendChild(doc.createTextNode("\n"));
				subject.appendChild(subjctx2);
			}
		}

		// Actions Element	
		if (actset != null && ! actset.isEmpty()) {
			// Written only for a non-empty actset; as in the simple builders the newline goes
			// after Actions in root and every Action goes inside it.
			Element actions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
			"AAA:Actions");
			root.appendChild(actions);

			// Action Elements
			root.appendChild(doc.createTextNode("\n"));
			Iterator i = actset.iterator();
			while (i.hasNext()) {
				Element action = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA","AAA:Action");
				action.appendChild(doc.createTextNode((String) i.next()));
				actions.appendChild(action);
			}
		}

		// Obligations Element
		if (obligations != null && ! obligations.isEmpty()) {
			// Same shape as Actions: one Obligation per entry, each entry cast to String, in
			// HashSet iteration order.
			Element obligationselm = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
			"AAA:Obligations");
			root.appendChild(obligationselm);
			// Obligation Element
			root.appendChild(doc.createTextNode("\n"));
			Iterator i = obligations.iterator();
			while (i.hasNext()) {
				Element obligation = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA","AAA:Obligation");
				obligation.appendChild(doc.createTextNode((String) i.next()));
				obligationselm.appendChild(obligation);
			}
		}

		// Returned unsigned and unsaved; signing and encryption are left to signTicket and the
		// encrypt methods.
		return doc;

	}


	/**
	 * Creates a simple sample AuthzTicket XML document
	 * with all mandatory elements and some additional elements 
	 * @return Document that represents an AuthzTicket XML document
	 */
	public static Document createSimpleSample() throws Exception {

		// Produces a fixed demonstration ticket from hard-coded values, with its own file name so
		// it does not overwrite the simple ticket file.
		final String savefile = "cnlauthzticket00simple.xml";

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.newDocument();
		Element root = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");

		// root attributes
		root.setAttribute("TicketID", IDgenerator.generateID());
		// The issuer is hard-coded here instead of being looked up through ConfigSecurity.
		root.setAttribute("Issuer", "http://ticket-authority.example/servers/AAA");
		root.setAttribute("SessionID", "session-id");
		root.setAttribute("PolicyRef", "CNLPolicy01");
		
		// put mandatory elements first
		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(doc.createComment(" Mandatory elements "));
		doc.appendChild(root);

		// Decision Element		
		root.appendChild(doc.createTextNode("\n"));
		Element decision = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Decision");
		// The Decision element gets only a ResourceID attribute and no text, so reading this
		// sample with the Document constructor gives an empty pdpdecision.
		decision.setAttribute("ResourceID", "http://resources.lab.example/Device_XPS1");
		root.appendChild(decision);

		// Validity Element		
		root.appendChild(doc.createTextNode("\n"));
		Element validity = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Validity");
		validity.setAttribute("NotBefore", "2005-02-04T23:00:00.000Z");
		validity.setAttribute("NotOnOrAfter", "2005-02-07T23:00:00.000Z");
		root.appendChild(validity);
		
		// Now put additional elements
		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(doc.createComment(" Additional elements "));
		root.appendChild(doc.createTextNode("\n"));
			
		// Subject Element		
		Element subject = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Subject");
		subject.setAttribute("Id", "subject");
		root.appendChild(subject);

		Element subjectid2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:SubjectID");
		subjectid2.appendChild(doc.createTextNode("subject01@users.lab.example"));

		
		// SubjectConfirmationData Element		
		Element subjconfdata2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:SubjectConfirmationData");
		subjconfdata2.appendChild(doc.createTextNode("2SeDFGVHYTY83ZXxEdsweOP8Iok"));

		// JobID Element		
		Element subjctx2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:JobID");
		subjctx2.appendChild(doc.createTextNode("job-id"));
		

		// SubjectRole(s) Element(s)		
		Element role2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Role");
		role2.appendChild(doc.createTextNode("analyst@JobID;expert@JobID"));

		// All subject elements as children
		subject.appendChild(subjectid2);
		subject.appendChild(subjconfdata2);
		subject.appendChild(role2);
		subject.appendChild(subjctx2);

		// Resource Element		
		root.appendChild(doc.createTextNode("\n"));
		Element resource = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Resource");
		resource.appendChild(doc.createTextNode("http://resources.lab.example/Device_XPS1"));
		root.appendChild(resource);

		// Actions Element		
		root.appendChild(doc.createTextNode("\n"));
		Element actions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Actions");
		root.appendChild(actions);
		root.appendChild(doc.createTextNode("\n"));

		// Action Element 1
		Element action1 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Action");
		action1.appendChild(doc.createTextNode("CtrlInstr"));

		// Action Element 2
		Element action2 = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:Action");
		action2.appendChild(doc.createTextNode("CtrlExper"));
		
		// Action Elements
		actions.appendChild(action1);
		actions.appendChild(action2);

		// Saved before any signing, so the file holds the unsigned form even if the returned
		// document is signed later.
		HelpersXMLsecurity.saveDOMdoc(doc, savefile);
		System.out.println("\nWrote doc before signing to " + savefile);
		return doc;

	}

	/**
	 * Signs an XML ticket document with an enveloped XML signature
	 * Uses digest algorithm sha256 and signature algorithm
	 * "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256".
	 * @param doc Document XML document to sign
	 * @param uri2sign List of URIs of the nodes to sign, 
	 * null means 'generate the signature for the complete document'
	 * @param privkey Key private key for signing
	 * @return Document signed XML document
	 */
	public static org.w3c.dom.Document signTicket(Document doc, List uri2sign, 
			Key privkey) throws Exception {

		// The signed output always goes to this fixed working-directory file, and its URL also
		// serves as the base URI for resolving relative reference URIs.
		final File signedFile = new File ("azticket-signed.xml");
	    final String signatureAlgorithm = XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256;	// "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"

		org.w3c.dom.Element root = doc.getDocumentElement();

		// make the BaseURI for all the relative URIs. If resource is not at this
		// path the BaseURI will not work and the program won't be able to
		// calculate the digests of the references correctly.
		String BaseURI = signedFile.toURL().toString();

		// create the XMLSignature
		XMLSignature sig = new XMLSignature(doc,BaseURI, signatureAlgorithm);
		// The Signature element is placed inside the root before references are added, which is
		// why each reference needs the enveloped-signature transform to leave the signature itself
		// out of its digest.
		root.appendChild(sig.getElement());

		// Set the ResourceResolver
		sig.getSignedInfo().addResourceResolver(new OfflineResolver());

		// Now we add the references.
		// We will give a resource uri referencing (comment)node's subtree

		if (uri2sign == null) {
			// The empty URI refers to the whole document; after the enveloped signature is
			// removed, canonicalization keeps comments, so editing a comment afterwards breaks
			// verification.
			String uri0 = "";		// generate signature for whole document
			Transforms transforms = new Transforms(doc);
			transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
			transforms.addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);
			sig.addDocument(uri0, transforms, "http://www.w3.org/2001/04/xmlenc#sha256");
		}
		else if (uri2sign.size() > 0) {
			// add signature for all nodes in the uri list
			Iterator i = uri2sign.iterator();
			while (i.hasNext()) {
				// One reference per list entry, each taken through toString and given the same two
				// transforms and SHA-256 digest; an empty list adds no reference at all.
				String uri = i.next().toString();
				Transforms transforms = new Transforms(doc);
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				transforms.addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);
				sig.addDocument(uri, transforms, "http://www.w3.org/2001/04/xmlenc#sha256");
			}
		}

		// Sign the Document
		sig.sign(privkey);

		// save the signed file
		FileOutputStream f = new FileOutputStream(signedFile);
		// The stream is closed in the finally block even when serialization fails; the file holds
		// the canonical form with comments, while the mutated in-memory doc is what gets returned.
		try {
			XMLUtils.outputDOMc14nWithComments(doc, f);
		} finally {
			f.close();
		}

		System.out.println("\nTicket doc is signed and saved in " + BaseURI);
	
		// The same Document object that came in, now holding the Signature element.
		return doc;

	}

	/**
	 * Validates an XML ticket document 
	 * @param doc Document XML document of the AuthzTicket
	 * @param valikey Key public key for signature validation
	 * @return true if signature is valid
	 */
	public static boolean validateTicket(Document doc, Key valikey, boolean schemaValidate) throws Exception {

		// Stays false unless one of the verification branches below runs and succeeds; any
		// exception in the try block is printed and swallowed, so the method then returns false.
		boolean validSig = false;
		XMLSignature signature = null;
		
		if (schemaValidate) System.out.println("Schema validation is TRUE");
	
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// These feature and property names are implementation-specific; a factory that does not
		// recognize one throws IllegalArgumentException here, outside the try, so that propagates
		// to the caller.
		if (schemaValidate) {
			//Set the factory to be schema-aware
			dbf.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
			//Turn on deferred dom
			dbf.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.TRUE);
			//Turn on validation
			dbf.setValidating(true);
			dbf.setAttribute("http://xml.org/sax/features/validation", Boolean.TRUE);

		}
		// The factory is used only to validate the Signature element against the schema, not to
		// parse doc, which is already a DOM.
		dbf.setNamespaceAware(true);
		dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
		// Maps the XML signature namespace to the local schema file named by signatureSchemaFile.
		if (schemaValidate) {
			//Load the schemas
			dbf.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation", 
				"http://www.w3.org/2000/09/xmldsig# " + signatureSchemaFile);
		}

		try
		{
			// namespace preparation
			Element nscontext = XMLUtils.createDSctx(doc,"ds", "http://www.w3.org/2000/09/xmldsig#");
		 
			// Takes the first ds:Signature anywhere in the document; if there is none the result
			// is null and creating the XMLSignature below throws, which ends as a false result.
			Element sigElement =
				(Element) XPathAPI.selectSingleNode(doc,"//ds:Signature",nscontext);

			// validate the Signature element against the XML signature schema
			if (schemaValidate) HelpersXMLsecurity.validateNode(dbf, sigElement);

			signature = new XMLSignature(sigElement,null);

	        signature.addResourceResolver(new OfflineResolver());

			// A caller-supplied key wins; only when valikey is null is the trusted key for the
			// shared static trustdomain fetched from the key store.
			Key verifykey = (valikey != null) ? valikey : KeyStoreIF.getTrustedKey(trustdomain);

			// Signature carries no KeyInfo
			KeyInfo ki = signature.getKeyInfo();
			// Without KeyInfo the signature is checked straight against verifykey; if that key is
			// also null nothing is checked and the result stays false.
			if (ki == null) {
				System.out.println("\nThere is no KeyInfo. Using trusted PEP/PDP public key");
				if (verifykey != null) validSig= signature.checkSignatureValue(verifykey);
				else System.out.println("Did not get a trusted public key, so can't verify the signature");
			}
			else {
				if (ki.containsX509Data()) {
				System.out.println("Found a X509Data element in the KeyInfo. Verifying...");
				}
				X509Certificate cert = signature.getKeyInfo().getX509Certificate();
				if (cert != null) {
					// An embedded certificate is used only when its public key has the same
					// encoded bytes as verifykey, so a signature carrying any other certificate
					// gives false even if it is cryptographically sound.
					if (matchesKey(cert.getPublicKey(), verifykey)) {
						System.out.println("\nNow is validating...\n");
						validSig= signature.checkSignatureValue(cert);
					} else {
						System.out.println("The certificate in the KeyInfo does not match the trusted public key, so can't verify the signature");
					}
				} 
				else { 
					// try to get a public key because no X509Data available
					PublicKey pk = signature.getKeyInfo().getPublicKey();
					if (pk != null) {
						// Same rule for a bare public key in KeyInfo: it must encode identically
						// to the expected key before it is used for verification.
						if (matchesKey(pk, verifykey)) {
							System.out.println("Found a public key in the KeyInfo. Verifying...");
							validSig= signature.checkSignatureValue(pk);
						} else {
							System.out.println("The public key in the KeyInfo does not match the trusted public key, so can't verify the signature");
						}
					} else {
						System.out.println("Did not find a X509Data either public key, so can't verify the signature");
					}
				}
			}
		}
		catch (Exception ex) { ex.printStackTrace (); }
		
		// Reports only whether the signature verified; the validity window is checked separately
		// by isTimeValid.
		return validSig;

	}

	/**
	 * Compares the standard encoded forms byte for byte; a null on either side gives false, so a
	 * missing trusted key never matches an embedded one.
	 */
	private static boolean matchesKey(Key embedded, Key expected) {
		return embedded != null && expected != null
				&& Arrays.equals(embedded.getEncoded(), expected.getEncoded());
	}

	/**
	 * Checks if a ticket is valid within exp. time window
	 */
	public boolean isTimeValid(AuthzTicketType azticket) {
		// Reads the dates of the ticket passed in, not of this object, and both must be non-null
		// or Date.after throws NullPointerException.
		Date t1 = azticket.getNotBefore();
		Date t2 = azticket.getNotOnOrAfter();
		Date tnow = new Date();
		// Both comparisons are strict: at exactly notBefore the result is false, and at one
		// millisecond past it true; notOnOrAfter itself is already outside the window.
		boolean validTime = tnow.after(t1) && tnow.before(t2);
		return validTime;
	}

	/**
	 * Hybrid encryption: a fresh AES data key encrypts the content of elem2encr, and that key is
	 * wrapped with skek by triple-DES key wrap and placed in the EncryptedData's KeyInfo, so a
	 * holder of skek can unwrap it and then decrypt. The document is changed in place and
	 * returned.
	 */
	public static Document encryptSymmetric(Document document, Element elem2encr, 
			Key skek) throws Exception {

		
		String algodataURI = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";

		// algorithm for encryption of the session key
		String algoskekURI = "http://www.w3.org/2001/04/xmlenc#kw-tripledes";	// Tripple DES Key Wrap

		String jceAlgoData = "AES";
		
		// A new data key on every call, so two encryptions of the same element use different keys.
		Key sdek = KeyStoreIF.GenerateDataEncryptionKey(jceAlgoData);
		
		XMLCipher keyCipher = XMLCipher.getInstance(algoskekURI);
		keyCipher.init(XMLCipher.WRAP_MODE, skek);
		// The wrapped key is created as an EncryptedKey owned by this document so it can be
		// inserted into it below.
		EncryptedKey encryptedKey = keyCipher.encryptKey(document, sdek);

		// Encrypt the XML Document
		if(elem2encr == null) {
			System.out.print("\n###this element will be encrypted:\n");
		}
		else {
			System.out.print("\n###element to encrypt is not null\n");
		}

		// The URI selects AES-128 in CBC mode for the content, matching the "AES" key generated
		// above.
		XMLCipher xmlCipher = XMLCipher.getInstance(algodataURI);
		xmlCipher.init(XMLCipher.ENCRYPT_MODE, sdek);
		
		EncryptedData encryptedData = xmlCipher.getEncryptedData();
		KeyInfo keyInfo = new KeyInfo(document);
		keyInfo.add(encryptedKey);
		// KeyInfo has to be attached to the cipher's EncryptedData before doFinal, because doFinal
		// builds the output from that object; attached afterwards it would not appear in the
		// document.
		encryptedData.setKeyInfo(keyInfo);
		
		// The true flag encrypts the element's content rather than the element, so the elem2encr
		// tag stays in place with EncryptedData as its child.
		xmlCipher.doFinal(document, elem2encr, true);
		
		return document;
		
	}

	/**
	 * Same hybrid scheme as encryptSymmetric, except the AES data key is wrapped with RSA PKCS#1
	 * v1.5 under the public key pubkek, so only the matching private key can unwrap it, and the
	 * target is always the document element.
	 */
	public static Document encryptPublic(Document document, 
			Key pubkek) throws Exception {

		String algodataURI = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";

		String jceAlgoData = "AES";

		
		Key sdek = KeyStoreIF.GenerateDataEncryptionKey(jceAlgoData);
		
		System.out.print("\n###Public key encryption key: \n" + pubkek.toString() + "\n");

		// algorithm for encryption of the session key
		String algopkekURI = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";	// RSAES-PKCS1-v1_5
		
		XMLCipher keyCipher = XMLCipher.getInstance(algopkekURI);
		// Wrapping with RSA needs only the public key; pubkek must be non-null, since it is
		// already dereferenced by the toString call above.
		keyCipher.init(XMLCipher.WRAP_MODE, pubkek);
		EncryptedKey encryptedKey = keyCipher.encryptKey(document, sdek);

		// Encrypt the whole XML Document
		Element rootElement = document.getDocumentElement();
		System.out.print("\n###Symmetric data encryption key: " + sdek.getAlgorithm() + "\n");

		XMLCipher xmlCipher = XMLCipher.getInstance(algodataURI);
		xmlCipher.init(XMLCipher.ENCRYPT_MODE, sdek);
		
		EncryptedData encryptedData = xmlCipher.getEncryptedData();
		KeyInfo keyInfo = new KeyInfo(document);
		keyInfo.add(encryptedKey);
		encryptedData.setKeyInfo(keyInfo);
		
		// Content mode on the root keeps the AuthzTicket root element visible and replaces
		// everything inside it with EncryptedData.
		xmlCipher.doFinal(document, rootElement, true);
		
		return document;
		
	}

	public String getIssuer() {
		return Issuer;
	}

	public void setIssuer(String issuer) {
		this.Issuer = issuer;
	}

	/**
	 * Returns the field itself, not a copy, so changes made by the caller show up in this ticket.
	 */
	public HashSet getActset() {
		return actset;
	}

	/**
	 * Stores the given set itself, so later changes to it by the caller affect this ticket too.
	 */
	public void setActset(HashSet actset) {
		this.actset = actset;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotOnOrAfter() {
		return notOnOrAfter;
	}

	public void setNotOnOrAfter(Date notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	public String getPdpdecision() {
		return pdpdecision;
	}

	public void setPdpdecision(String pdpdecision) {
		this.pdpdecision = pdpdecision;
	}

	public String getPolicyref() {
		return policyref;
	}

	public void setPolicyref(String policyref) {
		this.policyref = policyref;
	}

	public String getResources() {
		return resources;
	}

	public void setResources(String resources) {
		this.resources = resources;
	}

	public ArrayList getSubjset() {
		return subjset;
	}

	public void setSubjset(ArrayList subjset) {
		this.subjset = subjset;
	}

	/**
	 * Replaces the map wholesale; there is no matching getter, and the value only reaches a
	 * document through createSimpleTicket.
	 */
	public void setSubjmap(HashMap subjmap) {
		this.subjmap = subjmap;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getTicketid() {
		return ticketid;
	}

	/**
	 * The live list, using the index 0 depth, index 1 communities, index 2 subject ids layout
	 * described on the field.
	 */
	public ArrayList getDelegates() {
		return delegates;
	}

	public void setDelegates(ArrayList delegates) {
		this.delegates = delegates;
	}

	public HashSet getObligations() {
		return obligations;
	}

	public void setObligations(HashSet obligations) {
		this.obligations = obligations;
	}

	/**
	 * May return null, since neither the value constructor nor the Document constructor sets it.
	 */
	public Boolean getRenewal() {
		return renewal;
	}

	public void setRenewal(Boolean renewal) {
		this.renewal = renewal;
	}

	public HashSet getSessiondata() {
		return sessiondata;
	}

	public void setSessiondata(HashSet sessiondata) {
		this.sessiondata = sessiondata;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * Overwritten by the instance createSimpleTicket, which assigns a freshly generated id each
	 * time it runs.
	 */
	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}

}
