/*
 * RxJava 1 transformer that keeps the element type unchanged, returned by
 * RxLifecycle.bindUntilEvent.
 */
package com.zaltatro.framework.rxlifecycle;

public interface LifecycleTransformer<T> extends rx.Observable.Transformer<T,T>{}
