/*
 * Concrete avatar material record that adds download URL, size, sex, color, sort order, face
 * parameters and feature lists to the base fields. It parcels a fixed subset of its fields in a
 * fixed order. When no local path is set, it derives a cache file path from its hash. It also
 * offers type and send-type tests, several of which switch their code sets on
 * AbsStarAvatarHelper.isKgAvatarMode. Equality and hashing rest on the ids, type codes, sex and
 * URL, so entities that agree on these fields get the same derived cache path.
 */
package com.zaltatro.dorvatia.modul.absstar.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarFeatureVOItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：素材实体
 */
public class AbsStarMaterialEntity extends AbsMaterialEntity implements Parcelable, BaseEntity {

    public String materialUrl;
    public long materialSize;
    public int sex;
    public String color;
    public int sort;
    public boolean isCombination;

    public ArrayList<VirtualAvatarFeatureVOItem> featureVOList;
    /**
     * Not parceled, like eliminateSendType, eliminateMaterialId, isCombination, modelType and
     * materialName, so these fields return to their defaults after a parcel round trip.
     */
    public ArrayList<Integer> includeSendType;

    public ArrayList<Integer> eliminateSendType;
    public ArrayList<Integer> eliminateMaterialId;
    public List<AbsStarFaceCustomEntity> faceParamList;

    public int modelType;
    public String materialName = "";
    /**
     * These are the three modelType values named in this class.
     */
    public static final int MODEL_TYPE_OLD_3D = 0;
    public static final int MODEL_TYPE_NEW_3D = 3;
    public static final int MODEL_TYPE_KG_NEW_3D = 7;

    /**
     * Private, so reads go through getLocalPath, which falls back to a derived path when this is
     * empty.
     */
    private String localPath;

    /**
     * Starts at 1 like downloadStatus; it is parceled and compared in equals but left out of
     * hashCode.
     */
    public int materialStatus = 1;


    public AbsStarMaterialEntity() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes; the two typed lists come back as new
     * ArrayLists built with their CREATORs.
     */
    protected AbsStarMaterialEntity(Parcel in) {
        super();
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
        isSelect = in.readByte() != 0;
        downloadStatus = in.readInt();
        featureVOList = in.createTypedArrayList(VirtualAvatarFeatureVOItem.CREATOR);
        faceParamList = in.createTypedArrayList(AbsStarFaceCustomEntity.CREATOR);
    }

    public String getLocalPath() {
        // Example: with localPath null and a non-empty materialUrl, the result is the directory
        // CacheDirUtils returns for "absstar", a separator, hashCode() such as 487619088 (or a
        // negative number with a leading minus), a dot, and the extension VirtualAvatarDownloader
        // gives for the URL. Nothing is stored, so the path is recomputed on every call.
        if (TextUtils.isEmpty(localPath)) {
            if (TextUtils.isEmpty(this.materialUrl))
                return "";
            else {
                return CacheDirUtils.getCacheDir(ApplicationController.getContext(), "absstar").getAbsolutePath() + File.separator + hashCode() + "." + VirtualAvatarDownloader.getFileExtension(materialUrl);
            }
        } else {
            return localPath;
        }
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialId);
        dest.writeInt(materialType);
        dest.writeInt(materialSendType);
        dest.writeInt(sex);
        dest.writeInt(sort);
        dest.writeString(briefPicUrl);
        dest.writeString(materialUrl);
        dest.writeInt(materialStatus);
        dest.writeLong(materialSize);
        dest.writeString(color);
        dest.writeString(localPath);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        // 与读取顺序保持一致
        dest.writeInt(downloadStatus);
        dest.writeTypedList(featureVOList);
        dest.writeTypedList(faceParamList);
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can equal this one; materialStatus is compared
        // here but not hashed, which still keeps equal objects at equal hashes.
        if (o instanceof AbsStarMaterialEntity) {
            AbsStarMaterialEntity other = (AbsStarMaterialEntity) o;
            return other.materialId == materialId
                    && other.materialType == materialType
                    && other.materialSendType == materialSendType
                    && other.sex == sex
                    && TextUtils.equals(other.materialUrl, this.materialUrl)
                    && other.materialStatus == this.materialStatus;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Worked example: materialId 1, all other codes 0 and a null URL give 17, 528, 16368,
        // 507408, 15729648 and finally 487619088; larger values overflow and wrap as int
        // arithmetic does.
        int result = 17;
        result = 31 * result + materialId;
        result = 31 * result + materialType;
        result = 31 * result + materialSendType;
        result = 31 * result + sex;
        result = 31 * result + (materialUrl == null ? 0 : materialUrl.hashCode());
        return result;
    }

