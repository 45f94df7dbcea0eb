/*
 * Declares an empty class with no members, so only its type carries meaning.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

class NewSingleLiveMarker
