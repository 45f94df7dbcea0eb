package com.zaltatro.android.card;

/**
 * The process-wide card manager. release() ends the current instance; the next getInstance()
 * starts a new one.
 */
public class CardManager {

    private static volatile CardManager instance;

    private CardManager() {
    }

    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        synchronized (CardManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
