package com.zaltatro.android.kuqun.packprop;

/**
 * Posted on the event bus when pack-prop resources changed; KuqunPackPropResDownloader posts type
 * 2 when the bubble resources have finished downloading.
 */
public class PackPropEvent {
    public final int type;

    public PackPropEvent(int type) {
        this.type = type;
    }
}
