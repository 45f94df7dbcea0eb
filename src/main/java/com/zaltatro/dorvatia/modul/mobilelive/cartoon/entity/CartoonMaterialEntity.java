package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.List;

public class CartoonMaterialEntity implements BaseEntity {
    public static final int TYPE_ADD = -999999;
    public int materialId;
    public int materialType;
    public int materialSendType;
    public String briefPicUrl = "";
    public String materialUrl = "";
    public long materialSize;
    public List<ArLiveMobileMaterialExtVO> arLiveMobileMaterialExtVOList;
    public int status;
    public int sex;
    public int sort;
    public int specificType;
    public int modelType;
    public boolean isSelect;
    private String localPath;

    private int downloadStatus = 1;   // 下载状态

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public class ArLiveMobileMaterialExtVO implements BaseEntity {
        public long id;
        public int materialType;
        public int materialId;
        public String type = "";
        public String value = "";
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + materialId;
        result = 31 * result + materialType;
        result = 31 * result + materialSendType;
        result = 31 * result + sex;
        result = 31 * result + (getDownloadUrl() == null ? 0 : getDownloadUrl().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VirtualAvatarMaterialEntity) {
            VirtualAvatarMaterialEntity other = (VirtualAvatarMaterialEntity) o;
            if (other.materialId == this.materialId && other.materialType == this.materialType
                    && other.materialSendType == this.materialSendType && other.sex == this.sex
                    && TextUtils.equals(other.materialUrl, materialUrl)) {
                return true;
            }
        }
        return false;
    }

    // 获取卡通换脸包地址
    public String getDownloadUrl() {
        if (arLiveMobileMaterialExtVOList != null) {
            for (ArLiveMobileMaterialExtVO vo : arLiveMobileMaterialExtVOList) {
                if (vo != null && vo.type.equals("CARTOON_FACE_DRIVER_URL")) {
                    return vo.value;
                }
            }
        }
        return null;
    }

    public long getMaterialSize() {
        if (arLiveMobileMaterialExtVOList != null) {
            for (ArLiveMobileMaterialExtVO vo : arLiveMobileMaterialExtVOList) {
                if (vo != null && vo.type.equals("CARTOON_FACE_DRIVER_SIZE")) {
                    return NumberFormatUtils.toLong(vo.value);
                }
            }
        }
        return 0;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
