package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;

/**
 * Hands a list of dynamics to the full-screen list page, which is too large to go through the
 * Intent. The opener sets the list; the page reads it once and clears it with setList(null).
 */
public class DynamicsListCache {

    private static ArrayList<DynamicsDetailEntity.DynamicsItem> list;

    public static synchronized void setList(ArrayList<DynamicsDetailEntity.DynamicsItem> items) {
        list = items;
    }

    public static synchronized ArrayList<DynamicsDetailEntity.DynamicsItem> getList() {
        return list;
    }
}
