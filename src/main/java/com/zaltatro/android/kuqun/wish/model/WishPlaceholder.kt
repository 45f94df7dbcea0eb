/*
 * Declares an empty class in the wish model package, with no state or behavior.
 */
package com.zaltatro.android.kuqun.wish.model

class WishPlaceholder {
}
