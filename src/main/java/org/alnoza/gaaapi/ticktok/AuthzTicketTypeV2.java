/*
 * Models an authorization ticket as a namespaced XML DOM and converts between that DOM and the
 * ticket's fields. The parsing constructor reads decisions, validity dates, subject id, actions,
 * resource properties and obligations from a document. The builder methods go the other way, from
 * instance fields or from passed-in values, and two of them also write the result to a fixed file
 * under the static dir. Static helpers sign a document with an enveloped RSA-SHA256 signature,
 * check that signature against a key given by the caller or fetched for the static trust domain,
 * and encrypt element content with a freshly generated AES key that is wrapped by a symmetric or
 * RSA key. Parser and builders share fixed map keys: five resource keys and four subject keys.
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

public class AuthzTicketTypeV2 {

	static Log log = LogFactory.getLog(AuthzTicketTypeV2.class.getName());
	/**
	 * Relative path to the XML-DSig schema, resolved against the working directory. validateTicket
	 * pairs it with the signature namespace as an external schema location only when schema
	 * validation is requested.
	 */
	static final String signatureSchemaFile = "data/schemas/xmldsig-core-schema.xsd";

	// MANDATORY ELEMENTS
	private static String trustdomain;
	/**
	 * Passed together with trustdomain to ConfigSecurity.getTicketAuthority by every builder that
	 * sets the Issuer attribute from configuration.
	 */
	static String configId;
	// DIRECTORY FOR TESTS
	static String dir;
	// the values of this ticket
	private String Issuer;
	/**
	 * Filled only by the parsing constructor from the TicketID attribute; the builders generate a
	 * new id each time and do not store it here.
	 */
	private String ticketid;
	
	/**
	 * notBefore and notOnOrAfter bound the validity window that isTimeValid checks, with both ends
	 * exclusive.
	 */
	private Date notBefore;
	private Date notOnOrAfter;
	/**
	 * A Boolean object, so it can be null; the builders that write a renewal attribute take it as
	 * a parameter rather than reading this field.
	 */
	private Boolean renewal;
	private String sessionid;
	private String id;
	private String method;
	/**
	 * Kept as text; createAAATicket writes the depth attribute from the first entry of its
	 * delegates list, not from this field.
	 */
	private String maxdelegationdepth;
	private String restriction;
	
	// MANDATORY ELEMENTS: can be more than one into an authz decision !
private HashSet<AuthzTicketDecision> decisions = new HashSet<AuthzTicketDecision>();
	// OPTIONAL ELEMENTS
	private ArrayList subjset = new ArrayList();
	/**
	 * Subject values keyed by "subject-id", "subjconfdata", "subjctx" and "role"; the builders
	 * look these keys up, while the parser does not fill this map.
	 */
	private HashMap subjmap = new HashMap();
	/**
	 * Builders cast every element to String when writing Action text, so a non-String element
	 * makes them throw ClassCastException.
	 */
	private HashSet actset = new HashSet(); 
	/**
	 * Obligation texts; like the actions, builders cast each entry to String, and the parser adds
	 * each Obligation's first text child.
	 */
	private HashSet obligations = new HashSet();
	private HashSet sessiondata = new HashSet();
	/**
	 * Positional list used by createAAATicket: index 0 is the maximum depth, index 1 a HashSet of
	 * community names and index 2 a HashSet of subject ids.
	 */
	private ArrayList delegates = new ArrayList();
	/**
	 * Holds one resource under the keys "resource-type", "resource-id", "resource-port",
	 * "resource-token" and "resource-token-key"; a later resource overwrites an earlier one, so
	 * the map keeps only the last one written.
	 */
	private HashMap resourcemap = new HashMap();
	
	
	static {

		// Initialises the XML security library before any XMLSignature, Transforms, XMLCipher or
		// KeyInfo is created; because it runs in the static initializer, loading the class is
		// enough.
		Init.init();
		
		// These defaults are static and shared by every instance; dir ends with a slash because
		// file names are appended to it directly.
		trustdomain = "urn:cnl:trust:pep";
		configId = "cnl02";
		dir = "authz-22/";
		

	}

/**
 * Leaves every scalar null and every collection empty, so the instance createSimpleTicket throws
 * NullPointerException until the subject map keys are set.
 */
public AuthzTicketTypeV2() {
		
	}
	/**
	 * The scalars are copied by reference, so both tickets hold the same Date objects. Each
	 * collection is copied into this instance's own set, list or map, so adding or removing
	 * entries in one ticket does not change the other. The elements themselves stay shared, so
	 * setResult or setPolicyRef on one ticket changes the same decision object seen by the copy.
	 */
	public AuthzTicketTypeV2(AuthzTicketTypeV2 azticket) {
		this.Issuer = azticket.Issuer;
		this.ticketid = azticket.ticketid;
		this.notBefore = azticket.notBefore;
		this.notOnOrAfter = azticket.notOnOrAfter;
		this.renewal = azticket.renewal;
		this.sessionid = azticket.sessionid;
		this.id = azticket.id;
		this.method = azticket.method;
		this.maxdelegationdepth = azticket.maxdelegationdepth;
		this.restriction = azticket.restriction;
		this.decisions.addAll(azticket.decisions);
		this.subjset.addAll(azticket.subjset);
		this.subjmap.putAll(azticket.subjmap);
		this.actset.addAll(azticket.actset);
		this.obligations.addAll(azticket.obligations);
		this.sessiondata.addAll(azticket.sessiondata);
		this.delegates.addAll(azticket.delegates);
		this.resourcemap.putAll(azticket.resourcemap);

	}

	/*
	 * Fills the ticket fields from the given values; null values are skipped
	 */
