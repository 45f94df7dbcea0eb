/*
 * Length filter that first rejects any insertion whose text is not made only of ASCII letters,
 * digits, hyphen, space and CJK ideographs U+4E00–U+9FA5, then applies LengthLimitFilter's cap.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入限制器
 */

public class PatternInputFilter extends LengthLimitFilter {
	private Pattern pattern;

	public PatternInputFilter(int maxLen, String tip, Activity activity) {
		super(maxLen, tip, activity);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source != null) {
			String newText = source.toString();
			// Tests the whole source, not only start..end. An empty source fails the + and gets
			// "", which for a deletion is the same empty replacement.
			if (matchesAllowedChars(newText)) {
				return super.filter(source, start, end, dest, dstart, dend);
			}
		}
		return "";
	}

	private boolean matchesAllowedChars(String input) {
		if (pattern == null) {
			// Compiled lazily once per filter instance and reused for every later keystroke.
			pattern = Pattern.compile("^[A-Za-z0-9- \\u4e00-\\u9fa5]+$");
		}
		Matcher matcher = pattern.matcher(input);
		return matcher.find();
	}
}
