package org.alnoza.utils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;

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
		XMLUtils.outputDOM(doc, f);
		f.close();
	}
}
