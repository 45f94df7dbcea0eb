package com.zaltatro.dorvatia.allinone.provider.beauty;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicBeautyEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.BeautyParamManager;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;

import java.util.ArrayList;

public class MultiMicBeautyProvider implements com.zaltatro.dorvatia.allinone.adapter.multimic.MultiMicBeautyProvider {
    @Override
    public void reset() {
        BeautyParamManager.getInstance().refresh();
    }

    /**
     * 会返回一个对象，封装本地当前的美颜参数。
     */
    @Override
    public MultiMicBeautyEntity getBeautyEntity() {
        MultiMicBeautyEntity entity = new MultiMicBeautyEntity();

        BeautyParamManager.getInstance().refresh();

        ArrayList<EffectParam> effectParams = BeautyParamManager.getInstance().effectParams;
        entity.effectParams = new ArrayList<>();
        if (!CollectionUtils.isEmpty(effectParams)) {
            for (EffectParam param : effectParams) {
                if (param != null) {
                    entity.effectParams.add(
                            new MultiMicBeautyEntity.EffectParam(
                                    param.mEffectType,
                                    param.value
                            )
                    );
                }
            }
        }

        ArrayList<FilterItem> filterItems = BeautyParamManager.getInstance().filterItems;
        entity.filterItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(filterItems)) {
            for (FilterItem item : filterItems) {
                if (item != null) {
                    entity.filterItems.add(
                            new MultiMicBeautyEntity.FilterItem(
                                    item.model,
                                    item.filterStyle,
                                    item.filterStrength
                            )
                    );
                }
            }
        }

        ArrayList<BeautyMakeupItem> makeupParams = BeautyParamManager.getInstance().makeupItems;
        entity.makeupParams = new ArrayList<>();
        if (!CollectionUtils.isEmpty(makeupParams)) {
            for (BeautyMakeupItem item : makeupParams) {
                if (item != null) {
                    entity.makeupParams.add(item);
                }
            }
        }

        FlutterMotionEntity curSticker = BeautyParamManager.getInstance().getFlutterMotion();
        if (curSticker != null) {
            int type = 0;
            if ("1234".equals(curSticker.getType())) {
                type = 2;
            }
            int state = BeautyFaceBean.getForceState(!curSticker.getUseFilter(), !curSticker.getUseMakeup());
            if ("style".equals(curSticker.getType())) {
                state = state | 4;
            }
            entity.sticker = new MultiMicBeautyEntity.Sticker(
                    curSticker.getPath(),
                    type,
                    -1,
                    state,
                    2
            );
        } else {
            entity.sticker = null;
        }

        return entity;
    }
}
