/*
 * Converts strings with a fixed per-character substitution: CRYPTO shifts each digit up by one,
 * with 9 wrapping to 0, and rotates a few letter groups, while DECRYPTO applies the exact reverse
 * mapping, so DECRYPTO(CRYPTO(s)) returns s for any non-blank s. Both are stateless static methods
 * that copy the input into a char array, rewrite it in place and build a new string from it.
 * Characters outside the table pass through unchanged.
 */
package model;

public class CryptoDecrypto {

	/**
	 * Letter groups rotated here are q to a to z to q, X to S to W to X, and m to p to i to b to
	 * m, while the pairs K and Y, j and J, h and H swap. Example: "A19" becomes "A20".
	 */
	public static String CRYPTO(String msg) {
		// Null, empty or whitespace-only input yields null rather than an empty string, so callers
		// must handle null; any other string keeps its spaces.
		if (msg == null || msg.trim().equals(""))
			return null;
		char[] msgChars = msg.toCharArray();
		for (int x = 0; x < msgChars.length; x++) {
			char c = msgChars[x];
			// The else-if chain makes each character get substituted exactly once; with separate
			// ifs, 'q' would become 'a' and then 'z' in the same pass.
			if (c == '0')
				c = '1';
			else if (c == '1')
				c = '2';
			else if (c == '2')
				c = '3';
			else if (c == '3')
				c = '4';
			else if (c == '4')
				c = '5';
			else if (c == '5')
				c = '6';
			else if (c == '6')
				c = '7';
			else if (c == '7')
				c = '8';
			else if (c == '8')
				c = '9';
			else if (c == '9')
				c = '0';
			else if (c == 'q')
				c = 'a';
			else if (c == 'a')
				c = 'z';
			else if (c == 'z')
				c = 'q';
			else if (c == 'X')
				c = 'S';
			else if (c == 'S')
				c = 'W';
			else if (c == 'W')
				c = 'X';
			else if (c == 'm')
				c = 'p';
			else if (c == 'p')
				c = 'i';
			else if (c == 'i')
				c = 'b';
			else if (c == 'b')
				c = 'm';
			else if (c == 'K')
				c = 'Y';
			else if (c == 'Y')
				c = 'K';
			else if (c == 'j')
				c = 'J';
			else if (c == 'J')
				c = 'j';
			else if (c == 'h')
				c = 'H';
			else if (c == 'H')
				c = 'h';
			msgChars[x] = c;
		}
		return String.valueOf(msgChars);
	}

	/**
	 * Every branch here undoes the matching branch in CRYPTO, so adding a mapping to one method
	 * requires the reverse mapping in the other. Example: "A20" decodes back to "A19".
	 */
	public static String DECRYPTO(String msg) {
		if (msg == null || msg.trim().equals(""))
			return null;
		char[] msgChars = msg.toCharArray();
		for (int x = 0; x < msgChars.length; x++) {
			char c = msgChars[x];
			if (c == '1')
				c = '0';
			else if (c == '2')
				c = '1';
			else if (c == '3')
				c = '2';
			else if (c == '4')
				c = '3';
			else if (c == '5')
				c = '4';
			else if (c == '6')
				c = '5';
			else if (c == '7')
				c = '6';
			else if (c == '8')
				c = '7';
			else if (c == '9')
				c = '8';
			else if (c == '0')
				c = '9';
			else if (c == 'a')
				c = 'q';
			else if (c == 'z')
				c = 'a';
			else if (c == 'q')
				c = 'z';
			else if (c == 'S')
				c = 'X';
			else if (c == 'W')
				c = 'S';
			else if (c == 'X')
				c = 'W';
			else if (c == 'p')
				c = 'm';
			else if (c == 'i')
				c = 'p';
			else if (c == 'b')
				c = 'i';
			else if (c == 'm')
				c = 'b';
			else if (c == 'Y')
				c = 'K';
			else if (c == 'K')
				c = 'Y';
			else if (c == 'J')
				c = 'j';
			else if (c == 'j')
				c = 'J';
			else if (c == 'H')
				c = 'h';
			else if (c == 'h')
				c = 'H';
			msgChars[x] = c;
		}
		return String.valueOf(msgChars);
	}

}
