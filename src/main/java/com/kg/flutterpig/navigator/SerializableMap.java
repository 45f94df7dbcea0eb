/*
 * Wraps a copy of an argument map in a Serializable holder so it can pass through a Bundle.
 */
package com.kg.flutterpig.navigator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a page's argument map through a Bundle.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        // It copies the map, so later edits to the caller's map don't reach it; null stays null.
        this.map = map == null ? null : new HashMap<String, Object>(map);
    }
}
