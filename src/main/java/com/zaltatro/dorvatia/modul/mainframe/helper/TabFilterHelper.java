package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab that the remote config may switch on: while it is on the tab is shown and becomes
 * the default tab; while it is off the tab's page stays hidden.
 */
public class TabFilterHelper {

    private static final List<ClassifyTabEntity> tabs = new ArrayList<ClassifyTabEntity>();

    private TabFilterHelper() {
    }

    /** cId of the switchable tab; 0 when none is configured. */
    public static int getSpecialCid() {
        return RemoteConfig.RemoteValues.readInt("fx_home_filter_tab_cid", 0);
    }

    /** True while the switchable tab is configured, switched on and present in the tabs. */
    public static boolean isEnabled() {
        int cid = getSpecialCid();
        return cid > 0 && RemoteConfig.RemoteValues.readInt("fx_home_filter_tab_enable", 0) == 1
                && indexOf(tabs, cid) >= 0;
    }

    /** The index of the switchable tab in classifyTabs, or current when it is not there. */
    public static int resolveIndex(List<ClassifyTabEntity> classifyTabs, int current) {
        int index = indexOf(classifyTabs, getSpecialCid());
        return index >= 0 ? index : current;
    }

    public static void setTabs(List<ClassifyTabEntity> classifyTabs) {
        synchronized (tabs) {
            tabs.clear();
            if (classifyTabs != null) {
                tabs.addAll(classifyTabs);
            }
        }
    }

    private static int indexOf(List<ClassifyTabEntity> list, int cid) {
        if (list == null || cid <= 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            ClassifyTabEntity tab = list.get(i);
            if (tab != null && tab.getcId() == cid) {
                return i;
            }
        }
        return -1;
    }
}
