/*
 * Carries one flag, liking, in a public field and nothing else.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event;

public class LikeStateEvent {
    public boolean liking;
}
