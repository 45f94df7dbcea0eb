/*
 * Limits the length of an edit field as measured by StringUtils2.getCharLength. It accepts, trims
 * or rejects each edit, and counts the selected text being replaced as freed room.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

/**
 * InputFilter限制输入字符串的长度
 */
public class TextLengthFilter implements InputFilter {
	private int maxLength;

	public TextLengthFilter(int max) {
		maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		int destLength = (int)StringUtils2.getCharLength(dest.toString());
		int selectLength = 0;
		if(dend != dstart) {
			selectLength = (int) StringUtils2.getCharLength(dest.subSequence(dstart, dend).toString());
		}
		// Room left once the replaced selection is removed. For example, with max 10, a field
		// length of 8 and a 2-long selection, keep is 10 - (8 - 2) = 4.
		int keep = maxLength - (destLength - selectLength);
		int writeLength = (int) StringUtils2.getCharLength(source.subSequence(start, end).toString());


		// Returning "" rejects the edit, and returning null accepts the source unchanged.
		if (keep <= 0) {
			return "";
		} else if (keep >= writeLength) {
			return null;// keep original
		} else {
			String sourceString = source.toString();
			// Clips the source from start to fit keep; in the example above, a 6-long insert is
			// cut to 4.
			String clipped = StringUtils2.subStringByLength(sourceString, start, keep);
			if(TextUtils.isEmpty(clipped)) {
				return "";
			} else {
				// Drops a trailing high surrogate so that half of a surrogate pair is never
				// inserted.
				if(Character.isHighSurrogate(clipped.charAt(clipped.length() - 1))) {
					clipped = clipped.substring(0, clipped.length() - 1);
				}
				return  clipped;
			}
		}
	}
}
