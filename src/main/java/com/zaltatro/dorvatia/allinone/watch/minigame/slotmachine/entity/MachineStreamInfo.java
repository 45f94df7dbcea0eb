package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The pull addresses of a machine-made stream (a radio station or a game machine): the lines to
 * pull from, best first, and the layout of the picture.
 */
public class MachineStreamInfo implements BaseEntity {
    public List<Line> lines;
    private int layout;

    public int getLayout() {
        return layout;
    }

    public static class Line implements BaseEntity {
        /** Pull urls of the line, in the order they are tried. */
        private List<String> streamUrls;

        public List<String> getRadioStationStream() {
            return streamUrls;
        }
    }
}
