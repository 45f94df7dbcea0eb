package com.zaltatro.dorvatia.virtualavatar.download;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualAvatarMaterialUtils {
    public static MaterialType toMaterialType(int modelType) {
        switch (modelType) {
            case 20101:
                return MaterialType.BASIC_MODEL;
            case 20201:
                return MaterialType.HAIRSTYLE;
            case 20301:
                return MaterialType.MUSTACHE;
            case 20401:
                return MaterialType.GLASS;
            case 20801:
                return MaterialType.EYEBROW;
            case 21001:
                return MaterialType.EYELID;
            case 21101:
                return MaterialType.FACE;
        }
        return null;
    }

    public static VirtualAvatarMaterialEntity findBasicModel(List<VirtualAvatarMaterialEntity> materials) {
        if (materials != null && materials.size() != 0) {
            for (VirtualAvatarMaterialEntity material : materials) {
                if (material.isBasicModel()) return material;
            }
        }
        return null;
    }

    public static List<AbsStarChooseEntity> buildStarChooseList(List<VirtualAvatarMaterialEntity> localMaterialList, int sex) {
        List<AbsStarChooseEntity> chooseList = AbsStarChooseEntity.createForVirtual();
        List<VirtualAvatarMaterialEntity> allMaterialList = VirtualAvatarCache.getMaterialList();
        if (allMaterialList == null || allMaterialList.size() <= 0)
            allMaterialList = VirtualAvatarCache.loadMaterialsFromDb();

        if (allMaterialList == null) return chooseList;

        Collections.sort(allMaterialList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareBySort((VirtualAvatarMaterialEntity) lhs, (VirtualAvatarMaterialEntity) rhs);
            }

            public int compareBySort(VirtualAvatarMaterialEntity lhs, VirtualAvatarMaterialEntity rhs) {
                return lhs.sort - rhs.sort;
            }
        });

        Map<Integer, List<VirtualAvatarMaterialEntity>> sendTypeData = new HashMap<>();
        Set<Integer> sendTypeShows = new HashSet<>();
        for (VirtualAvatarMaterialEntity material : allMaterialList) {
            if (material == null) continue;
            if (material.sex == 0 || material.sex == sex) {
                boolean selectMaterial = localMaterialList != null && localMaterialList.contains(material);
                if (selectMaterial) {
                    sendTypeShows.add(material.materialSendType);
                    //设定选中
                    material.setSelect(true);
                }

                List<VirtualAvatarMaterialEntity> list = sendTypeData.get(material.materialSendType);
                if (list == null) {
                    list = new ArrayList<>();
                    sendTypeData.put(material.materialSendType, list);
                }
                list.add(material);
            }
        }

        //组合物品
        for (AbsStarChooseEntity firstSection : chooseList) {
            Iterator<AbsStarChooseEntity.AbsStarChooseSecEntity> iterator = firstSection.data.iterator();
            while (iterator.hasNext()) {
                AbsStarChooseEntity.AbsStarChooseSecEntity secSection = iterator.next();
                List<VirtualAvatarMaterialEntity> list = sendTypeData.get(secSection.typeSec);
                if (list != null && list.size() > 0) {
                    secSection.data.addAll(list);
                    //没有选中任何物品时默认选中第一项（21101 除外）
                    if (!sendTypeShows.contains(secSection.typeSec) && secSection.typeSec != 21101) {
                        secSection.data.get(0).setSelect(true);
                    }
                } else {
                    iterator.remove();
                }
            }
        }
        return chooseList;
    }


}
