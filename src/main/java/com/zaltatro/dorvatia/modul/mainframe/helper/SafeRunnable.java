package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * Subclasses implement execute. Any Throwable it throws is printed and swallowed.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void execute();
}
