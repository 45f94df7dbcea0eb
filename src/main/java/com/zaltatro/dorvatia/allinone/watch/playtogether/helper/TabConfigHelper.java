package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import com.zaltatro.dorvatia.allinone.common.config.MPSquareExtraConfig;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayClassifyTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The play square's current tabs, with the page's entry source and display config, for the
 * pager that builds one page per tab. Binding tabs also remembers their ids in
 * PlayTogetherHelper2.
 */
public class TabConfigHelper {
    private final List<PlayClassifyTabEntity> tabs = new ArrayList<>();
    private String fromSource = "";
    private MPSquareExtraConfig extraConfig;

    public void setExtraConfig(MPSquareExtraConfig extraConfig) {
        this.extraConfig = extraConfig;
    }

    public MPSquareExtraConfig getExtraConfig() {
        return extraConfig;
    }

    /** Null entries are left out. */
    public void bindTabs(List<PlayClassifyTabEntity> list, String fromSource) {
        tabs.clear();
        List<Integer> ids = new ArrayList<>();
        if (list != null) {
            for (PlayClassifyTabEntity tab : list) {
                if (tab != null) {
                    tabs.add(tab);
                    ids.add(tab.tabId);
                }
            }
        }
        this.fromSource = fromSource == null ? "" : fromSource;
        if (!ids.isEmpty()) {
            PlayTogetherHelper2.getInstance().setTabIds(ids);
        }
    }

    public List<PlayClassifyTabEntity> getTabs() {
        return new ArrayList<>(tabs);
    }

    public int getCount() {
        return tabs.size();
    }

    /** The tab at position, or null outside the list. */
    public PlayClassifyTabEntity getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public String getFromSource() {
        return fromSource;
    }
}