    public static List<AbsStarMaterialEntity> createTest(String path) {
        // Eleven entries of type 200 with the same localPath and all other fields at their
        // defaults, so they are all equal to one another and share one hash and one path.
        List<AbsStarMaterialEntity> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            AbsStarMaterialEntity entity = new AbsStarMaterialEntity();
            entity.materialType = 200;
            entity.localPath = path;
            list.add(entity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AbsStarMaterialEntity> CREATOR = new Creator<AbsStarMaterialEntity>() {
        @Override
        public AbsStarMaterialEntity createFromParcel(Parcel in) {
            return new AbsStarMaterialEntity(in);
        }

        @Override
        public AbsStarMaterialEntity[] newArray(int size) {
            return new AbsStarMaterialEntity[size];
        }
    };

    public boolean isOfficalPreSet() {
        return this.materialType == 200;
    }

    public boolean isDefaultBuildMode() {
        return this.materialType == 600;
    }

    /**
     * 是否不可更改
     *
     * @return true: 不可改变
     */
    public boolean isCannotChangedMode() {
        // Example: type 400 with send type 412 gives true, with 416 gives false, and any type
        // other than 400 gives false; the eight exempt codes are the non-Kg group-401 send types
        // from AbsStarChooseEntity.create.
        return this.materialType == 400 && this.materialSendType != 416
                && this.materialSendType != 402
                && this.materialSendType != 424
                && this.materialSendType != 427
                && this.materialSendType != 410
                && this.materialSendType != 428
                && this.materialSendType != 414
                && this.materialSendType != 422;
    }

    public boolean isCoreRes() {
        return this.materialType == 0;
    }

    public boolean isBgData() {
        return this.materialSendType == 102;
    }

    public boolean isCombinationResource() {
        return this.materialSendType == 302;
    }

    @Override
    public boolean isSuitType() {
        // Kg mode treats 553, 554 and 555 as suits; otherwise the suits are 509 and 510, both of
        // which appear in the non-Kg group 500.
        if (AbsStarAvatarHelper.isKgAvatarMode()) {
            return (this.materialSendType == 553
                    || this.materialSendType == 554
                    || this.materialSendType == 555);
        } else {
            return (this.materialSendType == 510
                    || this.materialSendType == 509);
        }
    }


    public static boolean isClothType(int sendType) {
        // Both modes accept 504, 506, 508 and 422; Kg mode adds 550 to 552, and the other mode
        // adds 502.
        if (AbsStarAvatarHelper.isKgAvatarMode()) {
            return (sendType == 550
                    || sendType == 551
                    || sendType == 552
                    || sendType == 504
                    || sendType == 506
                    || sendType == 508
                    || sendType == 422);
        } else {
            return (sendType == 502
                    || sendType == 504
                    || sendType == 506
                    || sendType == 508
                    || sendType == 422);
        }
    }

    public static boolean isCanChangeColor(int sendType) {
        // Kg mode accepts five codes; the other mode accepts the same five plus 424 and 427.
        if (AbsStarAvatarHelper.isKgAvatarMode()) {
            return (sendType == 412
                    || (sendType == 416)
                    || (sendType == 428)
                    || (sendType == 402)
                    || (sendType == 410)
            );
        } else {
            return (sendType == 412
                    || sendType == 416
                    || sendType == 424
                    || sendType == 428
                    || sendType == 402
                    || sendType == 427
                    || sendType == 410);
        }
    }

    @Override
    public String toString() {
        return "AbsStarMaterialEntity{" +
                "materialId=" + materialId +
                ", materialType=" + materialType +
                ", materialSendType=" + materialSendType +
                ", sex=" + sex +
                ", sort=" + sort +
                ", coverPicUrl='" + briefPicUrl + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialSize=" + materialSize +
                ", localPath='" + localPath + '\'' +
                ", isSelect=" + isSelect +
                "', materialStatus=" + materialStatus +
                "', downloadStatus=" + downloadStatus +
                '}';
    }

    /**
     * Ignores the avatar mode; compared with isClothType in Kg mode, it also accepts the suit
     * codes 553 to 555 and drops 508.
     */
    public static boolean isClothTypeForNew3D(int sendType) {
        return (sendType == 550
                || sendType == 551
                || sendType == 552
                || sendType == 504
                || sendType == 506
                || sendType == 553
                || sendType == 554
                || sendType == 555
                || sendType == 422);
    }

    /**
     * Both codes are accepted by isClothType in either mode and by isClothTypeForNew3D.
     */
    public static boolean isSimpleClothType(int materialSendType) {
        return (materialSendType == 504
                || materialSendType == 506);
    }
}
