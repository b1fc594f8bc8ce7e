/*
 * Stand-in: no served artifact holds the xmlsec sample resolver that the ticket
 * classes add. This replacement resolves an http or https reference offline,
 * from a local copy at data/offline/<host><path> under the working folder.
 * It answers for no other URI, nor for an http URI whose copy is missing.
 */
package org.apache.xml.security.samples.utils.resolver;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

public class OfflineResolver extends ResourceResolverSpi {

	final static String offlinedir = "data/offline/";

	public boolean engineCanResolve(Attr uri, String BaseURI) {
		File copy = localCopy(uri.getNodeValue());
		return copy != null && copy.isFile();
	}

	public XMLSignatureInput engineResolve(Attr uri, String BaseURI)
			throws ResourceResolverException {
		try {
			File copy = localCopy(uri.getNodeValue());
			XMLSignatureInput result = new XMLSignatureInput(new FileInputStream(copy));
			result.setSourceURI(uri.getNodeValue());
			result.setMIMEType("text/xml");
			return result;
		}
		catch (Exception e) {
			throw new ResourceResolverException("generic.EmptyMessage", e, uri, BaseURI);
		}
	}

	// the local copy of an http or https URI, null for any other URI
	private static File localCopy(String uristring) {
		try {
			URI uri = new URI(uristring);
			String scheme = uri.getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) return null;
			return new File(offlinedir + uri.getHost() + uri.getPath());
		}
		catch (Exception e) {
			return null;
		}
	}
}
