package com.zaltatro.shortvideoapp;

import com.zaltatro.common.route.RouteRegistry;

import java.util.Map;

/**
 * Routes the short-video app exposes to links and other modules, by path.
 */
public class ShortVideoAppRoute implements RouteRegistry.RouteTable {

    @Override
    public void loadInto(Map<String, String> routes) {
        routes.put("/shortvideo/edit", "com.zaltatro.shortvideoapp.module.videoedit.ui.VideoEditActivity");
        routes.put("/shortvideo/preview", "com.zaltatro.shortvideoapp.module.videoedit.ui.VideoPreViewActivity");
    }
}
