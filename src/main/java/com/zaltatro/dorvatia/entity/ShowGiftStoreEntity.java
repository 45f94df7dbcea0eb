/*
 * A Serializable BaseEntity holding a class id, a type code that starts as TYPE_STORAGE (0) and
 * may be TYPE_NORMAL (1), a storage refresh flag, and tip text that starts empty.
 */
package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

public class ShowGiftStoreEntity
    implements BaseEntity, Serializable
{
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_STORAGE = 0;
    public int mClassId;
    public int mType = 0;
    public boolean refreshStorage;
    private String storageTipText = "";

    public String getStorageTipText()
    {
        return this.storageTipText;
    }

    public void setStorageTipText(String storageTipText)
    {
        this.storageTipText = storageTipText;
    }
}
