package com.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;

import com.mobile.myeye.utils.MyUtils;
import com.ui.base.APP;

import java.nio.charset.Charset;

/**
 * Input checks (e-mail, phone number, password strength) and small view helpers.
 */
public class XUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEmail(String s) {
		return MyUtils.isPatternMatches(s, "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A mobile phone number: 11 digits starting with 1 */
	public static boolean isMobileNO(String s) {
		return MyUtils.isPatternMatches(s, "1[3-9]\\d{9}");
	}

	/** A phone number, optionally with a leading +: 5 to 15 digits */
	public static boolean isPhoneNum(String s) {
		return MyUtils.isPatternMatches(s, "\\+?\\d{5,15}");
	}

	/** A password of 8 to 32 characters holding at least two of letters, digits and symbols */
	public static boolean isCorrectPassword(String s) {
		// Length is counted in Java chars, so a character outside the BMP counts as 2.
		if (s == null || s.length() < 8 || s.length() > 32) {
			return false;
		}
		int kinds = 0;
		if (MyUtils.isPatternMatches(s, ".*[A-Za-z].*")) {
			kinds++;
		}
		if (MyUtils.isPatternMatches(s, ".*\\d.*")) {
			kinds++;
		}
		// Anything but an ASCII letter or digit counts as a symbol, including a space or a
		// non-ASCII letter.
		if (MyUtils.isPatternMatches(s, ".*[^A-Za-z\\d].*")) {
			kinds++;
		}
		// For example, "abcdefgh" fails with one kind, while "abcdefg1" passes with two.
		return kinds >= 2;
	}

	/** Whether the activity is the one in front (for another context: whether any is) */
	public static boolean isTopActivity(Context context) {
		Activity top = APP.CurActive();
		if (top == null || top.isFinishing()) {
			return false;
		}
		// A non-activity context gets true whenever some unfinished activity is in front.
		return !(context instanceof Activity) || context == top;
	}

	/** The length of the text in bytes (UTF-8) */
	public static int strCountByByte(String s) {
		// For example, "é" counts 2 bytes and a CJK character counts 3.
		return s == null ? 0 : s.getBytes(Charset.forName("UTF-8")).length;
	}

	public static int dp2px(Context context, int dp) {
		// The +0.5 rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, which is
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float getFontWidth(Paint paint, String text) {
		return paint.measureText(text);
	}

	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this gives the full line height.
		return fm.descent - fm.ascent;
	}
}
