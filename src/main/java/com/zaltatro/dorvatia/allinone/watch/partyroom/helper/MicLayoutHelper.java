/*
 * Keeps the party room's mic seats as two parallel lists, seat locations and their layouts, filled
 * in the order they are handed in. Lookups by location find the index with indexOf and then read
 * the layout at that same index. getRect turns a layout's 720-wide design coordinates into
 * fractions of the picture width. All methods that touch the lists lock the one shared instance.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.graphics.RectF;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 派对房麦位布局：房间下发的麦位列表（LiveRoomInOneStaticCache.setMicLocationInfo）登记在这里，
 * 按麦位location查该麦位的布局（720宽设计稿上的坐标），按麦序查它占画面宽度的比例矩形。
 */
public class MicLayoutHelper {

    public static final MicLayoutHelper INSTANCE = new MicLayoutHelper();

    public static final MicLayoutHelper instance = INSTANCE;

    /**
     * 布局值按整个画面宽度给出
     */
    public static final MicLayoutHelper sFullWidth = INSTANCE;

    /**
     * 布局设计稿宽度
     */
    private static final float DESIGN_WIDTH = 720f;

    /**
     * Entry i here and entry i in layouts come from the same seat, so both lists are always filled
     * and cleared together.
     */
    private final List<Integer> locations = new ArrayList<>();

    private final List<PartyMicLayoutVO> layouts = new ArrayList<>();

    private MicLayoutHelper() {
    }

    /**
     * 按下发顺序登记麦位和它们的布局，替换之前的
     */
    public synchronized void setLocations(List<MicLocationInfoEntity.LocationListBean> list) {
        // The lists are cleared before the null check, so a null list empties them instead of
        // keeping the old seats.
        locations.clear();
        layouts.clear();
        if (list == null) {
            return;
        }
        for (MicLocationInfoEntity.LocationListBean bean : list) {
            if (bean == null) {
                continue;
            }
            locations.add(bean.getLocation());
            // A missing layout is still stored as null, so the two lists keep the same indexes.
            layouts.add(bean.getMicLayoutVO());
        }
    }

    public synchronized void clearLocations() {
        locations.clear();
        layouts.clear();
    }

    /**
     * 麦位在麦位列表中的序号，没有时为-1
     */
    public synchronized int getMicIndex(int location) {
        return locations.indexOf(location);
    }

    /**
     * 麦位的布局，没有时为null
     */
    public synchronized PartyMicLayoutVO getMicLayout(int location) {
        // If a location appears twice, the first matching seat wins.
        int index = locations.indexOf(location);
        return index < 0 ? null : layouts.get(index);
    }

    public PartyMicLayoutVO getLayoutVO(int location) {
        return getMicLayout(location);
    }

    /**
     * 第micIndex个麦位在画面中的矩形，以画面宽度为1；没有该麦位或它没有布局时为null
     */
    public synchronized RectF getRect(int micIndex) {
        if (micIndex < 0 || micIndex >= layouts.size()) {
            return null;
        }
        PartyMicLayoutVO vo = layouts.get(micIndex);
        if (vo == null) {
            return null;
        }
        // Each edge is divided by 720, y as well, so the rect is in units of picture width. For
        // example, x=180, y=0, width=360, height=360 gives (0.25, 0, 0.75, 0.5).
        return new RectF(vo.getX() / DESIGN_WIDTH, vo.getY() / DESIGN_WIDTH,
                (vo.getX() + vo.getWidth()) / DESIGN_WIDTH, (vo.getY() + vo.getHeight()) / DESIGN_WIDTH);
    }
}
