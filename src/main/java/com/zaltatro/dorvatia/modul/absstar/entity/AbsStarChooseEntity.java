/*
 * Builds the two-level structure used for choosing materials. Each top-level entry has a group
 * type and a list of sub-entries, and each sub-entry pairs that group type with one send type and
 * an empty material list to be filled later. create picks groups from two resource flags and from
 * AbsStarAvatarHelper.isKgAvatarMode, while createForVirtual returns a fixed two-group list. The
 * order of the add calls is the order callers see in the returned list.
 */
package com.zaltatro.dorvatia.modul.absstar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级选择列表实体
 */
public class AbsStarChooseEntity implements BaseEntity {

    /**
     * Second-level entry: type repeats the parent group type, typeSec holds the send type, and
     * data collects the materials for it.
     */
    public static class AbsStarChooseSecEntity implements BaseEntity {

        public int type;
        public int typeSec;
        public List<AbsMaterialEntity> data;

        /**
         * Always starts data as a new empty list, so callers can add to it without a null check;
         * for example, create(400, 412) gives type 400, typeSec 412 and no materials.
         */
        public static AbsStarChooseSecEntity create(int type, int effectSendType) {
            AbsStarChooseSecEntity chooseEntitySec = new AbsStarChooseSecEntity();
            chooseEntitySec.typeSec = effectSendType;
            chooseEntitySec.type = type;
            chooseEntitySec.data = new ArrayList<>();
            return chooseEntitySec;
        }

        /**
         * Returns the same list as data, typed with a wildcard so it can be handed out as a list
         * of any material subtype; anything added through data shows up here too.
         */
        public List<? extends AbsMaterialEntity> getData() {
            return data;
        }
    }

    public int type;
    public String name;
    /**
     * Ordered sub-entries of this group; name stays null unless set, and create sets it only for
     * group 500.
     */
    public List<AbsStarChooseSecEntity> data;

    /**
     * 构建基础资源列表
     */
    public static List<AbsStarChooseEntity> create(boolean hasAvatarRes, boolean hasOtherRes) {
        // Example in non-Kg mode: create(false, false) yields only group 100 (send types 102, 103)
        // and group 300 (301); create(true, false) puts group 400 with six sub-entries in front of
        // those; create(false, true) also adds 400, followed by 401 with eight sub-entries and 500
        // with six.
        List<AbsStarChooseEntity> orderDatas = new ArrayList<>();
        // Either flag brings in group 400, so avatar resources alone give just that group, while
        // other resources add 401 and 500 behind it.
        if (hasAvatarRes || hasOtherRes) {
            {
                AbsStarChooseEntity chooseEntity = new AbsStarChooseEntity();
                chooseEntity.type = 400;
                chooseEntity.data = new ArrayList<>();
                orderDatas.add(chooseEntity);
                // Kg mode gives group 400 nine sub-entries instead of six, sharing 412, 404, 406
                // and 418 with the other branch.
                if (AbsStarAvatarHelper.isKgAvatarMode()) {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 412));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 404));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 424));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 406));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 418));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 414));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 427));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 429));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 430));
                } else {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 412));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 404));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 406));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 426));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 420));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(400, 418));
                }
            }
            // Kg mode keeps only 416 and 422 here; the non-Kg list of eight matches exactly the
            // send types that AbsStarMaterialEntity.isCannotChangedMode exempts.
            if (hasOtherRes) {
                AbsStarChooseEntity chooseEntity = new AbsStarChooseEntity();
                chooseEntity.type = 401;
                chooseEntity.data = new ArrayList<>();
                orderDatas.add(chooseEntity);
                if (AbsStarAvatarHelper.isKgAvatarMode()) {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 416));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 422));
                } else {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 416));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 402));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 424));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 427));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 410));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 428));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 414));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(401, 422));
                }
            }
            if (hasOtherRes) {
                AbsStarChooseEntity chooseEntity = new AbsStarChooseEntity();
                chooseEntity.type = 500;
                chooseEntity.data = new ArrayList<>();
                // This is the only group given a name, looked up from its type; all other groups
                // keep a null name.
                chooseEntity.name = AbsStarResourceHelper.getTypeName(chooseEntity.type);
                orderDatas.add(chooseEntity);

                // 506 and 504 come first in both modes; the mode decides only the remaining
                // entries.
                chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 506));
                chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 504));
                if (AbsStarAvatarHelper.isKgAvatarMode()) {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 550));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 553));
                } else {
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 509));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 502));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 508));
                    chooseEntity.data.add(AbsStarChooseSecEntity.create(500, 510));
                }
            }
        }

        {
            // Group 100 is added unconditionally, so every list returned by create has at least
            // two groups.
            AbsStarChooseEntity chooseEntity = new AbsStarChooseEntity();
            chooseEntity.type = 100;
            chooseEntity.data = new ArrayList<>();
            orderDatas.add(chooseEntity);

            chooseEntity.data.add(AbsStarChooseSecEntity.create(100, 102));
            chooseEntity.data.add(AbsStarChooseSecEntity.create(100, 103));
        }

        {
            AbsStarChooseEntity chooseEntity;
            // The last group depends on the mode: Kg mode adds group 700 with four sub-entries
            // whose send types step by 100, otherwise group 300 with the single send type 301.
            if (AbsStarAvatarHelper.isKgAvatarMode()) {
                chooseEntity = new AbsStarChooseEntity();
                chooseEntity.type = 700;
                chooseEntity.data = new ArrayList<>();
                orderDatas.add(chooseEntity);
                chooseEntity.data.add(AbsStarChooseSecEntity.create(700, 700));
                chooseEntity.data.add(AbsStarChooseSecEntity.create(700, 800));
                chooseEntity.data.add(AbsStarChooseSecEntity.create(700, 900));
                chooseEntity.data.add(AbsStarChooseSecEntity.create(700, 1000));
            } else {
                chooseEntity = new AbsStarChooseEntity();
                chooseEntity.type = 300;
                chooseEntity.data = new ArrayList<>();
                orderDatas.add(chooseEntity);
                chooseEntity.data.add(AbsStarChooseSecEntity.create(300, 301));
            }
        }
        return orderDatas;
    }

    /**
     * 构建只供虚拟自定义形象的基础列表
     */
    public static List<AbsStarChooseEntity> createForVirtual() {
        // Ignores both flags and the avatar mode: always two groups, 400000 with three sub-entries
        // and 400001 with two.
        List<AbsStarChooseEntity> orderDatas = new ArrayList<>();
        AbsStarChooseEntity chooseEntity = new AbsStarChooseEntity();
        chooseEntity.type = 400000;
        chooseEntity.data = new ArrayList<>();
        orderDatas.add(chooseEntity);
        chooseEntity.data.add(AbsStarChooseSecEntity.create(400000, 21101));
        chooseEntity.data.add(AbsStarChooseSecEntity.create(400000, 20801));
        chooseEntity.data.add(AbsStarChooseSecEntity.create(400000, 20301));

        AbsStarChooseEntity chooseEntity2 = new AbsStarChooseEntity();
        chooseEntity2.type = 400001;
        chooseEntity2.data = new ArrayList<>();
        orderDatas.add(chooseEntity2);
        chooseEntity2.data.add(AbsStarChooseSecEntity.create(400001, 20201));
        chooseEntity2.data.add(AbsStarChooseSecEntity.create(400001, 20401));
        return orderDatas;
    }
}
