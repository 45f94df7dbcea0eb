package com.zaltatro.dorvatia.allinone.watch.dynamic;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * The auto-play video view of one dynamics feed row (AutoPlayVideoLayout in the layouts). The
 * feed adapter sizes and binds it; the list page hands it to its scroll delegate on clicks, and
 * the snap strategies skip rows whose view disables snapping.
 */
public interface DynamicItemView {

    void bindItem(DynamicsDetailEntity.DynamicsItem item);

    void reset();

    void setHorizontalWidth(int width);

    void setHorizontalHeight(int height);

    void setVerticalWidth(int width);

    void setVerticalHeight(int height);

    void setVideoUrl(String url);

    void setHorizontal(boolean horizontal);

    void setVideoRatio(int ratioWidth, int ratioHeight);

    boolean isSnapDisabled();
}
