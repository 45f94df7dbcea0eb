/*
 * Holds int constants assigned in static initializers: one in SingleResourceId and four in
 * ResourceIdGroup. Because they are not compile-time constants, readers load them at run time.
 */
package com.zaltatro.page;

public final class ResourceIds {
	public static final class SingleResourceId {
		public static final int singleId;
		 static {
			 singleId = 2131165512;
		}
	};
	public static final class ResourceIdGroup {
		public static final int firstId;
		public static final int secondId;
		public static final int thirdId;
		public static final int fourthId;
		 static {
			 firstId = 2131231003;
			 secondId = 2131231007;
			 thirdId = 2131231019;
			 fourthId = 2131231023;
		}
	}
}
