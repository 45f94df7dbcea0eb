package com.zaltatro.android.kuqun.kuqunchat.linklive.callback;

/**
 * Hears the outcome of answering a link request: on success msg carries the seat number the user
 * got ("0" when none).
 */
public abstract class AnswerCallback implements MessageCallback {

    @Override
    public void onMessage(boolean success, String message) {
        onResult(success, message);
    }

    public abstract void onResult(boolean success, String msg);
}
