package com.mobile.myeye.utils;

/**
 * Text checks.
 */
public class StringUtils {

	/** Null, empty, blank or the text "null" */
	public static boolean isStringNULL(String s) {
		// Trimmed first, so " NULL " and a string of spaces also count.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** Whether both texts are the same (two nulls count as the same) */
	public static boolean contrast(String a, String b) {
		// Compares content, not identity.
		return a == null ? b == null : a.equals(b);
	}
}
