package com.mobile.myeye.utils;

import com.mobile.utils.XUtils;

/**
 * Checks of what a user types.
 */
public class VerificationUtils {

	/** Whether an account password is strong enough (the rule of registering) */
	public static boolean isCorrectPassword(String pwd) {
		// Forwards unchanged, so registration and this check apply one rule.
		return XUtils.isCorrectPassword(pwd);
	}
}
