/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle;

public class NewSinglePlaceholder {

}
