/*
 * Checks that the authority is found only under the key cnl02.ticketauthority.urn:cnl:trust:pep;
 * another trust domain or configuration id gives null.
 */
package org.alnoza.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigSecurityTest {

	@Test
	public void ticketAuthorityIsSetForItsConfigAndTrustDomainOnly() {
		assertEquals("http://ticket-authority.example/servers/AAA",
				ConfigSecurity.getTicketAuthority("cnl02", "urn:cnl:trust:pep"));
		assertNull(ConfigSecurity.getTicketAuthority("cnl02", "urn:cnl:trust:pdp"));
		assertNull(ConfigSecurity.getTicketAuthority("cnl03", "urn:cnl:trust:pep"));
	}
}
