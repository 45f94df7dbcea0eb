package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播已保存的虚拟形象列表
 */
public class VirtualAvatarDecorateEntity implements BaseEntity {

    public boolean isBan;
    public List<VirtualAvatarSaveData> decorateList = new ArrayList<>();

    /**
     * One saved avatar: the rule it was made under, its materials, skin colour and face config.
     */
    public static class VirtualAvatarSaveData implements BaseEntity {
        /** -1: not bound to a rule yet. */
        public int ruleId = -1;
        public List<VirtualAvatarMaterialEntity> list;
        public boolean applyNow;
        public String skinColor = "";
        public int category;
        public String autoFaceConfig = "";
        public String coverPicUrl = "";
        /** The avatar used last. */
        public boolean lastUse;

        public VirtualAvatarSaveData() {
        }

        public VirtualAvatarSaveData(int ruleId, List<VirtualAvatarMaterialEntity> list, boolean applyNow,
                String skinColor, int category, String autoFaceConfig) {
            this.ruleId = ruleId;
            this.list = list;
            this.applyNow = applyNow;
            this.skinColor = skinColor;
            this.category = category;
            this.autoFaceConfig = autoFaceConfig;
        }

        /** True when some material of the avatar is no longer on the shelf (materialStatus 1). */
        public boolean hasInvalid() {
            if (list == null) {
                return false;
            }
            for (VirtualAvatarMaterialEntity material : list) {
                if (material == null || material.materialStatus != 1) {
                    return true;
                }
            }
            return false;
        }
    }
}
