package matrix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random keys for exercises.
 */
public class RandomKey {

	/**
	 * Returns n distinct letters from A to Z (n at most 26), drawn from r only, so the same
	 * state of r gives the same letters.
	 */
	public static String createNoDuplicateUppercaseRandomKey(Random r, int n) {
		List<Character> left = new ArrayList<Character>();
		for (char c = 'A'; c <= 'Z'; c++)
			left.add(c);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(left.remove(r.nextInt(left.size())));
		return s.toString();
	}
}
