package com.synera.cards.client.utils;

/**
 * Base64 helper taking the android.util.Base64 flags: 2 = NO_WRAP; without it the output is wrapped
 * every 76 characters, as android.util.Base64 does.
 */
public class Base64 {
	public static String encodeToString(byte[] input, int flags) {
		if ((flags & 2) != 0) return java.util.Base64.getEncoder().encodeToString(input);
		return java.util.Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(input) + "\n";
	}
}
