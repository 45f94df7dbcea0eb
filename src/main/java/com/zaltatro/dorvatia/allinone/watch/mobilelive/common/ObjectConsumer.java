package com.zaltatro.dorvatia.allinone.watch.mobilelive.common;

/**
 * 不对传入对象做任何处理
 */
public class ObjectConsumer {

    public static void consume(Object object) {
    }
}
