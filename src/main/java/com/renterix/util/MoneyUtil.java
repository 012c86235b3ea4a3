/*
 * Static helpers with no shared state: decimal arithmetic on doubles, a phone pattern check, and
 * packing two ints into one long.
 */
package com.renterix.util;

import java.math.BigDecimal;

/**
 * Money sums, phone number check and list position packing.
 */
public final class MoneyUtil {

	/** Exact decimal sum of two amounts. */
	public static double add(double a, double b) {
		// Going through Double.toString keeps the short decimal form, so add(0.1, 0.2) gives 0.3
		// instead of 0.30000000000000004.
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	/** a / b exactly, to two decimals (half up); 0 when b is 0. */
	public static double ratio(double a, double b) {
		if (b == 0) {
			return 0;
		}
		return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), 2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** Group and child position in one long, for a view tag. */
	public static long packPosition(int group, int child) {
		// The child is masked to 32 bits so a negative child cannot overwrite the group's high
		// half. For example, group 1 with child 2 packs to 4294967298.
		return ((long) group << 32) | (child & 0xffffffffL);
	}

	/** {group, child} from packPosition's value. */
	public static int[] unpackPosition(Long packed) {
		return new int[] { (int) (packed.longValue() >> 32), (int) packed.longValue() };
	}
}
