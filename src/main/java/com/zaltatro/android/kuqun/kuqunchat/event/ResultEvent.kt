/*
 * Its constructor takes a Boolean but keeps no property for it.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class ResultEvent(success: Boolean)
