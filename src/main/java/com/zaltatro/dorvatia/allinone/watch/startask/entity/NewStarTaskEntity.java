/*
 * Holds one star task for display: its type, level, day count, protocol version, index and a list
 * of conditions, each with a target and a current count. getResId picks the task icon from the
 * type, and getTestData builds a filled-in sample task.
 */
package com.zaltatro.dorvatia.allinone.watch.startask.entity;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class NewStarTaskEntity implements BaseEntity {

    /**
     * One condition of a task, with its progress as currentNum out of totalNum, shown with the
     * unit text and image.
     */
    public static class DetailEntity implements BaseEntity {
        public String name   = "";
        public long   totalNum;
        public long   currentNum;
        public String unit   = "";
        public String img    = "";
        public String id     = "";
        public boolean isLocalData; //本地模拟的数据
    }

    public int              type;
    public int              level;
    public int              days;
    /**
     * Starts as an empty list, not null, so callers can add or iterate without a null check.
     */
    public List<DetailEntity> conditions = new ArrayList<>();
    public int version; //0 旧版协议 1 新版协议
    public int index;

    /**
     * Types 1 and 2 each have their own icon. Type 0 and any other value, such as 3 or -1, fall
     * through to the default icon.
     */
    public int getResId() {
        switch (type) {
            case 1:
                return ResourceIds.DrawableRes.star_task_icon_type1;
            case 2:
                return ResourceIds.DrawableRes.star_task_icon_type2;
            case 0:
                default:
                    return ResourceIds.DrawableRes.star_task_icon_default;
        }
    }

    /**
     * 获取测试数据
     */
    public static NewStarTaskEntity getTestData () {
        // Type 2 makes getResId return the type-2 icon. The three conditions have progress
        // 800/1000, 60/200 and 30/100.
        int testType = 2;
        NewStarTaskEntity entity = new NewStarTaskEntity();
        entity.type = testType;
        entity.level = 80;
        entity.days = 1;
        entity.conditions = new ArrayList<>();

        DetailEntity detailEntity = new DetailEntity();
        detailEntity.totalNum = 1000;
        detailEntity.name = "送了";
        detailEntity.currentNum = 800;
        detailEntity.unit = "个";

        DetailEntity tempEntity = new DetailEntity();
        tempEntity.totalNum = 200;
        tempEntity.name = "嘿嘿";
        tempEntity.currentNum = 60;
        tempEntity.unit = "远";

        DetailEntity tempEntity2 = new DetailEntity();
        tempEntity2.totalNum = 100;
        tempEntity2.name = "哦哦";
        tempEntity2.currentNum = 30;
        tempEntity2.unit = "只";

        entity.conditions.add(detailEntity);
        entity.conditions.add(tempEntity);
        entity.conditions.add(tempEntity2);

        return entity;
    }

    /**
     * Named values for the version field.
     */
    public @interface Version {
        int OLD_VERSION = 0;
        int NEW_VERSION = 1;
    }
}
