/*
 * An empty marker type with no fields or behaviour.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

public class RankPlaceholder {
}
