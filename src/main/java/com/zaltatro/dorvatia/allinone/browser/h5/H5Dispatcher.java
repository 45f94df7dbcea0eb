package com.zaltatro.dorvatia.allinone.browser.h5;

import android.os.Handler;
import android.os.Looper;

/**
 * H5指令分发器
 * 对外提供了主执行器
 * 对外也提供了注册优先执行器
 * 对外也提供了注册后备执行器
 * 对外也提供了取消执行
 */
public class H5Dispatcher {
    /**
     * 主线程Handler
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 主执行器
     */
    private final CommandRouter registry = new CommandRouter();

    /**
     * 优先执行器
     */
    private CommandRouter primaryRouter;

    /**
     * 后备执行器
     */
    private CommandRouter fallbackRouter;

    /**
     * 指令分发
     */
    public void dispatch(final H5Command command) {
        if (command == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 先交给优先执行器，不影响后续处理
                if (primaryRouter != null) {
                    primaryRouter.route(command);
                }

                // 其次交给主执行器
                if (registry.route(command)) {
                    return;
                }

                // 主执行器未处理时交给后备执行器
                if (fallbackRouter != null) {
                    fallbackRouter.route(command);
                }
            }
        });
    }

    /**
     * 对外注册
     */
    public H5Dispatcher register(H5CommandHandler handler, int... codes) {
        registry.addRoute(handler, codes);
        return this;
    }

    /**
     * 对外取消注册
     */
    public H5Dispatcher unregister(int... codes) {
        registry.removeRoute(codes);
        return this;
    }

    /**
     * 优先注册
     */
    public H5Dispatcher registerPrimary(H5CommandHandler handler, int... codes) {
        if (primaryRouter == null) {
            primaryRouter = new CommandRouter();
        }
        primaryRouter.addRoute(handler, codes);
        return this;
    }

    /**
     * 后备注册
     */
    public H5Dispatcher registerFallback(H5CommandHandler handler, int... codes) {
        if (fallbackRouter == null) {
            fallbackRouter = new CommandRouter();
        }
        fallbackRouter.addRoute(handler, codes);
        return this;
    }

    /**
     * 主动取消执行
     */
    public void cancelPending() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
