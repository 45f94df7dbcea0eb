package com.zaltatro.dorvatia.allinone.browser.h5;

import android.util.Log;
import android.util.SparseArray;

/**
 * 指令流转器
 * 具有对外注册的Command
 * 对外也提供了命令路由功能
 */
final class CommandRouter {
    private final SparseArray<H5CommandHandler> handlers;

    private H5CommandHandler defaultHandler;

    public CommandRouter() {
        handlers = new SparseArray<H5CommandHandler>();
    }

    /**
     * 添加属于自己的路由，未指定Code时设为默认处理器
     */
    public void addRoute(H5CommandHandler handler, int... codes) {
        if (codes == null || codes.length == 0) {
            this.defaultHandler = handler;
            return;
        }
        for (int code : codes) {
            if (handlers.indexOfKey(code) >= 0) {
                Log.d("", "Code:" + code + " is added once again!");
            }

            handlers.put(code, handler);
        }
    }

    /**
     * 取消属于自己的路由
     */
    public void removeRoute(int... codes) {
        if (codes == null) {
            return;
        }

        for (int code : codes) {
            handlers.remove(code);
        }
    }

    /**
     * 所有命令流转到这里
     */
    public boolean route(H5Command command) {
        H5CommandHandler handler = handlers.get(command.getCmd());
        if (handler != null) {
            handler.onCommand(command);
            return true;
        }

        if (defaultHandler != null) {
            defaultHandler.onCommand(command);
            return true;
        }

        return false;
    }
}
