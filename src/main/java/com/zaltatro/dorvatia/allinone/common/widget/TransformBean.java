package com.zaltatro.dorvatia.allinone.common.widget;

/**
 * One entry of a mixed result list: the item it carries, whatever its type.
 */
public class TransformBean<T> {
    private T data;

    public TransformBean(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
