package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.exchangegift;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A gift of the task center's gold mall: what it costs in gold, its picture and description, and
 * the text shown after it was exchanged (where the gift went).
 */
public class TaskGoldMallGiftEntity implements BaseEntity {
    private int id;
    private String name;
    private long goldNum;
    private String imagePath;
    private String description;
    private String receiveText;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getGoldNum() {
        return goldNum;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public String getReceiveText() {
        return receiveText;
    }
}
