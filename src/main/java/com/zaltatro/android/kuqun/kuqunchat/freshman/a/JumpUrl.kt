/*
 * Wraps a single url string in its own named type, with no behaviour.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.a

class JumpUrl(val url: String)
