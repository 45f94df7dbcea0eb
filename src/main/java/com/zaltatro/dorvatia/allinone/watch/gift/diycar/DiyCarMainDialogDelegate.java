package com.zaltatro.dorvatia.allinone.watch.gift.diycar;

import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/**
 * The DIY car making dialog: which parts of a made car this device can show.
 */
public class DiyCarMainDialogDelegate {

    /**
     * True when the dress-up resources are downloaded and every part names its goods; the car is
     * drawn from those resources.
     */
    public static boolean canApplyCarParts(List<DiyCarPartEntity> partList) {
        return DiyCarResourceManager.getInstance().hasResources(partList);
    }
}
