/*
 * Checks that generated ids are 32 lowercase hex characters starting with a letter from a to f,
 * differ between calls, and stay whole and unique when four threads draw 2000 each.
 */
package org.alnoza.gaaapi.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class IDgeneratorTest {

	@Test
	public void idsAreFreshHexStringsStartingWithALetter() {
		String id = IDgenerator.generateID();
		assertTrue(id, id.matches("[a-f][0-9a-f]{31}"));
		assertNotEquals(id, IDgenerator.generateID());
		// An argument of 8 expects 16 hex characters.
		assertTrue(IDgenerator.generateID(8).matches("[0-9a-f]{16}"));
	}

	@Test
	public void idsFromSeveralThreadsStayWholeAndUnique() throws Exception {
		final Set ids = Collections.synchronizedSet(new HashSet());
		final List bad = Collections.synchronizedList(new ArrayList());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 2000; i++) {
						String id = IDgenerator.generateID();
						// A failed pattern match, or a false from add (a repeated id), records the
						// id as bad.
						if (!id.matches("[a-f][0-9a-f]{31}") || !ids.add(id)) bad.add(id);
					}
				}
			};
			threads[t].start();
		}
		// Joining every thread first makes the count cover all 8000 ids.
		for (Thread thread : threads) thread.join();
		assertEquals("broken or repeated ids", 0, bad.size());
	}
}
