package com.zaltatro.dorvatia.modul.mainframe.headline.v2.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * StackCardsView.getListener creates a StackCardsTouchHelper as this listener.
 */
public interface StackCardsListener {

    /**
     * Get the top card view
     */
    View getTopCard();

    /**
     * Intercepts touch events of the stack
     */
    boolean onInterceptTouch(MotionEvent e);

    /**
     * Whether current touch event is handled by top card
     */
    boolean onTouch(MotionEvent e);

    /**
     * Added a new card to stack
     */
    void onCardAdded();

    /**
     *when reset all cards
     */
    void onCardsReset();

    /**
     * Callback the event when card scrolled
     */
    void onCardScrolled(int direction, long progress, float elevation);
}
