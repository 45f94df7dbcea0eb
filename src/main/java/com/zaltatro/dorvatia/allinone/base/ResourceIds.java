/*
 * Groups fixed integer resource identifiers as compile-time constants in nested classes by kind:
 * one string, one attribute, a styleable id array and two layouts. Styleable also keeps a few mode
 * numbers next to its id array.
 */
package com.zaltatro.dorvatia.allinone.base;

/**
 * 已编译后有些个动态R文件的接口
 */
public final class ResourceIds {
	public static final class StringRes {

		public static final int value = 2131169840;
	}

	public static final class Attr {

		public static final int value = 2130772006;
	}
	
	public static final class Styleable {
		public static final int modeDefault = 0;
		public static final int modeTwo = 2;
		public static final int modeThree = 3;
		public static final int modeFour = 4;
		public static final int[] values = new int[] { 2130903363,
				2130903364, 2130903412, 2130903471, 2130903511, 2130903629 };
	}
	
	public static final class Layout2{
	    public static final int firstLayout = 2131492870;
	    public static final int secondLayout = 2131492871;
	}
}
