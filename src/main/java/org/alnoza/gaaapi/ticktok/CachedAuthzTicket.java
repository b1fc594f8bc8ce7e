package org.alnoza.gaaapi.ticktok;

import java.util.HashMap;

import org.w3c.dom.Document;

/** Cache of AuthzTicket documents, keyed by TicketID */
public class CachedAuthzTicket {

	private static HashMap cache = new HashMap();

	public static void cacheTicket(Document doc) {
		cache.put(doc.getDocumentElement().getAttribute("TicketID"), doc);
	}
}
