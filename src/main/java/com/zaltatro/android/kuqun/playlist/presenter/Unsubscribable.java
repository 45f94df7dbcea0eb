/*
 * Contract a presenter implements so its owner can cancel every pending request.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

public interface Unsubscribable {
    /**
     * 取消请求
     */
    void unsubscribe();
}
