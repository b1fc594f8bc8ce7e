package org.alnoza.config;

import java.io.InputStream;
import java.util.Properties;

/** Security settings, read from config-security.properties */
public class ConfigSecurity {

	final static String configfile = "/config-security.properties";
	private static Properties config = new Properties();

	static {
		try {
			InputStream in = ConfigSecurity.class.getResourceAsStream(configfile);
			config.load(in);
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Gets the ticket authority (Issuer URI) of a configuration and trust domain
	 * @param configId The configuration id
	 * @param trustdomain The trust domain
	 * @return String The Issuer URI, null if it is not set
	 */
	public static String getTicketAuthority(String configId, String trustdomain) {
		return config.getProperty(configId + ".ticketauthority." + trustdomain);
	}
}
