/*
 * Thin static pass-throughs to android.util.Base64, with no checks or state of their own.
 */
package com.renterix.util;

import android.util.Base64;

/**
 * Base64 of image data (flags as android.util.Base64, 0 = DEFAULT).
 */
public final class Base64Helper {
	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