public AuthzTicketTypeV2(Date notBefore, Date notOnOrAfter,
			String sessionid,
			String id, 
			HashSet<AuthzTicketDecision> decisions, 
			HashMap subjmap,
			Collection actset,
			Collection obligations,
			HashMap resourcemap) {

		// Null arguments leave the field at its default: null for dates and id, and empty for the
		// collections. Fields without a parameter, such as Issuer, method and renewal, stay null.
		if (notBefore != null)
			this.notBefore = notBefore;
		if (notOnOrAfter != null)
			this.notOnOrAfter = notOnOrAfter;
		this.sessionid = sessionid;
		if (id != null)
			this.id = id;
		// Entries are added into this instance's own collections rather than keeping the caller's
		// references, so later changes to the caller's collections are not seen here.
		if (decisions != null)
			this.decisions.addAll(decisions);
		if (subjmap != null)
			this.subjmap.putAll(subjmap);
		if (actset != null)
			this.actset.addAll(actset);
		if (obligations != null)
			this.obligations.addAll(obligations);
		if (resourcemap != null)
			this.resourcemap.putAll(resourcemap);
		
	}

	
	
	
	
	/**
	 * Reads the ticket in document order: root attributes, then decisions, conditions, subject,
	 * actions, resources and obligations. The root must be the document's first child, so a
	 * leading comment or processing instruction makes the cast fail. A missing mandatory element
	 * surfaces as a NullPointerException, and the declared ParseException covers the date
	 * conversions.
	 */
	public AuthzTicketTypeV2(Document doc) throws ParseException {
		// Converting a well-formed XML Document into an XML Azticket
		// Get the root element
		Element root = (Element) doc.getFirstChild();
		// getAttributeNS with a null namespace reads the unprefixed attribute, and it returns an
		// empty string rather than null when the attribute is absent.
		ticketid = root.getAttributeNS(
				null,
				"TicketID");
		Issuer = root.getAttributeNS(
				null,
				"Issuer");
	
		
		// getElementsByTagNameNS searches all descendants, so item(0) is the first Decisions
		// element in document order.
		Element decisionselm = (Element) root.getElementsByTagNameNS(
				"http://www.aaauthreach.org/ns/#AAA", "Decisions").item(0);
		// Collects every Decision below Decisions, at any depth.
		NodeList node_dec = decisionselm.getElementsByTagNameNS(
				"http://www.aaauthreach.org/ns/#AAA", "Decision");
		
		for (int i = 0; i < node_dec.getLength();i++) {
			
			Element decision = (Element) node_dec.item(i);
			AuthzTicketDecision el_decision = new AuthzTicketDecision();
		    
			// Missing Result or PolicyRef attributes become empty strings.
			el_decision.setResult(decision.getAttribute("Result"));
			el_decision.setPolicyRef(decision.getAttribute("PolicyRef"));
			// decisions is a HashSet, so the index order later used by getResult and getPolicyRef
			// follows the set's iteration order, not document order.
			decisions.add(el_decision);
			// hasChildNodes also counts whitespace text, so any Decision with content takes this
			// branch and must then hold a Resources element with Resource, Port, Token and
			// TokenKey. The builders write a one-decision ticket with an empty Decision, which
			// skips the branch.
			if (decision.hasChildNodes()) {
			
			// Only the first Resources in the decision and its first Resource are read; any
			// further resources in the same decision are not read.
			Element resources = (Element) decision.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Resources").item(0);
				
				// Resources inside each Decision is a Mandatory element, 
				// but you can have only one resource inside
				
				Element resource = (Element) resources.getElementsByTagNameNS(
						"http://www.aaauthreach.org/ns/#AAA", "Resource").item(0);
				
		
					// Get element Resource attributes: ResourceType and Resource ID
					resourcemap.put("resource-type", resource.getAttribute("ResourceType"));	
					// These per-decision values use the same map keys that the top-level Resources
					// loop writes later, so that loop's values replace them.
					resourcemap.put("resource-id", resource.getAttribute("ResourceID"));
					
					//Get resource properties
					
					Element port = (Element) resources.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "Port").item(0);
					// Port, Token and TokenKey are searched under Resources rather than under the
					// Resource element, so the first of each anywhere inside Resources is used.
					Element token = (Element) resources.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "Token").item(0);
					Element tokenkey = (Element) resources.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "TokenKey").item(0);
					
					// Reads only the first child's value. An empty element has no first child and
					// throws NullPointerException, and text split into several nodes is cut short.
					resourcemap.put("resource-port", port.getFirstChild().getNodeValue());
					resourcemap.put("resource-token", token.getFirstChild().getNodeValue());
					resourcemap.put("resource-token-key", tokenkey.getFirstChild().getNodeValue());
					
						
					
			}
			
			
		}
		
		
		// <Conditions> is a Mandatory element
		
		// Conditions 
			Element conditions = ticketElement(root, "Conditions");
			// Conditions comes from ticketElement, so the ticket's own Conditions is chosen over
			// the empty one that createAAATicket nests inside the Decision. Absent attributes give
			// empty strings to the date conversion.
			String date1 = conditions.getAttribute("NotBefore");
			String date2 = conditions.getAttribute("NotOnOrAfter");
			// HelpersDateTime.dateformat turns the attribute strings into Dates; the builders
			// write these attributes with HelpersDateTime.datetostring.
			notBefore = HelpersDateTime.dateformat(date1);
			notOnOrAfter = HelpersDateTime.dateformat(date2);
		

			// The first Subject anywhere in the document; only its Id attribute is read, so
			// subjmap stays empty after parsing.
			Element subject = (Element) root.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Subject").item(0);
			// Get Subject ID
			id = subject.getAttribute("Id");
			
	
			// Get the Actions element
			Element actions = ticketElement(root, "Actions");

			// Action elements at any depth under the chosen Actions. If createAAATicket left out
			// the top-level Actions, ticketElement returns the empty one in the Decision and no
			// actions are read.
			NodeList nlist2 = actions.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Action");
			// Each Action needs a text child: the first child's value is the action string, and an
			// empty Action throws NullPointerException.
			for (int i = 0; i < nlist2.getLength(); i++) {
				//TODO: getNodeValue OK here ?
				actset.add(nlist2.item(i).getFirstChild().getNodeValue().toString());
			}
			
			// Get the Resources element
			Element resources = (Element) root.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Resources").item(0);

			// This Resources is the first in document order, not necessarily the root's own. With
			// two or more decisions written by createSimpleTicket, it is the first Decision's
			// Resources, so this loop rereads those values. With one decision, it is the top-level
			// Resources.
			NodeList node_res =  resources.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Resource");
			
			// Each pass overwrites the same five keys, so the map ends with the last Resource's
			// values. For example, resources A then B leave resource-id set to B's ResourceID.
			for (int i = 0; i < node_res.getLength();i++) {	
				
				// Resource is Mandatory
						
				Element resource = (Element) node_res.item(i);
				
		
					// Get element Resource attributes: ResourceType and Resource ID
					resourcemap.put("resource-type", resource.getAttribute("ResourceType"));	
					resourcemap.put("resource-id", resource.getAttribute("ResourceID"));
					
					// Get resource properties: Port, Token, TokenKey
					
					Element port = (Element) resource.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "Port").item(0);
					Element token = (Element) resource.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "Token").item(0);
					Element tokenkey = (Element) resource.getElementsByTagNameNS(
							"http://www.aaauthreach.org/ns/#AAA", "TokenKey").item(0);
					// Same first-text-child rule as the per-decision Port, Token and TokenKey:
					// each element must have content.
					resourcemap.put("resource-port", port.getFirstChild().getNodeValue());
					resourcemap.put("resource-token", token.getFirstChild().getNodeValue());
					resourcemap.put("resource-token-key", tokenkey.getFirstChild().getNodeValue());
				
			}

			//Get the Obligations element
			Element obligationsel = ticketElement(root, "Obligations");
					
			// The Obligation children are optional, but an Obligations element must exist,
			// directly under the root or elsewhere. Without one, ticketElement returns null and
			// this call throws NullPointerException.
			NodeList node_obl =  obligationsel.getElementsByTagNameNS(
					"http://www.aaauthreach.org/ns/#AAA", "Obligation");
			
			// Note: Obligation is Optional
			for (int i = 0; i < node_obl.getLength();i++) {			

					// Same first-text-child rule as Action: an empty Obligation throws
					// NullPointerException.
					this.obligations.add(node_obl.item(i).getFirstChild().getNodeValue().toString());
						

			}		

	}

	/*
	 * Gets the element of that name of the ticket itself, not one inside a Decision;
	 * the first one when the ticket has none of its own
	 */
	private static Element ticketElement(Element root, String name) {
		// Searches all descendants, then prefers a match whose parent is the root itself, checked
		// by node identity.
		NodeList nlist = root.getElementsByTagNameNS("http://www.aaauthreach.org/ns/#AAA", name);
		for (int i = 0; i < nlist.getLength(); i++) {
			if (nlist.item(i).getParentNode() == root) return (Element) nlist.item(i);
		}
		// item(0) on an empty NodeList returns null, so callers get null when the element is
		// absent everywhere.
		return (Element) nlist.item(0);
	}

	/*
	 * Creates a simple ticket from the ticket fields and saves it under dir
	 */

	public Document createSimpleTicket() throws Exception {
		// The file name is fixed, so every call overwrites the same file under dir.
		String savefile = "azticket-simple-v2(no-attributes).xml";
		// Resets the shared static trust domain, which validateTicket and matchesTrustedKey later
		// read.
		trustdomain = "urn:cnl:trust:pep";
		// Replaces any parsed or set Issuer on this instance with the configured ticket authority.
		this.Issuer = ConfigSecurity.getTicketAuthority(configId,
				trustdomain);

		// we create a very simple document
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// A namespace-aware factory makes the createElementNS calls below keep their namespace,
		// and the parser's getElementsByTagNameNS relies on that.
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:AuthzTicket");
		
		// createElementNS does not add namespace declaration attributes, so the AAA prefix is
		// declared explicitly to keep the serialized file well-formed.
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");
		root.setAttribute("Issuer", Issuer);
		// A fresh id on every call; it is written only to the document, not to the ticketid field.
		root.setAttribute("TicketID", IDgenerator.generateID());
		doc.appendChild(root);
		// These newline text nodes only lay out the saved file. None is added inside Action,
		// Obligation, Port, Token or TokenKey, so the parser's first-child reads still see the
		// real text.
		root.appendChild(doc.createTextNode("\n"));

		// Create the Decisions element
		Element decisionsel = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Decisions");
		root.appendChild(decisionsel);
		root.appendChild(doc.createTextNode("\n"));
		
		// The decision count picks the layout. With one decision, the Decision stays empty and the
		// resource goes under the top-level Resources further down. With more than one, every
		// Decision gets its own copy of the same single resource and the top-level Resources stays
		// empty. With none, no Resource is written at all.
		if (decisions.size() == 1) { // Only One Decision inside of the Decision statement
			
			for (AuthzTicketDecision dec: decisions){

				Element decision = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Decision");
				decision.setAttribute("Result", dec.getResult());
				decision.setAttribute("PolicyRef", dec.getPolicyRef());
				decisionsel.appendChild(decision);
				decisionsel.appendChild(doc.createTextNode("\n"));


				
			}
			
		} else if (decisions.size() > 1) { // More than one Decision inside of the Decision statement
			
			// Decisions are written in HashSet iteration order, which need not match insertion
			// order.
			for (AuthzTicketDecision dec: decisions){
				
				Element decision = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Decision");
				decision.setAttribute("Result", dec.getResult());
				decision.setAttribute("PolicyRef", dec.getPolicyRef());
				decisionsel.appendChild(decision);
				decisionsel.appendChild(doc.createTextNode("\n"));

				/* Add Resources inside each Decision */ 

				Element resources = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");

				decision.appendChild(resources);
				decision.appendChild(doc.createTextNode("\n"));

				Element resource = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");			
				// Every decision repeats the same resource map. A missing key makes toString throw
				// NullPointerException, so all five resource keys are required whenever there is
				// more than one decision.
				resource.setAttribute("ResourceType", resourcemap.get("resource-type").toString());
				resource.setAttribute("ResourceID", resourcemap.get("resource-id").toString());

				resources.appendChild(doc.createTextNode("\n"));
				resources.appendChild(resource);
				Element port = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
				Element token = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
				Element tokenkey = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
				
				String portmap = resourcemap.get("resource-port").toString();
				String tokenmap = resourcemap.get("resource-token").toString();
				String tokenkeymap = resourcemap.get("resource-token-key").toString();
				
				// Child order is Port, Token, TokenKey; the text is attached afterwards, which
				// does not change the order.
				resource.appendChild(port);
				resource.appendChild(token);
				resource.appendChild(tokenkey);

				port.appendChild(doc.createTextNode(portmap));	
				token.appendChild(doc.createTextNode(tokenmap));	
				tokenkey.appendChild(doc.createTextNode(tokenkeymap));	

				resource.appendChild(doc.createTextNode("\n"));


				
				
			}
			
		} // end Decision statement

		/* End Decision statement */
		
		// Conditions
		Element conditions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Conditions");
		
		// Dates are written with HelpersDateTime.datetostring; the parser converts them back with
		// dateformat.
		conditions.setAttribute("NotBefore", HelpersDateTime
				.datetostring(notBefore));
		conditions.setAttribute("NotOnOrAfter", HelpersDateTime
				.datetostring(notOnOrAfter));

		root.appendChild(conditions);
		root.appendChild(doc.createTextNode("\n"));

		// Subject
		Element subject = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Subject");
		// The Subject's Id attribute is the only subject value the parser reads back.
		subject.setAttribute("Id", id);

		root.appendChild(subject);
		root.appendChild(doc.createTextNode("\n"));

		Element subjectid = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectID");
		// All four subject keys are required: a missing one throws NullPointerException. For a
		// parsed ticket, setSubjmap must supply them before this method is called.
		subjectid.appendChild(doc.createTextNode(subjmap.get("subject-id").toString()));
		
		Element subjconf = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmation");

		subjconf.appendChild(doc.createTextNode(subjmap.get("subjconfdata").toString()));

		Element subjctx = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectContext");
		subjctx.appendChild(doc.createTextNode(subjmap.get("subjctx").toString()));

		Element role = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");

		role.appendChild(doc.createTextNode(subjmap.get("role").toString()));
		
		// Child order here is SubjectID, SubjectConfirmation, SubjectContext, Role;
		// createAAATicket writes Role before SubjectContext.
		subject.appendChild(subjectid);
		subject.appendChild(subjconf);
		subject.appendChild(subjctx);
		subject.appendChild(role);

		// Resources 
		Element resources = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");
		// Appended in every case, empty when the decision count is not one; the parser always
		// expects a Resources element.
		root.appendChild(resources);
		root.appendChild(doc.createTextNode("\n"));
		
		// Only the one-decision layout puts the resource at the top level, which is also where the
		// parser finds it in that case.
		if (decisions.size() == 1) { // Only One Decision inside of the Decision statement
			
        /* Add Resources */ 
		
		Element resource = doc.createElementNS(
		"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");			
		resource.setAttribute("ResourceType", resourcemap.get("resource-type").toString());
		resource.setAttribute("ResourceID", resourcemap.get("resource-id").toString());

		resources.appendChild(doc.createTextNode("\n"));
		resources.appendChild(resource);
		Element port = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
		Element token = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
		Element tokenkey = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
		
		String portmap = resourcemap.get("resource-port").toString();
		String tokenmap = resourcemap.get("resource-token").toString();
		String tokenkeymap = resourcemap.get("resource-token-key").toString();
		
		resource.appendChild(port);
		resource.appendChild(token);
		resource.appendChild(tokenkey);

		port.appendChild(doc.createTextNode(portmap));	
		token.appendChild(doc.createTextNode(tokenmap));	
		tokenkey.appendChild(doc.createTextNode(tokenkeymap));	

		resource.appendChild(doc.createTextNode("\n"));
				
		
		
		} // end Resources statement
		
		/* Actions 
		*/
		Element actions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Actions");
		// Actions is written even when actset is empty, so the parser always finds an element of
		// its own here.
		root.appendChild(actions);
		root.appendChild(doc.createTextNode("\n"));
		// add her lines to enter actions elements
		for (Iterator i = actset.iterator(); i.hasNext();) {
			Element action = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Action");
			action.appendChild(doc.createTextNode((String) i.next()));
			actions.appendChild(action);
		}

		/*
		 * Obligations
		 */

		Element obligationsel = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligations");
		root.appendChild(obligationsel);
		root.appendChild(doc.createTextNode("\n"));
		// Obligations is always appended, which satisfies the parser's need for an Obligations
		// element even when there are no entries.
		for (Iterator i = obligations.iterator(); i.hasNext();) {
			Element obligation = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligation");
			obligation.appendChild(doc.createTextNode((String) i.next()));
			obligationsel.appendChild(obligation);

		}

		// The document is saved before it is returned, and the caller receives the same in-memory
		// tree.
		HelpersXMLsecurity.saveDOMdoc(doc, dir+savefile);
		System.out.println("\nWrote AuthzTicket doc to " + dir + savefile);
		return (doc);
	}

	/*
	 * Creates a simple ticket from the given values and saves it under dir
	 */

	public static Document createSimpleTicket(Date par_notBefore, Date par_notOnOrAfter,
			String par_sessionid,
			String par_id, 
			HashSet<AuthzTicketDecision> par_decisions, 
			HashMap par_subjmap,
			Collection par_actset,
			Collection par_obligations,
			HashMap par_resourcemap) throws Exception {
		// A file name distinct from the instance variant, so the outputs of the two builders do
		// not overwrite each other.
		String savefile = "azticket-simple-v2(attributes).xml";
		trustdomain = "urn:cnl:trust:pep";
		// A local variable: this static variant sets the Issuer only in the document and changes
		// no instance state.
		String Issuer = ConfigSecurity.getTicketAuthority(configId,
				trustdomain);

		// we create a simple document
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");
		root.setAttribute("Issuer", Issuer);
		root.setAttribute("TicketID", IDgenerator.generateID());
		doc.appendChild(root);
		root.appendChild(doc.createTextNode("\n"));

		// Create the Decisions element
		Element decisionsel = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Decisions");
		root.appendChild(decisionsel);
		root.appendChild(doc.createTextNode("\n"));
		
		// par_decisions must not be null. The layout rules match the instance builder: with one
		// decision the resource goes at the top level, with more every Decision repeats it, and
		// with none no Resource is written.
		if (par_decisions.size() == 1) { // Only One Decision inside of the Decision statement
			
			for (AuthzTicketDecision dec: par_decisions){

				Element decision = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Decision");
				decision.setAttribute("Result", dec.getResult());
				decision.setAttribute("PolicyRef", dec.getPolicyRef());
				decisionsel.appendChild(decision);
				decisionsel.appendChild(doc.createTextNode("\n"));


				
			}
			
		} else if (par_decisions.size() > 1) { // More than one Decision inside of the Decision statement
			
			for (AuthzTicketDecision dec: par_decisions){

				Element decision = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Decision");
				decision.setAttribute("Result", dec.getResult());
				decision.setAttribute("PolicyRef", dec.getPolicyRef());
				decisionsel.appendChild(decision);
				decisionsel.appendChild(doc.createTextNode("\n"));

				/* Add Resources inside each Decision */ 

				Element resources = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");

				decision.appendChild(resources);
				decision.appendChild(doc.createTextNode("\n"));

				Element resource = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");			
				// With more than one decision, all five keys must be present in par_resourcemap,
				// or toString throws NullPointerException.
				resource.setAttribute("ResourceType", par_resourcemap.get("resource-type").toString());
				resource.setAttribute("ResourceID", par_resourcemap.get("resource-id").toString());

				resources.appendChild(doc.createTextNode("\n"));
				resources.appendChild(resource);
				Element port = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
				Element token = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
				Element tokenkey = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
				
				String portmap = par_resourcemap.get("resource-port").toString();
				String tokenmap = par_resourcemap.get("resource-token").toString();
				String tokenkeymap = par_resourcemap.get("resource-token-key").toString();
				
				resource.appendChild(port);
				resource.appendChild(token);
				resource.appendChild(tokenkey);

				port.appendChild(doc.createTextNode(portmap));	
				token.appendChild(doc.createTextNode(tokenmap));	
				tokenkey.appendChild(doc.createTextNode(tokenkeymap));	

				resource.appendChild(doc.createTextNode("\n"));


				
				
			}
			
		} // end Decision statement

		/* End Decision statement */
		
		// Conditions
		Element conditions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Conditions");
		
		conditions.setAttribute("NotBefore", HelpersDateTime
				.datetostring(par_notBefore));
		conditions.setAttribute("NotOnOrAfter", HelpersDateTime
				.datetostring(par_notOnOrAfter));

		root.appendChild(conditions);
		root.appendChild(doc.createTextNode("\n"));

		// Subject
		Element subject = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Subject");
		// par_id becomes the Subject Id attribute, the value the parser reads back as id.
		subject.setAttribute("Id", par_id);

		root.appendChild(subject);
		root.appendChild(doc.createTextNode("\n"));

		Element subjectid = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectID");
		// par_subjmap must hold subject-id, subjconfdata, subjctx and role, as in the instance
		// builder.
		subjectid.appendChild(doc.createTextNode(par_subjmap.get("subject-id").toString()));
		
		Element subjconf = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmation");

		subjconf.appendChild(doc.createTextNode(par_subjmap.get("subjconfdata").toString()));

		Element subjctx = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectContext");
		subjctx.appendChild(doc.createTextNode(par_subjmap.get("subjctx").toString()));

		Element role = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");

		role.appendChild(doc.createTextNode(par_subjmap.get("role").toString()));
		
		subject.appendChild(subjectid);
		subject.appendChild(subjconf);
		subject.appendChild(subjctx);
		subject.appendChild(role);

		// Resources 
		Element resources = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");
		root.appendChild(resources);
		root.appendChild(doc.createTextNode("\n"));
		
        /* Add Resources */ 
		
		if (par_decisions.size() == 1) { // Only One Decision inside of the Decision statement
			
		Element resource = doc.createElementNS(
		"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");		
		
		// The single-decision case needs all five resource keys here instead.
		resource.setAttribute("ResourceType", par_resourcemap.get("resource-type").toString());
		resource.setAttribute("ResourceID", par_resourcemap.get("resource-id").toString());

		resources.appendChild(doc.createTextNode("\n"));
		resources.appendChild(resource);
		Element port = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
		Element token = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
		Element tokenkey = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
		
		String portmap = par_resourcemap.get("resource-port").toString();
		String tokenmap = par_resourcemap.get("resource-token").toString();
		String tokenkeymap = par_resourcemap.get("resource-token-key").toString();
		
		resource.appendChild(port);
		resource.appendChild(token);
		resource.appendChild(tokenkey);

		port.appendChild(doc.createTextNode(portmap));	
		token.appendChild(doc.createTextNode(tokenmap));	
		tokenkey.appendChild(doc.createTextNode(tokenkeymap));	

		resource.appendChild(doc.createTextNode("\n"));
				
		} // end Resources statement
		
		/* Actions 
		*/
		Element actions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Actions");
		root.appendChild(actions);
		root.appendChild(doc.createTextNode("\n"));
		// add her lines to enter actions elements
		for (Iterator i = par_actset.iterator(); i.hasNext();) {
			Element action = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Action");
			action.appendChild(doc.createTextNode((String) i.next()));
			actions.appendChild(action);
		}

		/*
		 * Obligations
		 */

		Element obligations = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligations");
		root.appendChild(obligations);
		root.appendChild(doc.createTextNode("\n"));
		for (Iterator i = par_obligations.iterator(); i.hasNext();) {
			Element obligation = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligation");
			obligation.appendChild(doc.createTextNode((String) i.next()));
			obligations.appendChild(obligation);

		}

		// The document is saved under dir and then returned, like the instance variant.
		HelpersXMLsecurity.saveDOMdoc(doc, dir+savefile);
		System.out.println("\nWrote AuthzTicket doc to " + dir + savefile);
		return (doc);

	}

	/** ***************************************************************/
	/**
	 * Creates an AAA Authorization Ticket from the given values
	 */

	public static Document createAAATicket(

	String result, String policyref, String resourcetype,
	Date notBefore, Date notOnOrAfter, 
			String sessionid,
			String id, String method, HashMap subjmap,
			Collection actset, HashMap resourcemap, Collection obligations,
			Collection sessiondata,
			Boolean renewal, ArrayList delegates,
			Collection resourcesset)
			throws Exception {

		// Sets the shared trust domain before the Issuer lookup, as the other builders do.
		trustdomain = "urn:cnl:trust:pep";
		String Issuer = ConfigSecurity.getTicketAuthority(configId,
				trustdomain);
		// We create the document
		DocumentBuilderFactory dbf =
			DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();
		Element root = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");
		root.setAttribute("Issuer", Issuer);
		root.setAttribute("TicketID", IDgenerator.generateID());
		doc.appendChild(root);
		root.appendChild(doc.createTextNode("\n"));

		// A null result throws AAAAuthzTicketException after the root is built; this method saves
		// no file, so nothing is written in that case.
		if (result != null) {
		
			// Mandatory
		
		Element decisions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Decisions");
		// Exactly one Decision is produced, carrying result and policyref.
		root.appendChild(decisions);
		root.appendChild(doc.createTextNode("\n"));
	
		Element decision = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Decision");
		decision.setAttribute("Result",result);
		decision.setAttribute("PolicyRef",policyref);
		decisions.appendChild(decision);
		decisions.appendChild(doc.createTextNode("\n"));
		
		// Resources
		Element resources = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");
		decision.appendChild(resources);
		decision.appendChild(doc.createTextNode("\n"));
		
		Element resource = doc.createElementNS(
		"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");			
		
		// resourcemap must hold all five resource keys even when resourcesset is supplied; that
		// collection feeds only the separate top-level Resources.
		resource.setAttribute("ResourceType", resourcemap.get("resource-type").toString());
		resource.setAttribute("ResourceID", resourcemap.get("resource-id").toString());

		resources.appendChild(doc.createTextNode("\n"));
		resources.appendChild(resource);
		Element port = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
		Element token = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
		Element tokenkey = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
		
		String portmap = resourcemap.get("resource-port").toString();
		String tokenmap = resourcemap.get("resource-token").toString();
		String tokenkeymap = resourcemap.get("resource-token-key").toString();
		
		resource.appendChild(port);
		resource.appendChild(token);
		resource.appendChild(tokenkey);

		port.appendChild(doc.createTextNode(portmap));	
		token.appendChild(doc.createTextNode(tokenmap));	
		tokenkey.appendChild(doc.createTextNode(tokenkeymap));	

		resource.appendChild(doc.createTextNode("\n"));
		
		
		// Empty Obligations, Conditions and Actions placeholders sit inside the Decision. This is
		// why the parser uses ticketElement, so the root-level elements are preferred when
		// present.
		Element obligation = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Obligations");
		decision.appendChild(obligation);
		
		Element conditions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Conditions");
		decision.appendChild(conditions);
		
		Element actions = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Actions");
		decision.appendChild(actions);
		decision.appendChild(doc.createTextNode("\n"));
		

		
		} else 	throw new AAAAuthzTicketException("Cannot create AAA AuthzTicket: must provide PDP decision (result : Permit or Deny)");
	
		
		
		// Conditions
		if (notBefore != null && notOnOrAfter != null && renewal != null) {
		// Conditions is written only when both dates and renewal are non-null. Otherwise the
		// parser falls back to the empty Conditions inside the Decision and passes empty date
		// strings to dateformat.
		Element conditions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Conditions");
		
		conditions.setAttribute("NotBefore", HelpersDateTime
				.datetostring(notBefore));
		conditions.setAttribute("NotOnOrAfter", HelpersDateTime
				.datetostring(notOnOrAfter));
		
		// renewal is unboxed here (it is known non-null at this point) and written as "yes" or
		// "no".
		if (renewal) conditions.setAttribute("renewal", "yes");
		else conditions.setAttribute("renewal", "no");

		root.appendChild(conditions);
		root.appendChild(doc.createTextNode("\n"));
		
		Element conditionAuthzSession = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:ConditionAuthzSession");
		
		// The session element sits inside Conditions, after a newline text node.
		conditionAuthzSession.setAttribute("SessionID", sessionid);
		conditions.appendChild(doc.createTextNode("\n"));
		conditions.appendChild(conditionAuthzSession);
		
		// Each session data entry becomes its own SessionData element and must be a String.
		if (!(sessiondata == null || sessiondata.isEmpty())) {

			for (Iterator i = sessiondata
				.iterator(); i.hasNext();) {
			Element sdataelm = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:SessionData");
			sdataelm.appendChild(doc.createTextNode((String) i.next()));
			conditionAuthzSession.appendChild(sdataelm);
		}
			
		}
		
		// End Conditions
		root.appendChild(doc.createTextNode("\n"));
		}
		
		/* Delegation
		*/
		if (!(delegates == null || delegates.isEmpty())) {
		// Restriction is chosen from delegates: "community" when index 1 is non-empty, else
		// "subjects" when index 2 is non-empty, else "disallowed". For example, [3, empty set,
		// {"s1"}] gives restriction "subjects", MaxDelegationDepth "3" and one SubjectID s1. Index
		// 2 is read only when index 1 is empty.
		Element delegationelm = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Delegation");
		
		
		delegationelm.appendChild(doc.createTextNode("\n"));
		
		String restrictattr ="disallowed";
		
		// Already true here, because the enclosing check excluded an empty list.
		if (!delegates.isEmpty()) {
			
			// Index 1 is cast to HashSet, so another collection type throws ClassCastException,
			// and a list shorter than two entries throws IndexOutOfBoundsException.
			if (!((HashSet) delegates.get(1)).isEmpty()) {
				
				restrictattr = "community";
				for (Iterator c = ((HashSet) delegates.get(1)).iterator(); c.hasNext();) {
				Element communelm = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:DelegationCommunity");	
				communelm.appendChild(doc.createTextNode((String) c.next()));
				delegationelm.appendChild(communelm);
				}
				
			} else if (!((HashSet) delegates.get(2)).isEmpty()) {
				// Subject ids are grouped under one DelegationSubjects element, while community
				// names are added directly to Delegation.
				restrictattr = "subjects";
				
			Element subjectselm = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:DelegationSubjects");
			subjectselm.appendChild(doc.createTextNode("\n"));
			for (Iterator i = ((HashSet) delegates.get(2)).iterator(); i.hasNext();) {
				
			Element subjidelm = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectID");
			subjidelm.appendChild(doc.createTextNode((String) i.next()));
			subjectselm.appendChild(subjidelm);
			}
		
		subjectselm.appendChild(doc.createTextNode("\n"));	
		delegationelm.appendChild(subjectselm);
			
			
			
			}
			
		}
				
		delegationelm.appendChild(doc.createTextNode("\n"));
		// Index 0 is read for every non-empty list, so a one-entry list reaches get(1) above and
		// fails before this line.
		String maxdepthattr = delegates.get(0).toString();


		delegationelm.setAttribute("restriction", restrictattr);
		delegationelm.setAttribute("MaxDelegationDepth", maxdepthattr);
		
		root.appendChild(delegationelm);
		root.appendChild(doc.createTextNode("\n"));
		
		}
		// End Delegations

		// Subject Subelements: Subject ID, Role, SubjectConfirmation, SubjectConfirmationData
		if (!(subjmap == null || subjmap.isEmpty())) {
			
			// A Subject is written only when subject-id is present; role, subjctx or subjconfdata
			// alone produce no Subject at all.
			if (subjmap.containsKey("subject-id")) {
			
		Element subject = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Subject");
		subject.setAttribute("Id", id);

		root.appendChild(subject);
		root.appendChild(doc.createTextNode("\n"));
		Element subjectid = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectID");
		
		subjectid.appendChild(doc.createTextNode(subjmap.get("subject-id").toString()));
		
		subject.appendChild(doc.createTextNode("\n"));
		subject.appendChild(subjectid);
		
		
		if (subjmap.containsKey("subjconfdata")) {
		
		Element subjconf = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectConfirmation");

		// The Method attribute comes from the method parameter, not from subjmap.
		subjconf.setAttribute("Method", method);

				
		Element subjconfdata = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
		"AAA:SubjectConfirmationData");
		subjconfdata.appendChild(doc.createTextNode(subjmap.get("subjconfdata").toString()));
		
		subjconf.appendChild(subjconfdata);
		
		
		subject.appendChild(doc.createTextNode("\n"));
		subject.appendChild(subjconf);
		
		}

		// Optional Role
		
		if (subjmap.containsKey("role")) {
			// Role and SubjectContext are optional and appended in that order after
			// SubjectConfirmation.
			Element role = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Role");
			role.appendChild(doc.createTextNode(subjmap.get("role").toString()));
			
			subject.appendChild(doc.createTextNode("\n"));
			subject.appendChild(role);
			
		}
		
		
		// Optional SubjectContext
		if (subjmap.containsKey("subjctx")) {
			Element subjctx = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectContext");
			subjctx.appendChild(doc.createTextNode(subjmap.get("subjctx").toString()));
			
			subject.appendChild(doc.createTextNode("\n"));
			subject.appendChild(subjctx);
			
		}

		
		
			}
		}
		
		
		// Resources Mandatory
		
		
		if (!(resourcesset == null || resourcesset.isEmpty())) {
			// The top-level Resources lists plain text Resource elements with no attributes or
			// Port/Token children. The parser does not reach them, because it reads the first
			// Resources, which is the one inside the Decision.
			Element resources = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");
			root.appendChild(resources);
			root.appendChild(doc.createTextNode("\n"));

			for (Iterator i = resourcesset.iterator(); i.hasNext();) {
				Element resource = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");
				resource.appendChild(doc.createTextNode((String) i.next()));
				resources.appendChild(resource);
			}

			
		}
		
		/* Actions Mandatory
		*/
		if (!(actset == null || actset.isEmpty())) {
			// Actions is left out when actset is null or empty. A parser then falls back to the
			// empty Actions in the Decision and reads no actions.
			Element actions = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Actions");
			root.appendChild(actions);
			root.appendChild(doc.createTextNode("\n"));

			for (Iterator i = actset.iterator(); i.hasNext();) {
				Element action = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Action");
				action.appendChild(doc.createTextNode((String) i.next()));
				actions.appendChild(action);
			}
		}

		/*
		 * Obligations Optional
		 */
		if (!(obligations == null || obligations.isEmpty())) {

			// Obligations is left out when empty. The Decision's empty Obligations still satisfies
			// the parser.
			Element obligationselm = doc.createElementNS(
					"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligations");
			root.appendChild(obligationselm);
			root.appendChild(doc.createTextNode("\n"));
			
			for (Iterator i = obligations.iterator(); i.hasNext();) {
				Element obligation = doc.createElementNS(
						"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligation");
				obligation.appendChild(doc.createTextNode((String) i.next()));
				obligationselm.appendChild(obligation);

			}
		}
		// The document is returned without being saved or signed; callers such as signTicket
		// handle that.
		return doc;
	}

	/** ***************************************************************/

