package com.zaltatro.dorvatia.virtualavatar.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VirtualAvatarMaterialEntity extends AbsMaterialEntity {
    public int sort;         //排序
    public String materialUrl = ""; //素材包地址
    public int materialStatus = 1; //素材上架状态
    public long materialSize;      //素材大小
    public String color;           //颜色
    public int sex;                  //性别
    private String localPath;        //资源本地路径
    public int modelType;
    public boolean isCombination;
    public ArrayList<VirtualAvatarFeatureVOItem> featureVOList;

    public static final int ID_CUSTOM = -999;    //自定义人脸


    public VirtualAvatarMaterialEntity() {
    }

    protected VirtualAvatarMaterialEntity(Parcel in) {
        materialId = in.readInt();
        materialType = in.readInt();
        materialSendType = in.readInt();
        sex = in.readInt();
        sort = in.readInt();
        briefPicUrl = in.readString();
        materialUrl = in.readString();
        materialStatus = in.readInt();
        materialSize = in.readLong();
        color = in.readString();
        localPath = in.readString();
        modelType = in.readInt();
        featureVOList = in.createTypedArrayList(VirtualAvatarFeatureVOItem.CREATOR);
        downloadStatus = in.readInt();
    }


    public String getLocalPath() {
        //支持设置本地地址的场景
        if (TextUtils.isEmpty(localPath)) {
            if (TextUtils.isEmpty(materialUrl)) {
                return "";
            }
            boolean isFullScreenMode = MobileLiveStaticCache.isFullScreenMode();
            String style = !isFullScreenMode ? "virtualAvatar" : "EMOTIONS";
            //模型类型4使用表情目录
            if (modelType ==4){
                style="EMOTIONS";
            }
            return CacheDirUtils.getCacheDir(ApplicationController.getContext(), style).getAbsolutePath()
                    + File.separator + hashCode() + "." + VirtualAvatarDownloader.getFileExtension(materialUrl);
        }
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(materialId);
        parcel.writeInt(materialType);
        parcel.writeInt(materialSendType);
        parcel.writeInt(sex);
        parcel.writeInt(sort);
        parcel.writeString(briefPicUrl);
        parcel.writeString(materialUrl);
        parcel.writeInt(materialStatus);
        parcel.writeLong(materialSize);
        parcel.writeString(color);
        parcel.writeString(localPath);
        parcel.writeInt(modelType);
        parcel.writeTypedList(featureVOList);
        parcel.writeInt(downloadStatus);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VirtualAvatarMaterialEntity) {
            VirtualAvatarMaterialEntity entity = (VirtualAvatarMaterialEntity) obj;
            if (entity.materialId == materialId
                    && entity.materialType == materialType
                    && entity.materialSendType == materialSendType
                    && entity.sex == sex
                    && TextUtils.equals(materialUrl, entity.materialUrl)
                    && entity.materialStatus == materialStatus) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + materialId;
        result = 31 * result + materialType;
        result = 31 * result + materialSendType;
        result = 31 * result + sex;
        result = 31 * result + (materialUrl == null ? 0 : materialUrl.hashCode());
        return result;
    }

    public static final Parcelable.Creator<VirtualAvatarMaterialEntity> CREATOR = new Parcelable.Creator<VirtualAvatarMaterialEntity>() {
        @Override
        public VirtualAvatarMaterialEntity createFromParcel(Parcel parcel) {
            return new VirtualAvatarMaterialEntity(parcel);
        }

        @Override
        public VirtualAvatarMaterialEntity[] newArray(int i) {
            return new VirtualAvatarMaterialEntity[i];
        }
    };

    public static List<VirtualAvatarMaterialEntity> createTest(String localPath) {
        List<VirtualAvatarMaterialEntity> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            VirtualAvatarMaterialEntity entity = new VirtualAvatarMaterialEntity();
            entity.materialType = 200;
            entity.localPath = localPath;
            list.add(entity);
        }
        return list;
    }

    /**
     * 是否核心资源
     */
    public boolean isCoreRes() {
        return materialType == 20700;
    }

    /**
     * 是否Abs核心资源
     */
    public boolean isAbsCoreRes() {
        return materialType == 0;
    }

    /**
     * 是否基础模型
     */
    public boolean isBasicModel() {
        return materialSendType == 20101;
    }

    /**
     * 是否可以换色
     */
    public static boolean isCanChangeColor(int materialSendType) {
        return materialSendType == 20201 || materialSendType == 20101;
    }

    @Override
    public String toString() {
        return "VirtualAvatarMaterialEntity{" +
                "materialId=" + materialId +
                ", materialType=" + materialType +
                ", materialSendType=" + materialSendType + "" + sex +
                ", sort=" + sort +
                ", coverPicUrl='" + briefPicUrl + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialSize=" + materialSize +
                ", localPath='" + localPath + '\'' +
                ", modelType='" + modelType + '\'' +
                ", materialStatus=" + materialStatus + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSuitType() {
        return false;
    }
}
