package com.zaltatro.common.route;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Route tables named by class, loaded when registered: each table (a RouteTable with a public
 * no-argument constructor) adds its routes, a route name mapped to an activity class name.
 */
public class RouteRegistry {

    private static final String TAG = "RouteRegistry";

    /** A module's list of routes. */
    public interface RouteTable {
        void loadInto(Map<String, String> routes);
    }

    private static final Set<String> sTables = new LinkedHashSet<>();
    private static final Map<String, String> sRoutes = new HashMap<>();

    /** Registering a table again does nothing; a route added later replaces an earlier one. */
    public static synchronized boolean register(String tableClassName) {
        if (tableClassName == null || sTables.contains(tableClassName)) {
            return false;
        }
        try {
            Object table = Class.forName(tableClassName).newInstance();
            if (!(table instanceof RouteTable)) {
                Log.w(TAG, tableClassName + " is not a route table");
                return false;
            }
            ((RouteTable) table).loadInto(sRoutes);
            sTables.add(tableClassName);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "can't load " + tableClassName, e);
            return false;
        }
    }

    /** The activity class name for the route, or null. */
    public static synchronized String getActivityClassName(String route) {
        return sRoutes.get(route);
    }

    public static synchronized boolean hasRoute(String route) {
        return sRoutes.containsKey(route);
    }
}
