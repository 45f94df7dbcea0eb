/*
 * Turns raw touches on a RecyclerView into item-level click, press-down and long-press callbacks.
 * Each touch event goes to a GestureDetectorCompat. Its handler finds the child view under the
 * touch point and passes that child's ViewHolder to the matching abstract method. The listener
 * never claims the gesture, so item views still receive their own touches.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemGestureListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public ItemGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureHandler());
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Click event
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Touches that land between or outside items find no child and dispatch nothing.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemClick(holder);
            }

            // onInterceptTouchEvent ignores the detector's result, so returning true here does not
            // consume the event.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                // The lookup uses coordinates relative to the RecyclerView, but the callback gets
                // raw screen coordinates, so implementations need not convert them.
                onItemDown(holder, e.getRawX(), e.getRawY());
            }
            return super.onDown(e);
        }

        /**
         * Long press event
         */
        @Override
        public void onLongPress(MotionEvent e) {

            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemLongPress(holder);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false keeps RecyclerView from intercepting, so the detector sees each event
        // here while children handle it as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disableIntercept) {

    }

    public abstract void onItemLongPress(RecyclerView.ViewHolder holder);
    public abstract void onItemClick(RecyclerView.ViewHolder holder);
    public abstract void onItemDown(RecyclerView.ViewHolder holder, float rawX, float rawY);
}
