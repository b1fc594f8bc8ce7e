package org.alnoza.gaaapi.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class IDgeneratorTest {

	@Test
	public void idsAreFreshHexStringsStartingWithALetter() {
		String id = IDgenerator.generateID();
		assertTrue(id, id.matches("[a-f][0-9a-f]{31}"));
		assertNotEquals(id, IDgenerator.generateID());
		assertTrue(IDgenerator.generateID(8).matches("[0-9a-f]{16}"));
	}
}
