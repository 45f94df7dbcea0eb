/*
 * Last-in, first-out stack over a LinkedList: push adds at the head and pop removes from the head,
 * returning null when empty instead of throwing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import java.util.LinkedList;

/**
 * 简单栈实现
 */
public class LinkedStack<T extends ViewerMarker> {

    private LinkedList<T> items = new LinkedList<>();

    /**
     * 新进入的元素放在最前，优先取出
     *
     * @param item the item to push
     */
    public void push(T item) {
        ensureOpen();
        items.addFirst(item);
    }

    public boolean hasItems() {
        ensureOpen();
        return !items.isEmpty();
    }

    public T pop() {
        ensureOpen();
        if (hasItems()) {
            return items.pollFirst();
        }
        return null;
    }

    private void ensureOpen() {
    }
}
