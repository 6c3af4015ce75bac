/*
 * Tests that a 26-letter key holds each uppercase letter once and depends only on the Random
 * passed in: sorted it is the alphabet, and seed 5 gives the same string twice.
 */
package matrix.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class RandomKeyTest {

	@Test
	public void givesDistinctUppercaseLettersFromTheRandomOnly() {
		// With 26 letters asked for and no repeats allowed, each letter must appear exactly once.
		String s = RandomKey.createNoDuplicateUppercaseRandomKey(new Random(5), 26);
		char[] c = s.toCharArray();
		Arrays.sort(c);
		assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", new String(c));
		assertEquals(s, RandomKey.createNoDuplicateUppercaseRandomKey(new Random(5), 26));
	}
}
