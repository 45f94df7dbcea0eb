/*
 * Wraps a single url string in its own named type, with no behaviour.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.a

class BannerUrl(val url: String)
