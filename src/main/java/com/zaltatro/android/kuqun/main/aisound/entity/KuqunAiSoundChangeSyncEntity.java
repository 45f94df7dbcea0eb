/*
 * Holds one AI sound sync message; an empty or "0" cmd makes AiSoundViewHelper hide the view.
 */
package com.zaltatro.android.kuqun.main.aisound.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunAiSoundChangeSyncEntity implements BaseEntity {

    public String cmd;// 操作类型，"0" 表示移除

    public String animationUrl = "";// 动画图片地址

    public long uid;
}
