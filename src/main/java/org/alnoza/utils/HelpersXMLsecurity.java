package org.alnoza.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** XML document helpers */
public class HelpersXMLsecurity {

	/** Saves a DOM document to a file, making its folder when it is missing
	 * @param doc The document
	 * @param file The file name
	 */
	public static void saveDOMdoc(Document doc, String file) throws Exception {
		File savefile = new File(file);
		if (savefile.getParentFile() != null) savefile.getParentFile().mkdirs();
		FileOutputStream f = new FileOutputStream(savefile);
		try {
			XMLUtils.outputDOM(doc, f);
		} finally {
			f.close();
		}
	}

	/** Parses a node again with the given factory, so that a validating factory checks it;
	 * a validation error is thrown, not only reported
	 * @param dbf The document builder factory
	 * @param node The node
	 */
	public static void validateNode(DocumentBuilderFactory dbf, Node node) throws Exception {
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setErrorHandler(new DefaultHandler() {
			public void error(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtils.outputDOM(node, out);
		db.parse(new ByteArrayInputStream(out.toByteArray()));
	}
}
