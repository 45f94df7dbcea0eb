package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics ("#topic#") of the dynamic being edited, kept in the editor's text and in a list that
 * outlives the page until the dynamic is published (clearTopicState). startTopicInput begins a new
 * topic at the cursor; the listener is told about the input and when the topic panel can close.
 */
public class TopicManager {

    public interface TopicListener {
        /**
         * index: the topic being typed over (-1 for a new one); needAdd: the picked topic is added,
         * not put in place of another.
         */
        void onTopicInput(int index, String keyword, boolean needAdd);

        void onHide();
    }

    private static final String MARK = "#";

    private static final List<String> topics = new ArrayList<>();

    private static boolean inputEnded = true;

    private final EditText editText;

    private TopicListener topicListener;

    public TopicManager(EditText editText) {
        this.editText = editText;
    }

    public void setTopicListener(TopicListener topicListener) {
        this.topicListener = topicListener;
    }

    public void startTopicInput() {
        inputEnded = false;
        if (topicListener != null) {
            topicListener.onTopicInput(-1, "", true);
        }
    }

    public boolean isInputEnded() {
        return inputEnded;
    }

    public void appendTopic(String topic) {
        insertTopic(-1, topic);
    }

    /**
     * Puts the topic at the list position (a negative index adds it at the end) and into the text
     * at the cursor.
     */
    public void insertTopic(int index, String topic) {
        if (topic == null || topic.isEmpty()) {
            return;
        }
        synchronized (topics) {
            if (index < 0 || index > topics.size()) {
                topics.add(topic);
            } else {
                topics.add(index, topic);
            }
        }
        Editable text = editText.getText();
        int cursor = Math.max(0, editText.getSelectionStart());
        text.insert(Math.min(cursor, text.length()), MARK + topic + MARK + " ");
        endInput();
    }

    /**
     * Puts the topic in place of the one at index, in the list and in the text; an index out of the
     * list adds it instead.
     */
    public void replaceTopic(int index, String topic) {
        String old;
        synchronized (topics) {
            if (index < 0 || index >= topics.size()) {
                old = null;
            } else {
                old = topics.set(index, topic);
            }
        }
        if (old == null) {
            insertTopic(-1, topic);
            return;
        }
        Editable text = editText.getText();
        String oldMark = MARK + old + MARK;
        int start = text.toString().indexOf(oldMark);
        if (start >= 0) {
            text.replace(start, start + oldMark.length(), MARK + topic + MARK);
        }
        endInput();
    }

    private void endInput() {
        inputEnded = true;
        if (topicListener != null) {
            topicListener.onHide();
        }
    }

    /**
     * After a publish: the next editor starts without topics.
     */
    public static void clearTopicState() {
        synchronized (topics) {
            topics.clear();
        }
        inputEnded = true;
    }
}
