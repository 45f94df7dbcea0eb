package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

/**
 * An effect switched by path and on/off (the virtual emoticon effect).
 */
public interface StateListener {
    void onPathChanged(String path);

    void onEnabledChanged(boolean enabled);
}
