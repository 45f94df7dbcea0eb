package com.zaltatro.common.statistics.easytrace;

/**
 * What a statistics event reports: its action id ("a"), behaviour ("b", e.g. a click), route
 * ("r", the page and control) and the tab it comes from ("ft").
 */
public class EasyTraceCategory {

    private final int action;
    private final String fromTab;
    private final String behavior;
    private final String route;

    public EasyTraceCategory(int action, String fromTab, String behavior, String route) {
        this.action = action;
        this.fromTab = fromTab;
        this.behavior = behavior;
        this.route = route;
    }

    public String getAction() {
        return String.valueOf(action);
    }

    public String getFromTab() {
        return fromTab;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getRoute() {
        return route;
    }
}
