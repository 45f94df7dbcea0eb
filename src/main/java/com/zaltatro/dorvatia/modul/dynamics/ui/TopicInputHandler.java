package com.zaltatro.dorvatia.modul.dynamics.ui;

/**
 * The editor's topic input: checks whether a topic's unsupported content types clash with what
 * is already entered, and applies them when the topic is taken.
 */
public interface TopicInputHandler {

    boolean checkUnsupportTypes(String content, String unsupportTypes);

    void applyUnsupportTypes(String content, String unsupportTypes);
}
