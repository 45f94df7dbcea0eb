package com.zaltatro.allinone.watch.dynamic;

/**
 * A dynamics tab page that is told when the main frame jumps to the dynamics tab
 * (FollowInOneFragment on DynamicsTabJumpEvent).
 */
public interface DynamicsJumpTarget {

    void onJump();
}