public static Document createSimpleSample() throws Exception {
		// Create a simple Ticket sample used for tests and conversations
		// TODO: Apply Shibboleth Schema for Subject element
		// TODO: Tripple check Conditions: should we include timestamp value validity
		String savefile = dir+"simpleticket-sample-v2.xml";


		// we create a very simple document
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Builds a fixed sample with hard-coded values. Its Decision has no children, so the
		// parser skips per-decision resources and reads the top-level Resource instead.
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:AuthzTicket");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:AAA",
				"http://www.aaauthreach.org/ns/#AAA");
		root.setAttribute("Issuer", "http://issuer.example/servers/authz");
		// Only the TicketID changes between calls; every other value is constant.
		root.setAttribute("TicketID", IDgenerator.generateID());
		doc.appendChild(root);
		root.appendChild(doc.createTextNode("\n"));

		// Create the Decisions element
		Element decisions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Decisions");
		root.appendChild(decisions);
		root.appendChild(doc.createTextNode("\n"));
		
		// Create the Decision element
		Element decision = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Decision");
		decision.setAttribute("Result","Permit");
		decision.setAttribute("PolicyRef","CNPolicy01");
		decisions.appendChild(decision);
		decisions.appendChild(doc.createTextNode("\n"));
		

		// Conditions
		
		Element conditions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Conditions");
		// Fixed timestamp strings, so isTimeValid on a ticket parsed from this sample depends only
		// on the current clock.
		conditions.setAttribute("NotBefore", "2005-02-04T23:00:00.000Z");
		conditions.setAttribute("NotOnOrAfter", "2005-02-07T23:00:00.000Z");
		root.appendChild(conditions);
		root.appendChild(doc.createTextNode("\n"));

		// Subject Subelements: Subject ID, Role, SubjectConfirmation, SubjectConfirmationData,
		
		Element subject = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Subject");
		subject.setAttribute("Id", "Subject");

		root.appendChild(subject);
		root.appendChild(doc.createTextNode("\n"));

		Element subjectid = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:SubjectID");
		
		subjectid.appendChild(doc.createTextNode("user01@users.example"));

		Element subjconfdata = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:SubjectConfirmationData");
		subjconfdata.appendChild(doc.createTextNode("2SeDFGVHYTY83ZXxEdsweOP8Iok"));
				
		
		// Written as a JobID element even though the variable is named subjctx; the parser ignores
		// Subject children either way.
		Element subjctx = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:JobID");

		subjctx.appendChild(doc.createTextNode("job-id"));

		Element role = doc.createElementNS("http://www.aaauthreach.org/ns/#AAA",
				"AAA:Role");
		role.appendChild(doc.createTextNode("analyst@JobID;expert@JobID"));

		// Order here is SubjectID, SubjectConfirmationData, Role, JobID, which differs from the
		// other builders.
		subject.appendChild(subjectid);
		subject.appendChild(subjconfdata);
		subject.appendChild(role);
		subject.appendChild(subjctx);
		
		// Resources Mandatory Element
		
		Element resources = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Resources");

		root.appendChild(resources);
		root.appendChild(doc.createTextNode("\n"));

        /* Add Resources */ 
		
		
		
		Element resource = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Resource");
		// The single top-level Resource carries all three properties the parser requires: Port,
		// Token and TokenKey.
		resource.setAttribute("ResourceType", "resourcetype");
		resource.setAttribute("ResourceID", "http://resources.example/instrument01");

		resources.appendChild(doc.createTextNode("\n"));
		resources.appendChild(resource);
		Element port = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Port");
		Element token = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Token");
		Element tokenkey = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:TokenKey");
		
		port.appendChild(doc.createTextNode("Port 8080"));
		token.appendChild(doc.createTextNode("TOKEN:dsqgqdshjqisudoijoi"));
		tokenkey.appendChild(doc.createTextNode("TOKENKEY:dshjkqdsnoiu\u00e9787982"));
		
		resource.appendChild(port);
		resource.appendChild(token);
		resource.appendChild(tokenkey);
		
		resource.appendChild(doc.createTextNode("\n"));
		
		/* Actions Mandatory Element
		*/
		Element actions = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Actions");
		root.appendChild(actions);
		root.appendChild(doc.createTextNode("\n"));

		// add her lines to enter actions elements
		
		Element action1 = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Action");
		action1.appendChild(doc.createTextNode("CtrlInstr"));

		Element action2 = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Action");
		action2.appendChild(doc.createTextNode("CtrlExper"));

		// Two actions, each with a text child as the parser requires.
		actions.appendChild(action1);
		actions.appendChild(action2);

		/*
		 * Obligations
		 * Optional Element
		 */

