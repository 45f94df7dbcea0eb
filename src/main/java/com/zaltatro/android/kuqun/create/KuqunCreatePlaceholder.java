/*
 * Declares an empty class with no fields or methods.
 */
package com.zaltatro.android.kuqun.create;

public class KuqunCreatePlaceholder {
}
