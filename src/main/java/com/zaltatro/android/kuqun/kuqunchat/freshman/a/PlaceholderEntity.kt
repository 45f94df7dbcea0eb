/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.a

class PlaceholderEntity