//		Optional: Obligations must be distributed to external entities
		// for enforcement
		Element obligations = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligations");
		root.appendChild(obligations);
		root.appendChild(doc.createTextNode("\n"));

		Element obligation = doc.createElementNS(
				"http://www.aaauthreach.org/ns/#AAA", "AAA:Obligation");
		// TODO: Verify the element value
		obligation.appendChild(doc
				.createTextNode("Obligation 1"));

		// The one Obligation gives the parser a non-empty Obligations element.
		obligations.appendChild(obligation);

		/*
		 * write to file !
		 */
		HelpersXMLsecurity.saveDOMdoc(doc, savefile);
		System.out.println("\n ******* Wrote doc before signing to " + savefile + " ********");

		return (doc);

	}

	/** ***************************************************************/

	public static Document signTicket(Document doc, List uri2sign, Key privkey)
			throws Exception {

		// Output file for the signed document
		File signedFile = new File(
		dir + "azticket-simple-v2-signed.xml"
		);
		// dir is relative and ends with a slash, so the parent directory exists as a path and is
		// created if missing.
		signedFile.getParentFile().mkdirs();

		Element root = doc.getDocumentElement();

		// The file's URL becomes the signature's base URI, against which relative references are
		// resolved.
		String BaseURI = signedFile.toURL().toString();

		// RSA with SHA-256, so privkey must be an RSA private key.
		XMLSignature sig = new XMLSignature(doc, BaseURI,
				XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);

		// The Signature element is appended as the root's last child before references are added.
		// The enveloped-signature transform then excludes it from every digest.
		root.appendChild(sig.getElement());

		/** @todo Add URL Resource resolver too (TO BE VERIFIED) */
		sig.getSignedInfo()
				.addResourceResolver(new OfflineResolver());

		// TODO: verify: to sign or not to sign: it is the question!
		// TODO: verify: if one must add policy references
		// (or sign "external" multi-referencing objects)
		String algoDigest = "http://www.w3.org/2001/04/xmlenc#sha256";

		// A null list signs the whole document through the empty URI. An empty list adds no
		// reference at all.
		if (uri2sign == null) {
			String uri0 = "";
			Transforms transforms = new Transforms(doc);
			transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
			transforms.addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);

			sig.addDocument(uri0, transforms, algoDigest);

		} else if (uri2sign.size() > 0) {
			// Each entry's toString is used as a reference URI, with its own transform chain of
			// enveloped signature followed by canonicalisation with comments.
			Iterator i = uri2sign.iterator();
			while (i.hasNext()) {
				String uri = i.next().toString();
				Transforms transforms = new Transforms(doc);
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
				transforms.addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);

				sig.addDocument(uri, transforms, algoDigest);
			}

		}

		// Signature with private (digital signature) key
		sig.sign(privkey);

		// Save the document in a file
		FileOutputStream f = new FileOutputStream(signedFile);
		// The signed tree is written in canonical form with comments to the fixed file; the
		// finally block closes the stream even when writing fails.
		try {
			XMLUtils.outputDOMc14nWithComments(doc, f);
		} finally {
			// close the FileOutputStream
			f.close();
		}
		System.out.println("\nTicket doc is signed and saved in " + BaseURI);
		

		// Returns the same document, now holding the Signature element.
		return (doc);
	}

	
	
	/**
	 * Validate a signed Ticket
	 * 
	 * @param doc
	 *            a signed ticket document
	 */
	public static boolean validateTicket(Document doc, Key valikey, boolean schemaValidate) throws Exception {
    
		// validSig is set only by the final signature check in each branch, so any exception
		// before that leaves it false.
		boolean validSig = false;
		XMLSignature signature = null;
		
		if (schemaValidate) System.out.println("Schema validation is TRUE");
		
		// TODO - verify to add this part of schema validation of Ticket
    	
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
// 		Let's see if we want to use a validation against XML Schema document
		if (schemaValidate) {
		
			// These Xerces-specific schema features are applied only when schemaValidate is set.
			// DocumentBuilderFactory.setAttribute throws IllegalArgumentException on a parser that
			// does not recognise them.
			dbf.setAttribute("http://apache.org/xml/features/validation/schema",Boolean.TRUE);
			dbf.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion",Boolean.TRUE);
			dbf.setValidating(true);
			dbf.setAttribute("http://xml.org/sax/features/validation", Boolean.TRUE);	
		}
		dbf.setNamespaceAware(true);

		// The factory is never used to reparse doc; it is only handed to validateNode for checking
		// the Signature element.
		dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);

		// Specifies external schema locations
		// TODO: retrieve schema location from LDAP config database
		
		
		if (schemaValidate) dbf.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation",
				"http://www.w3.org/2000/09/xmldsig# "+signatureSchemaFile);
		

		
    // Every exception inside is printed and swallowed, so callers see false rather than an error.
    try {
        
// Find Signature element
	Element nscontext = XMLUtils.createDSctx(doc, "ds", "http://www.w3.org/2000/09/xmldsig#");
        // XPath finds the first Signature anywhere in the document, using a context that binds the
        // ds prefix to the signature namespace.
        Element sigElement = (Element) XPathAPI.selectSingleNode(doc, "//ds:Signature", nscontext);

// Validate the Signature element against the XML signature schema
        if (schemaValidate) HelpersXMLsecurity.validateNode(dbf, sigElement);
    
        // A null base URI; references are resolved through the offline resolver added next.
        signature = new XMLSignature(sigElement,null);
        
// Add resource resolver to find the signature
        	signature.addResourceResolver(new OfflineResolver());
            KeyInfo ki = signature.getKeyInfo();
            
            // Without KeyInfo, the caller's key is used if given; otherwise the keystore's trusted
            // key for the static trust domain is used.
            if (ki == null) {
                System.out.println("\nThere is no KeyInfo. Using trusted PEP/PDP public key");
                if (valikey != null) validSig = signature.checkSignatureValue(valikey);
                else {

                	Key trustedvalikey = KeyStoreIF.getTrustedKey(trustdomain);
                	if (trustedvalikey != null) validSig = signature.checkSignatureValue(trustedvalikey);
                	else System.out.println("Did not get a trusted public key, so can't verify the signature");
                }
            }
            else {
            	// determine the type of Keyinfo:
            	// . We have got rsaKeyValue and x509Cert through xmlsec API.
            	
            	if (ki.containsX509Data ())
                    System.out.println("Found a X509Data element in the KeyInfo. Verifying...");

        		// we assume here that only X509Cert should be used in KeyInfo
               X509Certificate cert = signature.getKeyInfo().getX509Certificate();
               // A certificate in KeyInfo takes precedence over a bare public key. Either one is
               // used only if its encoded bytes equal the trusted key, so a signature made with
               // any other embedded key yields false.
               if (cert != null) {
           	   System.out.println("\nNow is validating...\n");
           	   if (matchesTrustedKey(cert.getPublicKey(), valikey))
           		   validSig = signature.checkSignatureValue(cert);
           	   else System.out.println("The X509 certificate in the KeyInfo does not match the trusted public key, so can't verify the signature");
               }
           else {
        	   PublicKey pk = signature.getKeyInfo().getPublicKey();
        	   if (pk != null) {
        		   System.out.println("Found a public key in the KeyInfo. Verifying...");
        		   if (matchesTrustedKey(pk, valikey))
        			   validSig = signature.checkSignatureValue(pk);
        		   else System.out.println("The public key in the KeyInfo does not match the trusted public key, so can't verify the signature");
        	   }
        	   else System.out.println("Did not find a X509Data either public key, so can't verify the signature");
        	   
           }
            }
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
    
    // True only when checkSignatureValue succeeded in one of the branches.
    return validSig;
}

	/**
	 * Falls back to the keystore key for trustdomain when valikey is null. Keys are compared by
	 * their encoded bytes, so passing a private key as valikey never matches a public key.
	 */
	private static boolean matchesTrustedKey(PublicKey pk, Key valikey) throws Exception {
		Key trusted = (valikey != null) ? valikey : KeyStoreIF.getTrustedKey(trustdomain);
		if (trusted == null || pk == null) return false;
		return Arrays.equals(trusted.getEncoded(), pk.getEncoded());
	}
	
	
	/**
	 * Reads the parameter's dates, not this instance's. Both bounds are strict: a check at the
	 * exact millisecond of notBefore returns false. A null date makes after or before throw
	 * NullPointerException.
	 */
	public boolean isTimeValid(AuthzTicketTypeV2 azticket) {
		// validate the time constraints
		Date t1 = azticket.getNotBefore();
		Date t2 = azticket.getNotOnOrAfter();
		Date tnow = new Date();
		boolean validTime = (tnow.after(t1) && tnow.before(t2));

		return validTime;
	}
	
	/*
	 * Encryption related stuff
	 */
	  
	public static Document encryptSymmetric(Document document, Element elem2encr,  Key skek) throws Exception{

		  /*
		   * Encrypt the content of the given document Element
		   */
		  
		String algodataURI =
		      "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
		// Data is encrypted with AES-128 in CBC mode, and the data key is wrapped with triple-DES
		// key wrap, so skek must be a triple-DES key.
		String algoskekURI =
			  "http://www.w3.org/2001/04/xmlenc#kw-tripledes";
	
		
		String jceAlgoData = "AES";
		// Generate the data encryption key
		
		Key sdek = KeyStoreIF.GenerateDataEncryptionKey(jceAlgoData);
		
	      // The fresh AES data key from KeyStoreIF is wrapped first, so the EncryptedKey exists
	      // before the EncryptedData is built.
	      XMLCipher keyCipher = XMLCipher.getInstance(algoskekURI);
	      keyCipher.init(XMLCipher.WRAP_MODE, skek);
	      EncryptedKey encryptedKey =
	          keyCipher.encryptKey(document, sdek);

		// Do encryption
			if (elem2encr==null)  {
				System.out.print("\n###this element will be encrypted:\n");

			} else System.out.print("\n###element to encrypt is not null\n");
			
		/*
		 * Create an XMLCipher instance for encrypting the document. Initialize
		 * for encryption and do the operation.
		 */
	      XMLCipher xmlCipher = XMLCipher.getInstance(algodataURI);
		      xmlCipher.init(XMLCipher.ENCRYPT_MODE, sdek);

		      // getEncryptedData must follow init. Attaching a KeyInfo that holds the EncryptedKey
		      // puts the wrapped key into the output, so a holder of skek can recover the data
		      // key.
		      EncryptedData encryptedData =
	          xmlCipher.getEncryptedData();
		      
		      KeyInfo keyInfo = new KeyInfo(document);
		      keyInfo.add(encryptedKey);
		      encryptedData.setKeyInfo(keyInfo);
		      
	      /*
	       * Do the encryption, but do not encrypt the element, just the content.
	       */
	      
		      xmlCipher.doFinal(document, elem2encr, true);
		      
		// The given document is changed in place: the element keeps its tag while its content
		// becomes EncryptedData.
		return (document);
	}

	/**
	 * Same scheme as encryptSymmetric, but the AES key is wrapped with RSA PKCS#1 v1.5, so pubkek
	 * must be an RSA public key, and the root element's content is always the target.
	 */
	public static Document encryptPublic(Document document, Key pubkek) throws Exception{
		  /*
		   * Generate a symmetric enc key for encrypting document
		   * Encrypt the content of the document root Element
		   */
		  
		String algodataURI =
		    "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
		
		String jceAlgoData = "AES";
		
		// Generate the data encryption key
		
		Key sdek = KeyStoreIF.GenerateDataEncryptionKey(jceAlgoData);

		// Prints the key's toString to standard output.
		System.out.print("\n###Public key encryption key: \n"+ pubkek.toString()+"\n");
		String algopkekURI = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
	      XMLCipher keyCipher = XMLCipher.getInstance(algopkekURI);
	      keyCipher.init(XMLCipher.WRAP_MODE, pubkek);
	      EncryptedKey encryptedKey = keyCipher.encryptKey(document, sdek);

		// Do encryption
		    Element rootElement = document.getDocumentElement();
			System.out.print("\n###Symmetric data encryption key: "+sdek.getAlgorithm()+ "\n");
					
		/*             
		 * Create an XMLCipher instance for encrypting the document. Initialize
		 * for encryption and do the operation.
		 */
	      XMLCipher xmlCipher = XMLCipher.getInstance(algodataURI);
		      xmlCipher.init(XMLCipher.ENCRYPT_MODE, sdek);
		      
		      EncryptedData encryptedData =
	          xmlCipher.getEncryptedData();
		      
	
		      KeyInfo keyInfo = new KeyInfo(document);
		      keyInfo.add(encryptedKey);
		      encryptedData.setKeyInfo(keyInfo);
			  
	      /*
	       * Do the encryption, but do not encrypt the element, just the content.
	       */
	      
		      xmlCipher.doFinal(document, rootElement, true);
		// Returns the same document, with the root's children replaced by EncryptedData.
		return (document);
	}
	
	
	public String getIssuer() {
		return (Issuer);

	}
	
	public void setIssuer(String issuer) {
		this.Issuer = issuer;

	}

	/**
	 * Returns the live set, so changes made through it change this ticket.
	 */
	public HashSet getActset() {
		return actset;
	}

	/**
	 * Keeps the caller's set itself, so later changes by the caller show up in this ticket.
	 */
	public void setActset(HashSet actset) {
		this.actset = actset;
	}
	
	/**
	 * The same set as getObligations returns.
	 */
	public HashSet getObligationset() {
		return obligations;
	}

	public void setObligationset(HashSet obligationset) {
		this.obligations = obligationset;
	}
	
	/**
	 * The live map; callers changing it change what the builders write.
	 */
	public HashMap getresourcemap() {
		return resourcemap;
	}

	/**
	 * Replaces the resource map, not the action set. Java picks this overload over
	 * setActset(HashSet) when the argument's static type is HashMap.
	 */
	public void setActset(HashMap resourcemap) {
		this.resourcemap = resourcemap;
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
	
	/**
	 * Numbering starts at 1 and follows HashSet iteration order, the same order getResult uses.
	 */
	public void printResult() {
		int i = 1;
		for (AuthzTicketDecision dec: decisions){

			System.out.println("\nGet Result n°"+i+" : "+dec.getResult());
			i++;
			
		}
		
	}
	
	/**
	 * The index is 1-based. Zero, negative or too-large values return null. Because decisions is a
	 * HashSet, index 2 means the second decision visited, which stays stable only while the set is
	 * unchanged.
	 */
	public String getResult(int index) {
		String result = null;
		int i = 1;
		for (AuthzTicketDecision dec: decisions){
			
		
				if (i == index) {
					
				result = dec.getResult().toString();
				break;
				
			    } else i++;
			
		}
		
		return result;
	}

	/**
	 * Updates the decision object in place, so a copy made by the copy constructor sees the
	 * change. An out-of-range index changes nothing.
	 */
	public void setResult(String result, int index) {
		int i = 1;
		for (AuthzTicketDecision dec: decisions){
			
		
				if (i == index) {
					
				dec.setResult(result);
				break;
				
			    } else i++;
			
		}
		
		
	}
	/**
	 * Throws NullPointerException when no resource-id has been set, for example on a ticket from
	 * the no-argument constructor.
	 */
	public String getResourceID() {
		
		
		return resourcemap.get("resource-id").toString();
	}
	
	public void setResourceID(String resourceid) {
		
		
		resourcemap.put("resource-id", resourceid);
		
		
	}
	public void printPolicyRef() {
		int i = 1;
		for (AuthzTicketDecision dec: decisions){

			System.out.println("\nGet Policy Ref n°"+i+" : "+dec.getPolicyRef());
			i++;
			
		}
		
	}
	
	/**
	 * Same 1-based, iteration-order indexing as getResult, with null for an index out of range.
	 */
	public String getPolicyRef(int index) {
		String policyref = null;
		int i = 1;
		for (AuthzTicketDecision dec: decisions){
			
		
				if (i == index) {
					
				policyref = dec.getPolicyRef().toString();
				break;
				
			    } else i++;
			
		}
		
		return policyref;
	}

	/**
	 * Mutates the shared decision object in place, like setResult.
	 */
	public void setPolicyRef(String policyref, int index) {
		int i = 1;
		for (AuthzTicketDecision dec: decisions){
			
		
				if (i == index) {
					
				dec.setPolicyRef(policyref);
				break;
				
			    } else i++;
			
		}
		
		
	}
	/**
	 * Throws NullPointerException when no resource-type has been set.
	 */
	public String getResourceType() {
		
		
		return resourcemap.get("resource-type").toString();
	}
	
	public void setResourceType(String resourcetype) {
		
		
		resourcemap.put("resource-type", resourcetype);
		
		
	}
	
	public String getSessionID() {
		return (sessionid);
	}
	
	public void setSessionID(String sessionid) {
		this.sessionid = sessionid;
	}
	
	public String getID() {
		return id;
	}
	
	public void setID(String id) {
		this.id = id;
	}
	
	public String getMethod() {
		return method;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}

	public String getMaxDelegationDepth() {
		return maxdelegationdepth;
	}
	
	public void setMaxDelegationDepth(String maxdelegationdepth) {
		this.maxdelegationdepth = maxdelegationdepth;
	}
	
	public String getRestriction() {
		return restriction;
	}
	
	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	/**
	 * May return null; createAAATicket treats a null renewal as a reason to omit Conditions.
	 */
	public Boolean getRenewal() {
		return renewal;
	}
	public void setRenewal(Boolean renewal) {
		this.renewal = renewal;
	}
	public String getTicketid() {
		return ticketid;
	}
	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}
	
	/**
	 * The shown constructors fill this list only through the copy constructor.
	 */
	public ArrayList getSubjset() {
		return subjset;
	}
	public void setSubjset(ArrayList subjset) {
		this.subjset = subjset;
	}
	
	/**
	 * Keeps the caller's map itself. The parser leaves subjmap empty, so this must supply the four
	 * subject keys before the instance createSimpleTicket runs.
	 */
	public void setSubjmap(HashMap subjmap) {
		this.subjmap = subjmap;
	}

	/**
	 * Returns the live list in the positional format that createAAATicket reads.
	 */
	public ArrayList getDelegates() {
		return delegates;
	}
	public void setDelegates(ArrayList delegates) {
		this.delegates = delegates;
	}
	/**
	 * The same set as getObligationset returns.
	 */
	public HashSet getObligations() {
		return obligations;
	}
	public void setObligations(HashSet obligations) {
		this.obligations = obligations;
	}
	public HashSet getSessiondata() {
		return sessiondata;
	}
	/**
	 * Keeps the caller's set itself rather than copying it.
	 */
	public void setSessiondata(HashSet sessiondata) {
		this.sessiondata = sessiondata;
	}
}
