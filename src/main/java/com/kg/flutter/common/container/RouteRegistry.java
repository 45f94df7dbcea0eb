/*
 * Keeps one shared lookup from route names to the activity classes and the container fragment
 * classes that show them, read through getInstance.
 */
package com.kg.flutter.common.container;

import androidx.fragment.app.FragmentActivity;

import com.kg.flutterpig.KGEnginesFlutterContainerFragment;

import java.util.HashMap;

public class RouteRegistry {

    /**
     * Built once when the class loads; the private constructor keeps this the only instance.
     */
    static RouteRegistry instance = new RouteRegistry();

    HashMap<String, Class<? extends FragmentActivity>> activityRoutes = new HashMap<>();

    HashMap<String, Class<? extends KGEnginesFlutterContainerFragment>> fragmentRoutes = new HashMap<>();

    public static RouteRegistry getInstance() {
        return instance;
    }

    private RouteRegistry() {
    }

    public boolean hasActivityRoute(String routeName) {
        return activityRoutes.containsKey(routeName);
    }

    public Class<? extends FragmentActivity> getActivityRoute(String routeName) {
        return activityRoutes.get(routeName);
    }

    /**
     * The first class registered for a name wins: a later call with the same name is ignored. A
     * name mapped to null counts as free, so the next call fills it.
     */
    public void registerFragmentRoute(String router, Class<? extends KGEnginesFlutterContainerFragment> clazz) {
        Class<? extends KGEnginesFlutterContainerFragment> preClazz = fragmentRoutes.get(router);
        if (preClazz == null) {
            fragmentRoutes.put(router, clazz);
        }
    }

    public Class<? extends KGEnginesFlutterContainerFragment> getFragmentRoute(String router) {
        return fragmentRoutes.get(router);
    }

}
