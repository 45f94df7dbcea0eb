/*
 * Holds a total count and the offlineVOList of group entries, both public fields set directly by
 * the code that fills it.
 */
package com.zaltatro.android.kuqun.main.normal.focus;

import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * 我关注的群
 */
public class FocusOfflineEntity implements BaseEntity {
    public int totalCount;

    public ArrayList<MiniChildBean> offlineVOList;
}
