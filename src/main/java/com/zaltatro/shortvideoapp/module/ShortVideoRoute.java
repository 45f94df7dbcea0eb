package com.zaltatro.shortvideoapp.module;

import com.zaltatro.common.route.RouteRegistry;

import java.util.Map;

/**
 * Routes of the short-video modules, by the activity's simple name.
 */
public class ShortVideoRoute implements RouteRegistry.RouteTable {

    private static final String EDIT = "com.zaltatro.shortvideoapp.module.videoedit.ui.VideoEditActivity";
    private static final String PREVIEW = "com.zaltatro.shortvideoapp.module.videoedit.ui.VideoPreViewActivity";

    @Override
    public void loadInto(Map<String, String> routes) {
        routes.put("VideoEditActivity", EDIT);
        routes.put("VideoPreViewActivity", PREVIEW);
    }
}
