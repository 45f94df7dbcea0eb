package com.zaltatro.dorvatia.base;

import android.animation.Animator;

import java.util.List;

/**
 * Content hosted by a movable (draggable, edge-docking) container. The container reports the drag
 * and docking steps and plays the animators returned here together with its own.
 */
public interface LifecycleCallback {

    /** A drag of the docked content has started. */
    void onDragStart();

    /** The content was released and docks at the left edge. */
    void onMoveToLeft();

    /** The content was released and docks at the right edge. */
    void onMoveToRight();

    /** The container finished restoring the content to its full size. */
    void onCollapseEnd();

    /** Played while the attached content docks at the edge. */
    List<Animator> getExpandAnimators();

    /** Played while the docked content shrinks at the start of a drag. */
    List<Animator> getShrinkAnimators();

    /** Played while the content moves to the left edge. */
    List<Animator> getMoveLeftAnimators();

    /** Played while the content moves to the right edge. */
    List<Animator> getMoveRightAnimators();

    /** Played while the docked content is restored to its full size. */
    List<Animator> getCollapseAnimators();
}
