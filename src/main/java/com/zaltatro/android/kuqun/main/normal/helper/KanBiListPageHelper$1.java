package com.zaltatro.android.kuqun.main.normal.helper;

/**
 * Its only effect is clearing KanBiListPageHelper.requesting. It holds no state, so one instance
 * can be run any number of times.
 */
final class KanBiListPageHelper$1 implements Runnable {
    @Override
    public void run() {
        KanBiListPageHelper.requesting=false;
    }
}
