/*
 * Maps an integer type to a numeric error code and to a short tag string. The two methods are
 * independent lookups with no shared state.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

public class ApmErrorCodes {

	/**
	 * 错误码段定义
	 */
	public static int getErrorCode(int type) {
		// Types 0 to 11, 13 to 16 and 19 to 23 return 10000 plus the type, so type 7 gives 10007.
		// Types 12, 17 and 18, negative types and anything above 23 fall through to 1.
		if (type == 0) {
			return 10000;
		} else if (type == 1) {
			return 10001;
		} else if (type == 2) {
			return 10002;
		} else if (type == 3) {
			return 10003;
		} else if (type == 4) {
			return 10004;
		} else if (type == 5) {
			return 10005;
		} else if (type == 6) {
			return 10006;
		} else if (type == 7) {
			return 10007;
		} else if (type == 8) {
			return 10008;
		} else if (type == 9) {
			return 10009;
		} else if (type == 10) {
			return 10010;
		} else if (type == 11) {
			return 10011;
		} else if (type == 13) {
			return 10013;
		} else if (type == 14) {
			return 10014;
		} else if (type == 15) {
			return 10015;
		} else if (type == 16) {
			return 10016;
		} else if (type == 19) {
			return 10019;
		} else if (type == 20) {
			return 10020;
		} else if (type == 21) {
			return 10021;
		} else if (type == 22) {
			return 10022;
		} else if (type == 23) {
			return 10023;
		}
		return 1;
	}

	public static String getErrorTag(int type) {

		// Types 1, 2 and 4 give "E5" and type 8 gives "E4". Every other value, including those
		// outside the code table, gives "E2".
		if (type == 4 || type == 1 || type == 2) {
			return "E5";
		} else if (type == 8) {
			return "E4";
		}
		return "E2";

	}

}
