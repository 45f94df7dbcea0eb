package com.zaltatro.common.player.fxplayer.FXAudioEffect;

import java.util.HashMap;
import java.util.Map;

/**
 * One audio effect of the mixer, of a type id, with its parameters: each parameter id holds an
 * array of values. The mixer applies the enabled effects that were added to it and reads their
 * parameters; release() drops them.
 */
public class FXAudioEffect {

    private final int type;
    private boolean enabled = true;
    private final Map<Integer, int[]> parameters = new HashMap<>();

    public FXAudioEffect(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the values of parameters: the first parameter id takes all the values (the usual case
     * of one id); with as many ids as values, each id takes its own value.
     */
    public synchronized void setParameter(int[] params, int[] values) {
        if (params == null || values == null || params.length == 0) {
            return;
        }
        if (params.length == values.length && params.length > 1) {
            for (int i = 0; i < params.length; i++) {
                parameters.put(params[i], new int[]{values[i]});
            }
        } else {
            parameters.put(params[0], values.clone());
        }
    }

    /** The values of the parameter; null when it was not set. */
    public synchronized int[] getParameter(int param) {
        int[] values = parameters.get(param);
        return values != null ? values.clone() : null;
    }

    /** Drops the parameters; the effect does nothing until set again. */
    public synchronized void release() {
        parameters.clear();
        enabled = false;
    }
}
